package com.zalsabex.user.gccAuto.adapters

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.activities.MyAdsActivity
import com.zalsabex.user.gccAuto.apiServices.UserApiClient
import com.zalsabex.user.gccAuto.apiServices.modelClass.CommonResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.Image
import com.zalsabex.user.gccAuto.global.GlobalFunctions
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.zalsabex.user.gccAuto.global.GlobalVariables

/**
 * images is public and is modified by this adapter, because delete removes entries from it.
 * Anyone holding the same list sees those removals.
 */
class SelectedImageAdapter(val images: ArrayList<Image>) :
    RecyclerView.Adapter<SelectedImageAdapter.ViewHolder>() {

    // Gets the number of items in the list
    override fun getItemCount(): Int {
        return images.size
    }

    // Inflates the cell layout from xml when needed
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.images, parent, false)
        return ViewHolder(view)
    }

    // Binds each item in the ArrayList to a view
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // image and position are captured when the row is bound. The click handler uses that
        // position even if the list has shifted since.
        val image = images.get(position)
        Glide.with(holder.itemView.context).load(image.file)
            .into(holder.itemView.findViewById<ImageView>(R.id.images))
        holder.itemView.findViewById<ImageButton>(R.id.delete).setOnClickListener {
            // A non-empty id marks an image already stored on the server. It needs confirmation
            // and a deleteGallary call. An empty id is removed from the list at once, with no
            // dialog.
            if (image.id != "") {
                val token: String = GlobalVariables.getInstance().SHARED_PREFERENCE_TOKEN
                // toInt throws NumberFormatException if the id is not a plain integer string.
                val idImage: Int = image.id.toInt()
                val lang: String =
                    GlobalFunctions.getInstance().getLanguage(it.context).toString()
                val builder: AlertDialog.Builder = AlertDialog.Builder(it.context)
                //set title for alert dialog
                builder.setTitle(R.string.delete)
                //set message for alert dialog
                builder.setMessage(R.string.do_you_delete)
                builder.setIcon(android.R.drawable.ic_menu_delete)

                //performing positive action
                builder.setPositiveButton(R.string.delete) { dialogInterface, which ->
                    GlobalFunctions.getInstance().showProgress(it.context, "Loading...")
                    UserApiClient.getUserClient.deleteGallary(token, idImage, lang)
                        .enqueue(object : Callback<CommonResponse> {
                            override fun onResponse(
                                call: Call<CommonResponse>,
                                response: Response<CommonResponse>
                            ) {
                                val data: CommonResponse? = response.body()
                                // Retrofit's body() is null for non-2xx responses, which then only
                                // hides the progress, as a false status does.
                                if (data != null && data.status) {
                                    Toast.makeText(it.context, data.message, Toast.LENGTH_SHORT)
                                        .show()
                                    // The image leaves the list, and the adapter is notified, only
                                    // when the server reports status true.
                                    images.removeAt(position)
                                    this@SelectedImageAdapter.notifyItemRemoved(position)
                                    this@SelectedImageAdapter.notifyItemRangeChanged(
                                        position,
                                        images.size
                                    )
                                    this@SelectedImageAdapter.notifyDataSetChanged()
                                }
                                GlobalFunctions.getInstance().hideProgress()
                            }

                            override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                                // show alert dialog
                                val builder = AlertDialog.Builder(it.context)
                                //set title for alert dialog
                                builder.setTitle(R.string.connection_problem)
                                //set message for alert dialog
                                builder.setMessage(R.string.please_connect_to_internet)
                                builder.setIcon(android.R.drawable.ic_dialog_alert)
                                val alertDialog: AlertDialog = builder.create()
                                // Set other dialog properties
                                alertDialog.setCancelable(true)
                                alertDialog.show()
                                //performing positive action
                                builder.setPositiveButton(R.string.retry) { dialogInterface, which ->
                                    val intent: Intent =
                                        Intent(it.context, MyAdsActivity::class.java)
                                    it.context.startActivity(intent)
                                    (it.context as Activity).finish()
                                }
                                GlobalFunctions.getInstance().hideProgress()
                            }
                        })
                }
                //performing cancel action
                builder.setNegativeButton(R.string.cancle) { dialogInterface, which ->
                }
                // Create the AlertDialog
                val alertDialog: AlertDialog = builder.create()
                // Set other dialog properties
                alertDialog.setCancelable(true)
                alertDialog.show()
                GlobalFunctions.getInstance().hideProgress()

            } else {
                images.removeAt(position)
                // A local image is removed at once, so the adapter is notified right after the
                // click.
                this@SelectedImageAdapter.notifyItemRemoved(position)
                this@SelectedImageAdapter.notifyItemRangeChanged(position, images.size)
                this@SelectedImageAdapter.notifyDataSetChanged()
            }
        }
    }

    // Holds the views for adding it to image and text
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems() {
        }

    }
}
