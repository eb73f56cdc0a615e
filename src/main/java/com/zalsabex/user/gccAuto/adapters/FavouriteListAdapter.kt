/*
 * Shows the user's favourite cars, each row bound from a ResponseXX with image, condition badge,
 * title, price and a featured tag. Tapping a row opens CarDetailsActivity with the car id when its
 * status is "1", and shows a toast otherwise. The delete button asks for confirmation, then sends
 * the car id, stored token and current language to checkWishlist. A false status restarts the
 * favourites screen so the list is loaded again. A network failure offers a retry dialog that
 * restarts the same screen.
 */
package com.zalsabex.user.gccAuto.adapters

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.activities.CarDetailsActivity
import com.zalsabex.user.gccAuto.activities.MyFavouriteActivity
import com.zalsabex.user.gccAuto.apiServices.UserApiClient
import com.zalsabex.user.gccAuto.apiServices.modelClass.CommonResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.ResponseXX
import com.zalsabex.user.gccAuto.global.GlobalFunctions
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.zalsabex.user.gccAuto.global.GlobalVariables

class FavouriteListAdapter(private val favourites: List<ResponseXX>) :
    RecyclerView.Adapter<FavouriteListAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.favourite_itemlist, parent, false)

        return ViewHolder(inflatedView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(favourites[position])
    }


    override fun getItemCount(): Int {
        return favourites.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItems(car: ResponseXX) {
            if(!car.equals(null)) {
                Glide.with(itemView.context).load(car.image)
                    .into(itemView.findViewById<ImageView>(R.id.carImage))

                // Condition "1" shows the new badge in white on pink, and "2" shows used in black
                // on white; any other value sets nothing on the badge here.
                if (car.conditions.equals("1")) {


                itemView.findViewById<TextView>(R.id.condition_TV_favourites).setText(R.string.neww)
                    itemView.findViewById<TextView>(R.id.condition_TV_favourites).setBackgroundResource(R.drawable.pink_back_ground)
                    itemView.findViewById<TextView>(R.id.condition_TV_favourites)
                        .setTextColor(Color.parseColor("#FFFFFF"))
            }else if (car.conditions.equals("2")) {
                    itemView.findViewById<TextView>(R.id.condition_TV_favourites).setText(R.string.used)

                    itemView.findViewById<TextView>(R.id.condition_TV_favourites)
                        .setBackgroundResource(R.drawable.medium_white_bg)

                    itemView.findViewById<TextView>(R.id.condition_TV_favourites)
                        .setTextColor(Color.parseColor("#000000"))
            }
                if(!car.title.equals(null)){
                    itemView.findViewById<TextView>(R.id.title_TV_favourites).text=car.title
                }

                if(!car.price.equals(null)){
                    // The currency comes first, separated by a space, e.g. currency "USD" and
                    // price "50000" give "USD 50000".
                    itemView.findViewById<TextView>(R.id.price_TV_favourites).text=car.currency+" "+car.price
                }
                // Only the exact string "0" hides the featured tag; every other value shows it.
                if(car.featured.equals("0")){
                    itemView.findViewById<TextView>(R.id.featured).visibility=View.GONE
                }
                else{
                    itemView.findViewById<TextView>(R.id.featured).visibility=View.VISIBLE
                }

                itemView.setOnClickListener(){
                    // Only status "1" opens the details screen, passing the id under the "Id"
                    // extra; any other status shows the approved string as a toast.
                    if(car.status.equals("1")) {
                        val intent = Intent(itemView.context, CarDetailsActivity::class.java)
                        intent.putExtra("Id", car.id)
                        itemView.context.startActivity(intent)
                    }
                    else{
                        Toast.makeText(itemView.context, itemView.context.getString(R.string.approved),Toast.LENGTH_SHORT).show()
                    }
                }
                // The id and token are read once per bind and captured by the delete handler
                // below, so the request uses the values from this bind.
                var selectVehicleId=car.id.toInt()
                val accessToken= GlobalVariables.getInstance().SHARED_PREFERENCE_TOKEN
                val deletefavourite= itemView.findViewById<ImageButton>(R.id.delete_IB_FI)
                deletefavourite.setOnClickListener(){

                    val builderDelete = AlertDialog.Builder(itemView.context)
                    builderDelete.setTitle(R.string.delete)
                    builderDelete.setMessage(R.string.do_you_delete)
                    builderDelete.setIcon(android.R.drawable.ic_menu_delete)
                    // The request is sent only after the user confirms, and the progress shown
                    // here is hidden again in both callbacks.
                    builderDelete.setPositiveButton(R.string.delete) { _, _ ->
                        GlobalFunctions.getInstance().showProgress(itemView.context,"Loading...")
                        val language= GlobalFunctions.getInstance().getLanguage(itemView.context).toString()
                        // The call sends this car's id with the token and language, and only the
                        // status field of the reply is read.
                        val call = UserApiClient.getUserClient.checkWishlist(accessToken,selectVehicleId,language)
                        call.enqueue(object : Callback<CommonResponse> {
                            override fun onResponse(
                                call: Call<CommonResponse>, response: Response<CommonResponse>) {
                                // An error status has no body, and then only the progress is
                                // hidden.
                                val checkWishlistResponse = response.body()
                                val statuscheckWishlist = checkWishlistResponse?.status
                                // A false status starts MyFavouriteActivity again and finishes the
                                // host activity; true, or a missing body, leaves the screen as it
                                // is. The row's context must be an Activity for the cast to
                                // succeed.
                                if (statuscheckWishlist==false) {
                                    val intent = Intent(itemView.context, MyFavouriteActivity::class.java)
                                    itemView.context.startActivity(intent)
                                    (itemView.context as Activity).finish()
                                }
                                GlobalFunctions.getInstance().hideProgress()
                            }
                            // On a network failure a dialog offers retry, which restarts the
                            // favourites screen the same way a successful removal does.
                            override fun onFailure(call: Call<CommonResponse>, t: Throwable) {

                                val builderFailure = AlertDialog.Builder(itemView.context)
                                builderFailure.setTitle(R.string.connection_problem)
                                builderFailure.setMessage(R.string.please_connect_to_internet)
                                builderFailure.setIcon(android.R.drawable.ic_dialog_alert)
                                builderFailure.setPositiveButton(R.string.retry) { _, _ ->
                                    val intent = Intent(itemView.context, MyFavouriteActivity::class.java)
                                    itemView.context.startActivity(intent)
                                    (itemView.context as Activity).finish()
                                }
                                val alertFailure = builderFailure.create()
                                alertFailure.setCancelable(true)
                                alertFailure.show()
                                GlobalFunctions.getInstance().hideProgress()
                            }
                        })

                    }
                    // Cancel only closes the dialog; no request is sent.
                    builderDelete.setNegativeButton(R.string.cancle) { _, _ ->
                    }

                    val alertDelete = builderDelete.create()
                    alertDelete.setCancelable(true)
                    alertDelete.show()
                    // This runs right after the dialog is shown, before the user has picked either
                    // button.
                    GlobalFunctions.getInstance().hideProgress()

                }

            }
        }
    }
}
