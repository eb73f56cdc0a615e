/*
 * Shows the user's own ads, with actions to open, edit and delete each one. The adapter only binds
 * views, and each ViewHolder fills its row from a ResponseXXXX and attaches click handlers that
 * close over that ad. Rows open CarDetailsActivity, and the edit button opens EditPostActivity,
 * only when status is "1". Other statuses get a toast instead. Delete asks for confirmation and
 * sends deleteVehicle through Retrofit with the stored token, the numeric id and the current
 * language. The list then refreshes by restarting MyAdsActivity and finishing the current
 * Activity.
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
import com.zalsabex.user.gccAuto.activities.EditPostActivity
import com.zalsabex.user.gccAuto.activities.MyAdsActivity
import com.zalsabex.user.gccAuto.apiServices.UserApiClient
import com.zalsabex.user.gccAuto.apiServices.modelClass.CommonResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.ResponseXXXX
import com.zalsabex.user.gccAuto.global.GlobalFunctions
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.zalsabex.user.gccAuto.global.GlobalVariables

/**
 * Holds the list it is given without copying it, and each row reads one ResponseXXXX from it by
 * position.
 */
class MyAdsListAdapter(private val ads: List<ResponseXXXX>) :
    RecyclerView.Adapter<MyAdsListAdapter.ViewHolder>() {

    // Gets the number of ads in the list
    override fun getItemCount(): Int {
        return ads.size
    }

    // Inflates the cell layout from xml when needed
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflatedView = LayoutInflater.from(parent.context)
            .inflate(R.layout.my_ads_itemlist, parent, false)
        return ViewHolder(inflatedView)
    }

    // Binds each ad in the list to a view
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(ads[position])
    }

    // Holds the item view and binds an ad to it
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Fills every field of a reused row and sets new click listeners, which replace the ones
         * from the row's previous ad.
         */
        fun bindItems(ad: ResponseXXXX) {
            if (!ad.equals(null)) {
                Glide.with(itemView.context).load(ad.image).into(itemView.findViewById<ImageView>(R.id.carImage))
                // conditions "1" gives the new badge with a pink background and white text, and
                // "2" gives the used badge with a white background and black text. Any other value
                // leaves the badge as the previous bind set it.
                if(ad.conditions =="1"){
                    itemView.findViewById<TextView>(R.id.condition_TV_favourites).setText(
                        R.string.neww)
                    itemView.findViewById<TextView>(R.id.condition_TV_favourites).setBackgroundResource(R.drawable.pink_back_ground)
                    itemView.findViewById<TextView>(R.id.condition_TV_favourites)
                        .setTextColor(Color.parseColor("#FFFFFF"))
                }
                else if(ad.conditions =="2"){
                    itemView.findViewById<TextView>(R.id.condition_TV_favourites).setText(
                        R.string.used)
                    itemView.findViewById<TextView>(R.id.condition_TV_favourites).setBackgroundResource(
                        R.drawable.medium_white_bg)
                    itemView.findViewById<TextView>(R.id.condition_TV_favourites)
                        .setTextColor(Color.parseColor("#000000"))
                }


                // featured "0" hides the tag and "1" shows it. Any other value leaves the
                // visibility from the previous bind.
                if(ad.featured=="0"){
                    itemView.findViewById<TextView>(R.id.fetured).visibility  = View.GONE

                }
                else if (ad.featured=="1") {
                    itemView.findViewById<TextView>(R.id.fetured).visibility  = View.VISIBLE
                }

                if(!ad.title.equals(null)){
                    itemView.findViewById<TextView>(R.id.title_TV_favourites).setText(ad.title)
                }

                if(!ad.price.equals(null)){
                    // Currency and price are joined by one space, so currency "AED" with price
                    // "5000" shows "AED 5000".
                    itemView.findViewById<TextView>(R.id.price_TV_favourites).setText(ad.currency+" "+ad.price)
                }

                if(ad.featured=="0"){
                    itemView.findViewById<TextView>(R.id.fetured).visibility  = View.GONE

                }
                else if (ad.featured=="1") {
                    itemView.findViewById<TextView>(R.id.fetured).visibility  = View.VISIBLE
                }


                // The edit button is shown only for status "1", and its click handler checks the
                // same status again.
                if(ad.status.equals("1")){
                    itemView.findViewById<ImageButton>(R.id.edit_IB_FI).visibility = View.VISIBLE
                }
                else{
                    itemView.findViewById<ImageButton>(R.id.edit_IB_FI).visibility = View.GONE
                }

                itemView.setOnClickListener{
                    // Status is read when the row is tapped, from the ad object captured at bind
                    // time. The "Id" extra is passed as the ad's id string.
                    if(ad.status.equals("1")) {
                        val intent = Intent(itemView.context, CarDetailsActivity::class.java)
                        intent.putExtra("Id", ad.id)
                        itemView.context.startActivity(intent)
                    }
                    else{
                        Toast.makeText(itemView.context,itemView.context.getString(R.string.approved),Toast.LENGTH_SHORT).show()
                    }
                }
                // The token is read once per bind and captured by the delete handler, so a token
                // changed later is only picked up when the row is bound again.
                val token = GlobalVariables.getInstance().SHARED_PREFERENCE_TOKEN
                // A non-numeric ad.id throws NumberFormatException here, during binding.
                var id = Integer.parseInt(ad.id)


                // Nothing is sent until the user confirms. The progress indicator starts only
                // after the positive button is pressed.
                itemView.findViewById<ImageButton>(R.id.delete_IB_FI).setOnClickListener {
                    val dialog = AlertDialog.Builder(itemView.context)
                    dialog.setTitle(R.string.delete)
                    dialog.setMessage(R.string.do_you_delete)
                    dialog.setIcon(android.R.drawable.ic_menu_delete)
                    dialog.setPositiveButton(R.string.delete){ dialogInterface, which ->
                        GlobalFunctions.getInstance().showProgress(itemView.context,"Loading...")
                        // The language comes from the row's context at confirm time and is sent as
                        // a string alongside the token and id.
                        var lang =GlobalFunctions.getInstance().getLanguage(itemView.context).toString()
                        // enqueue runs the request asynchronously, and Retrofit on Android
                        // delivers these callbacks on the main thread, where touching views and
                        // starting activities is allowed.
                        UserApiClient.getUserClient.deleteVehicle(token,id,lang).enqueue(
                            object : Callback<CommonResponse> {
                                override fun onResponse(
                                    call: Call<CommonResponse>,
                                    response: Response<CommonResponse>
                                ) {
                                    var res = response.body()
                                    // On success the list is reloaded by starting MyAdsActivity
                                    // again and finishing the current one. This requires
                                    // itemView.context to be an Activity. A false status, or an
                                    // error status with no body, only hides the progress.
                                    if(res?.status == true){
                                        itemView.context.startActivity(Intent(itemView.context,MyAdsActivity::class.java))
                                        (itemView.context as Activity).finish()

                                    }
                                    GlobalFunctions.getInstance().hideProgress()

                                }

                                // The failure dialog's retry does not resend the delete. It
                                // reopens MyAdsActivity and finishes this one, the same refresh
                                // that a successful delete triggers.
                                override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                                    val dialogFailure = AlertDialog.Builder(itemView.context)
                                    dialogFailure.setTitle(R.string.connection_problem)
                                    dialogFailure.setMessage(R.string.please_connect_to_internet)
                                    dialogFailure.setIcon(android.R.drawable.ic_dialog_alert)

                                    dialogFailure.setPositiveButton(R.string.retry){dialogInterface, which ->
                                        itemView.context.startActivity(Intent(itemView.context,MyAdsActivity::class.java))
                                        (itemView.context as Activity).finish()

                                    }

                                    var alertDialogFailure: AlertDialog = dialogFailure.create()
                                    alertDialogFailure.setCancelable(true)
                                    alertDialogFailure.show()

                                    // Progress is hidden after the failure dialog is shown, so the
                                    // dialog appears without the progress overlay.
                                    GlobalFunctions.getInstance().hideProgress()
                                }
                            }
                        )
                    }
                    // Cancel only closes the dialog, and no request is made.
                    dialog.setNegativeButton(R.string.cancle){ dialogInterface, which ->

                    }
                    val alertDialog: AlertDialog = dialog.create()
                    alertDialog.setCancelable(true)
                    alertDialog.show()
                    // This runs as soon as the confirmation dialog is shown, before the user
                    // chooses.
                    GlobalFunctions.getInstance().hideProgress()
                }
                // Editing opens EditPostActivity with the ad's "Id" and then finishes the current
                // Activity, taken from the button's context. So returning from the edit screen
                // does not go back to this list instance.
                itemView.findViewById<ImageButton>(R.id.edit_IB_FI).setOnClickListener {
                    if(ad.status.equals("1")) {
                        var intent = Intent(itemView.context, EditPostActivity::class.java)
                        intent.putExtra("Id", ad.id)
                        itemView.context.startActivity(intent)
                        (it.context as Activity).finish()
                    }
                    else{
                        Toast.makeText(itemView.context,itemView.context.getString(R.string.approved),Toast.LENGTH_SHORT).show()
                    }
                }



            }



        }
    }
}
