/*
 * Shows one vehicle listing and lets the user contact the seller, share the listing or change its
 * wishlist state. onCreate reads the "Id" extra, shows a progress dialog and starts two requests
 * that do not depend on each other: one for the vehicle detail and one for related vehicles. Each
 * callback fills its own views when it returns, on the main thread. The detail response is stored
 * in data, which the share button reads later. features builds the feature tabs from that same
 * response's category list. When a request fails, a dialog offers a retry that restarts this
 * activity with the same id.
 */
package com.zalsabex.user.gccAuto.activities

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Telephony
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.denzcoskun.imageslider.ImageSlider
import com.denzcoskun.imageslider.interfaces.ItemClickListener
import com.denzcoskun.imageslider.models.SlideModel
import com.github.tntkhang.fullscreenimageview.library.FullScreenImageViewActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.adapters.FeatureRVAdapter
import com.zalsabex.user.gccAuto.adapters.RelatedCarAdapter
import com.zalsabex.user.gccAuto.apiServices.UserApiClient
import com.zalsabex.user.gccAuto.apiServices.modelClass.Category
import com.zalsabex.user.gccAuto.apiServices.modelClass.RelatedVehicleResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.CommonResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.VahicleDetailResponse
import com.zalsabex.user.gccAuto.global.GlobalFunctions
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import de.hdodenhof.circleimageview.CircleImageView
import java.io.ByteArrayOutputStream
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.zalsabex.user.gccAuto.global.GlobalVariables

/**
 * onCreate wires every button at once, but the buttons that depend on the listing either check
 * whether data is set or get their listeners only inside the detail callback.
 */
class CarDetailsActivity : AppCompatActivity() {
    /**
     * The token is read once, when the activity is built. A login that happens later does not
     * reach this instance. The favourites button treats an empty token as no login and sends the
     * user to the login screen.
     */
    private val token: String = GlobalVariables.getInstance().SHARED_PREFERENCE_TOKEN
    /**
     * This is assigned only in the detail response. Until then the share button does nothing.
     */
    private lateinit var data: VahicleDetailResponse
    /**
     * lang is set at the start of onCreate, before any request. The detail, related and wishlist
     * calls all send it.
     */
    private lateinit var lang: String
    // Picasso keeps only a weak reference to a target, so the share target is held here until it loads.
    private var shareTarget: Target? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_details)
        lang = GlobalFunctions.getInstance().getLanguage(this).toString()
        // This list is filled inside the detail callback, with one slide for each image that is
        // not null.
        val imageList = ArrayList<SlideModel>()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The extra arrives as a string and is parsed to an Int. A missing extra becomes the text
        // "null" through toString, and toInt then throws, so callers must pass a numeric string.
        // Each retry path puts the id back as id.toString() so that this parse still works.
        val id = intent.getStringExtra("Id").toString().toInt()
        // One progress dialog serves both requests. Each of their callbacks calls hideProgress, so
        // whichever answers first removes it.
        GlobalFunctions.getInstance().showProgress(this@CarDetailsActivity, getString(R.string.loading))
        // enqueue returns at once. Retrofit on Android runs these callbacks on the main thread,
        // which is why they can touch views directly.
        UserApiClient.getUserClient.vehicleDetail(token, id, lang)
            .enqueue(object : Callback<VahicleDetailResponse> {
                override fun onResponse(
                    call: Call<VahicleDetailResponse>,
                    response: Response<VahicleDetailResponse>
                ) {
                    // The dialog is hidden before the body is checked, so an error status with no
                    // body does not leave the spinner showing.
                    GlobalFunctions.getInstance().hideProgress()
                    // A response without a body, as on an error status, leaves the screen as it is.
                    data = response.body() ?: return
                    if (data != null) {
                        if (data.description.isNotEmpty()) {
                            // getHTMLString turns the markup into plain text. An empty description
                            // leaves the text the layout already holds.
                            findViewById<TextView>(R.id.description_TV_carDetails).text = getHTMLString(data.description.trim())
                        }
                        // This loop and the next both skip the same null entries. Slider position
                        // i therefore matches imageUrls[i] when the full-screen viewer opens.
                        for (i in data.image.indices) {
                            if (data.image[i] != null){
                                imageList.add(SlideModel(data.image[i].image))
                            }
                        }
                        val imageUrls = ArrayList<String>()
                        for (i in data.image.indices){
                            if (data.image[i] != null){
                                imageUrls.add((data.image[i].image))
                            }
                        }

                        // The slider takes the whole list at once. Its click listener passes the
                        // tapped position on to onImageClickAction.
                        findViewById<ImageSlider>(R.id.carImages_IS_carDetails)!!.setImageList(imageList)
                        findViewById<ImageSlider>(R.id.carImages_IS_carDetails)!!.setItemClickListener(object : ItemClickListener {
                            override fun onItemSelected(position: Int) {
                                onImageClickAction(imageUrls, position)
                            }
                        })

                        // "1" marks the car as new and "2" as used; each sets the badge, its
                        // colours and two more labels. Any other value, such as "0" or an empty
                        // string, leaves all three views as the layout defines them.
                        if (data.conditions == "1") {
                            findViewById<MaterialTextView>(R.id.newOrOld_TV_caretails).setText(R.string.neww)
                            findViewById<MaterialTextView>(R.id.newOrOld_TV_caretails).setBackgroundResource(R.drawable.pink_back_ground)
                            findViewById<MaterialTextView>(R.id.newOrOld_TV_caretails).setTextColor(Color.parseColor("#FFFFFF"))
                            findViewById<MaterialTextView>(R.id.condition_TV_carDetails).setText(R.string.neww)
                            findViewById<MaterialTextView>(R.id.condition).setText(R.string.neww)
                        } else if (data.conditions == "2") {
                            findViewById<MaterialTextView>(R.id.newOrOld_TV_caretails).setText(R.string.used)
                            findViewById<MaterialTextView>(R.id.newOrOld_TV_caretails).setBackgroundResource(R.drawable.medium_white_bg)
                            findViewById<MaterialTextView>(R.id.newOrOld_TV_caretails).setTextColor(Color.parseColor("#000000"))
                            findViewById<MaterialTextView>(R.id.condition_TV_carDetails).setText(R.string.used)
                            findViewById<MaterialTextView>(R.id.condition).setText(R.string.used)
                        }
                        // When logo is the empty string, Glide loads a fixed placeholder image
                        // address into the round owner image instead.
                        Glide.with(this@CarDetailsActivity).load(
                            if (data.logo == "") "https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcRzRz6MbyzKZNwmIVdojFyl0lXWx1SdH4V4Xg&usqp=CAU" else data.logo
                        ).into(findViewById<CircleImageView>(R.id.ownerProfile_CI_carDetails))
                        // Title, price, currency and owner name are copied straight from the
                        // response. Price and currency go into separate views.
                        findViewById<MaterialTextView>(R.id.carName_TV_carDetails).text = data.title
                        findViewById<MaterialTextView>(R.id.price_TV_carDetails).text = data.price
                        findViewById<MaterialTextView>(R.id.currency_TV_carDetails).text =data.currency
                        findViewById<MaterialTextView>(R.id.ownerName_TV_carDetails).text = data.name
                        // features reads categories 1, 2 and 3, so a response with fewer than four
                        // categories throws when this runs.
                        if (data.category != null) {
                            features(data.category)
                            // The first sub-category's detail list is read by position: 0
                            // warranty, 1 specs, 2 horsepower, 3 exterior colour, 4 interior
                            // colour, 5 cylinders. The server must send at least six entries in
                            // that order, or the labels show the wrong values.
                            if (!data.category[0].sub_category.isNullOrEmpty()) {
                                findViewById<MaterialTextView>(R.id.carWarranty).text =data.category[0].sub_category[0].detail[0].value
                                findViewById<MaterialTextView>(R.id.interior_colour).text =data.category[0].sub_category[0].detail[4].value
                                findViewById<MaterialTextView>(R.id.exterior_color).text =data.category[0].sub_category[0].detail[3].value
                                findViewById<MaterialTextView>(R.id.carSpecs).text =data.category[0].sub_category[0].detail[1].value
                                findViewById<MaterialTextView>(R.id.horsePower).text =data.category[0].sub_category[0].detail[2].value
                                findViewById<MaterialTextView>(R.id.cylinders).text =data.category[0].sub_category[0].detail[5].value
                            }
                        }
                        // Only "1" shows the filled heart; every other value shows the outline.
                        if (data.wishlist == "1") {
                            findViewById<AppCompatImageButton>(R.id.favouritesIB_carDetails).setImageResource(R.drawable.fill_fav_icon)
                        } else {
                            findViewById<AppCompatImageButton>(R.id.favouritesIB_carDetails).setImageResource(R.drawable.fav_icon)
                        }

                        // A value of a single space counts as no number. Other blank strings pass
                        // the next check.
                        if (data.phone_number != " ") {
                            // The call, chat and SMS buttons get their listeners only inside this
                            // branch. Without a usable number, the buttons stay on screen but do
                            // nothing.
                            if (!data.phone_number.isNullOrEmpty()) {
                                // The chat link takes the digits alone, without leading zeros: a
                                // "+966 55-111" becomes 96655111 and "0501234567" 501234567. The
                                // dial and SMS actions use the trimmed string instead.
                                val whatsappNumber = data.phone_number.filter { it.isDigit() }.trimStart('0')
                                // trim removes only the whitespace at each end. A plus sign and
                                // any inner spaces stay, because the dialer and the SMS app accept
                                // them.
                                val phone = data.phone_number.trim()
                                findViewById<AppCompatImageButton>(R.id.whatsapp_IB_carDetails).setOnClickListener {
                                    // The chat link uses the digits alone, so it carries no
                                    // leading zero or plus sign.
                                    val url = String.format(
                                        Locale.ENGLISH, "https://api.whatsapp.com/send?phone=" +
                                                whatsappNumber
                                    )
                                    // An https link with ACTION_VIEW opens whichever app claims
                                    // it, either the chat app or a browser.
                                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                    startActivity(intent)
                                }

                                // ACTION_DIAL opens the dialer with the number filled in and does
                                // not place the call, so no call permission is needed.
                                findViewById<AppCompatImageButton>(R.id.phonecall_IB_carDetails).setOnClickListener {
                                    val intent =
                                        Intent(
                                            Intent.ACTION_DIAL,
                                            Uri.fromParts("tel", phone, null)
                                        )
                                    startActivity(intent)
                                }

                                findViewById<AppCompatImageButton>(R.id.message_IB_carDetails).setOnClickListener {
                                    openSMS(phone)
                                }
                            }
                        }
                        // A dealer's image opens OwnerProfileActivity with dealer_id passed as the
                        // "DealerId" extra. For any other seller, the image is removed from the
                        // layout altogether.
                        if (data.is_dealer == "1") {
                            findViewById<CircleImageView>(R.id.ownerProfile_CI_carDetails).setOnClickListener {
                                val intent =
                                    Intent(this@CarDetailsActivity, OwnerProfileActivity::class.java)
                                intent.putExtra("DealerId", data.dealer_id)
                                startActivity(intent)
                            }
                        } else {
                            findViewById<CircleImageView>(R.id.ownerProfile_CI_carDetails).setVisibility(
                                View.GONE
                            )
                        }
                    }
                }

                // Retrofit calls onFailure only when no HTTP response arrived, for example on a
                // network error. Error statuses arrive in onResponse instead.
                override fun onFailure(call: Call<VahicleDetailResponse>, t: Throwable) {
                    // A dialog cannot be shown on a destroyed activity, so a failure that arrives
                    // after the user has left is dropped.
                    if (isDestroyed) return
                    val builder = AlertDialog.Builder(this@CarDetailsActivity)
                    builder.setTitle(getString(R.string.connection_problem))
                    builder.setMessage(getString(R.string.please_connect_to_internet))
                    builder.setIcon(android.R.drawable.ic_dialog_alert)
                    GlobalFunctions.getInstance().hideProgress()
                    // Set the alert dialog positive/yes button
                    builder.setPositiveButton(getString(R.string.retry)) { dialogInterface: DialogInterface, i: Int ->
                        val intent = Intent(this@CarDetailsActivity, this@CarDetailsActivity::class.java)
                        intent.putExtra("Id", id.toString())
                        startActivity(intent)
                        finish()
                    }
                    // The exception is logged only here; the user sees the generic connection
                    // message.
                    Log.e("Error", t.toString())
                    val dialog: AlertDialog = builder.create()
                    // Set other dialog properties
                    dialog.setCancelable(true)
                    // The dialog can be cancelled. Dismissing it keeps the partly filled screen
                    // and does not retry.
                    dialog.show()
                }
            })

        // This request takes only the token and the language, not the vehicle id. It runs in
        // parallel with the detail call.
        UserApiClient.getUserClient.relatedVehicle(token, lang)
            .enqueue(object : Callback<RelatedVehicleResponse> {
                override fun onResponse(
                    call: Call<RelatedVehicleResponse>,
                    response: Response<RelatedVehicleResponse>
                ) {
                    // This also closes the shared progress dialog, even if the detail call is
                    // still running.
                    GlobalFunctions.getInstance().hideProgress()
                    if (response.body() != null) {
                        // The related cars are shown in a grid two columns wide.
                        findViewById<RecyclerView>(R.id.relatedRv).setLayoutManager(
                            GridLayoutManager(this@CarDetailsActivity, 2)
                        )
                        val adapter = RelatedCarAdapter(response.body()!!.response)
                        adapter.notifyDataSetChanged()
                        // setHasFixedSize tells the list that its own size does not depend on its
                        // items, so item changes do not resize it.
                        findViewById<RecyclerView>(R.id.relatedRv).setHasFixedSize(true)
                        findViewById<RecyclerView>(R.id.relatedRv).setAdapter(adapter)
                    }
                }

                // Any failure here reloads the whole screen, including the detail request that may
                // already have succeeded.
                override fun onFailure(call: Call<RelatedVehicleResponse>, t: Throwable) {
                    if (isDestroyed) return
                    val builder = AlertDialog.Builder(this@CarDetailsActivity)
                    builder.setTitle(getString(R.string.connection_problem))
                    builder.setMessage(getString(R.string.please_connect_to_internet))
                    builder.setIcon(android.R.drawable.ic_dialog_alert)
                    GlobalFunctions.getInstance().hideProgress()
                    // Set the alert dialog positive/yes button
                    builder.setPositiveButton(getString(R.string.retry)) { dialogInterface: DialogInterface, i: Int ->
                        val intent = Intent(this@CarDetailsActivity, this@CarDetailsActivity::class.java)
                        intent.putExtra("Id", id.toString())
                        startActivity(intent)
                        finish()
                    }
                    val dialog: AlertDialog = builder.create()
                    // Set other dialog properties
                    dialog.setCancelable(true)
                    dialog.show()
                }
            })

        // The toolbar's back button only closes this screen.
        findViewById<AppCompatImageButton>(R.id.backBtn_carDetails).setOnClickListener { finish() }
        // Each of the three tab buttons sets all five layout groups and all three button colours.
        // The active tab gets dark text and the other two grey. vehicleDetail_layout is hidden by
        // every tab.
        findViewById<MaterialButton>(R.id.features_Btn_carDetails).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.feature_layout).setVisibility(View.VISIBLE)
            findViewById<ConstraintLayout>(R.id.vehicleDetail_layout_carDetails).setVisibility(View.GONE)
            findViewById<ConstraintLayout>(R.id.vehicleDescription_layout_carDetails).setVisibility(
                View.GONE
            )
            findViewById<ConstraintLayout>(R.id.vehicleSpec_layout_carDetails).setVisibility(
                View.GONE
            )
            findViewById<ConstraintLayout>(R.id.related_layout).setVisibility(View.GONE)
            findViewById<MaterialButton>(R.id.features_Btn_carDetails).setTextColor(Color.parseColor("#3E3E3E"))
            findViewById<MaterialButton>(R.id.info_Btn_carDetails).setTextColor(Color.parseColor("#808080"))
            findViewById<MaterialButton>(R.id.related_Btn_carDetails).setTextColor(Color.parseColor("#808080"))
        }

        // The info tab shows the description and the spec groups together.
        findViewById<MaterialButton>(R.id.info_Btn_carDetails).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.feature_layout).setVisibility(View.GONE)
            findViewById<ConstraintLayout>(R.id.vehicleDetail_layout_carDetails).setVisibility(View.GONE)
            findViewById<ConstraintLayout>(R.id.vehicleDescription_layout_carDetails).setVisibility(
                View.VISIBLE
            )
            findViewById<ConstraintLayout>(R.id.vehicleSpec_layout_carDetails).setVisibility(
                View.VISIBLE
            )
            findViewById<ConstraintLayout>(R.id.related_layout).setVisibility(View.GONE)
            findViewById<MaterialButton>(R.id.info_Btn_carDetails).setTextColor(Color.parseColor("#3E3E3E"))
            findViewById<MaterialButton>(R.id.features_Btn_carDetails).setTextColor(Color.parseColor("#808080"))
            findViewById<MaterialButton>(R.id.related_Btn_carDetails).setTextColor(Color.parseColor("#808080"))
        }
        // The related tab shows only the grid filled by the related-vehicle call.
        findViewById<MaterialButton>(R.id.related_Btn_carDetails).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.feature_layout).setVisibility(View.GONE)
            findViewById<ConstraintLayout>(R.id.vehicleDetail_layout_carDetails).setVisibility(View.GONE)
            findViewById<ConstraintLayout>(R.id.vehicleDescription_layout_carDetails).setVisibility(
                View.GONE
            )
            findViewById<ConstraintLayout>(R.id.vehicleSpec_layout_carDetails).setVisibility(
                View.GONE
            )
            findViewById<ConstraintLayout>(R.id.related_layout).setVisibility(View.VISIBLE)
            findViewById<MaterialButton>(R.id.info_Btn_carDetails).setTextColor(Color.parseColor("#808080"))
            findViewById<MaterialButton>(R.id.features_Btn_carDetails).setTextColor(Color.parseColor("#808080"))
            findViewById<MaterialButton>(R.id.related_Btn_carDetails).setTextColor(Color.parseColor("#3E3E3E"))
        }
        findViewById<AppCompatImageButton>(R.id.shareIB_carDetails).setOnClickListener {
            if (!::data.isInitialized) return@setOnClickListener
            // The text holds the title, owner name, price with currency and the raw description.
            // Unlike the description view, the description here has not been through
            // getHTMLString. Store links follow at the end.
            val shareText = """${data.title}
${data.name}
${data.price} ${data.currency}
${data.description}

Download Gcc Auto from here:

Android:
https://play.google.com/store/apps/details?id=com.zalsabex.user.gccAuto 

iPhone:
https://apps.apple.com/in/app/gcc-auto/id1597707929
"""
            // The first image is the picture that gets shared, so a listing with no images throws
            // here.
            shareData(shareText, data.image[0].image, "")
        }

        // The tap sends the vehicle id to the wishlist endpoint. The heart icon follows the status
        // in the reply: true shows it filled, false shows the outline.
        findViewById<AppCompatImageButton>(R.id.favouritesIB_carDetails).setOnClickListener {
            if (token.length > 0) {
                UserApiClient.getUserClient.checkWishlist(token, id, lang).enqueue(object :
                    Callback<CommonResponse> {
                    override fun onResponse(
                        call: Call<CommonResponse>,
                        response: Response<CommonResponse>
                    ) {
                        // Only a successful HTTP reply changes the icon. An error status leaves it
                        // as it was.
                        if (response.isSuccessful) {
                            GlobalFunctions.getInstance().hideProgress()
                            // This local data is the wishlist reply. It shadows the vehicle field
                            // inside this callback.
                            val data = response.body()!!
                            if (data.status) {
                                findViewById<AppCompatImageButton>(R.id.favouritesIB_carDetails).setImageResource(
                                    R.drawable.fill_fav_icon
                                )
                            } else {
                                findViewById<AppCompatImageButton>(R.id.favouritesIB_carDetails).setImageResource(
                                    R.drawable.fav_icon
                                )
                            }
                        }
                    }

                    override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                        if (isDestroyed) return
                        val builder = AlertDialog.Builder(this@CarDetailsActivity)
                        builder.setTitle(getString(R.string.connection_problem))
                        builder.setMessage(getString(R.string.please_connect_to_internet))
                        builder.setIcon(android.R.drawable.ic_dialog_alert)
                        GlobalFunctions.getInstance().hideProgress()
                        // Set the alert dialog positive/yes button
                        builder.setPositiveButton(getString(R.string.retry)) { dialogInterface: DialogInterface, i: Int ->
                            val intent = Intent(this@CarDetailsActivity, this@CarDetailsActivity::class.java)
                            // As in the other failure dialogs, retry restarts the screen for the
                            // same id rather than repeating the wishlist call.
                            intent.putExtra("Id", id.toString())
                            startActivity(intent)
                            finish()
                        }

                        val dialog: AlertDialog = builder.create()
                        // Set other dialog properties
                        dialog.setCancelable(true)
                        dialog.show()
                    }
                })
            } else {
                // With no token, the dialog's OK button opens LoginActivity and finishes this
                // screen, so back from the login screen does not return here.
                val builder = AlertDialog.Builder(this@CarDetailsActivity)
                builder.setMessage(getString(R.string.token_message_favourites_insert))
                builder.setPositiveButton(getString(R.string.ok)) { dialogInterface: DialogInterface, i: Int ->
                    val loginIntent = Intent(this@CarDetailsActivity, LoginActivity::class.java)
                    // start your next activity
                    startActivity(loginIntent)
                    finish()
                }
                val dialog: AlertDialog = builder.create()
                // Set other dialog properties
                dialog.setCancelable(true)
                dialog.show()
                GlobalFunctions.getInstance().hideProgress()
            }
        }
    }

    /**
     * This hands the URL list and the start position to the full-screen viewer under the viewer's
     * own extra keys.
     */
    internal fun onImageClickAction(uriList: ArrayList<String>, pos: Int) {
        val intent = Intent(this, FullScreenImageViewActivity::class.java)
        intent.putExtra(
            "URI_LIST_DATA", uriList
        )
        // pos is the slider position, which points into uriList because both lists were built
        // skipping the same entries.
        intent.putExtra("IMAGE_FULL_SCREEN_CURRENT_POS", pos)
        this.startActivity(intent)
    }

    /**
     * The list starts with category 3. The three buttons switch it between category 3 (extra
     * features), category 1 (vehicle data) and category 2 (equipment); category 0 is read only in
     * onCreate. Each tap builds a new adapter and layout manager, so the scroll position resets to
     * the top.
     */
    private fun features(categories: List<Category>) {
        findViewById<RecyclerView>(R.id.featuresRv).setLayoutManager(
            LinearLayoutManager(
                this@CarDetailsActivity, LinearLayoutManager.VERTICAL, false
            )
        )
        var adapter = FeatureRVAdapter(categories[3].sub_category)
        adapter.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.featuresRv).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.featuresRv).setAdapter(adapter)
        findViewById<MaterialButton>(R.id.extra_features_Btn_carDetails).setOnClickListener {
            findViewById<RecyclerView>(R.id.featuresRv).setLayoutManager(
                LinearLayoutManager(
                    this@CarDetailsActivity, LinearLayoutManager.VERTICAL, false
                )
            )
            adapter = FeatureRVAdapter(categories[3].sub_category)
            findViewById<RecyclerView>(R.id.featuresRv).setHasFixedSize(true)
            findViewById<RecyclerView>(R.id.featuresRv).setAdapter(adapter)
            findViewById<MaterialButton>(R.id.extra_features_Btn_carDetails).setTextColor(Color.parseColor("#3E3E3E"))
            findViewById<MaterialButton>(R.id.vehicle_data_Btn_carDetails).setTextColor(Color.parseColor("#808080"))
            findViewById<MaterialButton>(R.id.equipment_Btn_carDetails).setTextColor(Color.parseColor("#808080"))
        }
        findViewById<MaterialButton>(R.id.vehicle_data_Btn_carDetails).setOnClickListener {
            findViewById<RecyclerView>(R.id.featuresRv).setLayoutManager(
                LinearLayoutManager(
                    this@CarDetailsActivity, LinearLayoutManager.VERTICAL, false
                )
            )
            adapter = FeatureRVAdapter(categories[1].sub_category)
            findViewById<RecyclerView>(R.id.featuresRv).setHasFixedSize(true)
            findViewById<RecyclerView>(R.id.featuresRv).setAdapter(adapter)
            findViewById<MaterialButton>(R.id.vehicle_data_Btn_carDetails).setTextColor(Color.parseColor("#3E3E3E"))
            findViewById<MaterialButton>(R.id.extra_features_Btn_carDetails).setTextColor(Color.parseColor("#808080"))
            findViewById<MaterialButton>(R.id.equipment_Btn_carDetails).setTextColor(Color.parseColor("#808080"))
        }
        findViewById<MaterialButton>(R.id.equipment_Btn_carDetails).setOnClickListener {
            findViewById<RecyclerView>(R.id.featuresRv).setLayoutManager(
                LinearLayoutManager(
                    this@CarDetailsActivity, LinearLayoutManager.VERTICAL, false
                )
            )
            adapter = FeatureRVAdapter(categories[2].sub_category)
            findViewById<RecyclerView>(R.id.featuresRv).setHasFixedSize(true)
            findViewById<RecyclerView>(R.id.featuresRv).setAdapter(adapter)
            findViewById<MaterialButton>(R.id.vehicle_data_Btn_carDetails).setTextColor(Color.parseColor("#808080"))
            findViewById<MaterialButton>(R.id.extra_features_Btn_carDetails).setTextColor(Color.parseColor("#808080"))
            findViewById<MaterialButton>(R.id.equipment_Btn_carDetails).setTextColor(Color.parseColor("#3E3E3E"))
        }
    }

    /**
     * ACTION_SENDTO with an smsto: URI limits the choice to messaging apps. The number also goes
     * in the "address" extra, which some SMS apps read instead of the URI.
     */
    private fun openSMS(phoneNumber: String) {
        val uri = Uri.parse("smsto:$phoneNumber")
        val intent = Intent(Intent.ACTION_SENDTO, uri)
        intent.putExtra("address", phoneNumber)

        // Prefer the default SMS app when one is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This returns null when the user has no default SMS app. The intent is then left open
            // to any messaging app.
            val defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(this)

            if (defaultSmsPackageName != null) {
                intent.setPackage(defaultSmsPackageName)
            }
            startActivity(intent)
        } else {
            startActivity(intent)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * From API 24 on, the flag form of fromHtml is used; older versions use the single-argument
     * form. Either way, toString drops the markup and trim removes the blank lines that block tags
     * leave behind. For example, "<p>Low mileage</p>\n" becomes "Low mileage".
     */
    fun getHTMLString(unFormatedString: String): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(unFormatedString, Html.FROM_HTML_MODE_LEGACY).toString().trim() else Html.fromHtml(
            unFormatedString
        ).toString().trim()
    }

    /**
     * A progress dialog covers the image download. Only onBitmapLoaded builds the share intent. A
     * failed load hides the progress and shares nothing, with no message to the user.
     */
    private fun shareData(message: String, imageUrl: String, extra: String) {
        GlobalFunctions.getInstance().showProgress(this@CarDetailsActivity, getString(R.string.loading))
        Picasso.get()
            .load(imageUrl)
            .into(object : Target {
                override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                    GlobalFunctions.getInstance().hideProgress()
                    // The message goes in EXTRA_TEXT and the saved picture in EXTRA_STREAM. The
                    // read grant lets the receiving app open the content URI.
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.putExtra(Intent.EXTRA_TEXT, message)
                    intent.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(this@CarDetailsActivity, bitmap!!))
                    intent.type = "image/*"
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    // The chooser opens only if some app can handle an image send; otherwise the
                    // tap ends silently.
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(Intent.createChooser(intent, null))
                    }
                }

                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                    GlobalFunctions.getInstance().hideProgress()
                }

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                    GlobalFunctions.getInstance().hideProgress()
                }
            }.also { shareTarget = it })
    }

    /**
     * Every share writes the bitmap as a new image, titled "Title", into the device's shared
     * picture collection. insertImage returns that image's content address as a string, which is
     * parsed here for the send intent.
     */
    fun getLocalBitmapUri(inContext: Context, inImage: Bitmap): Uri? {
        val bytes = ByteArrayOutputStream()
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val path = MediaStore.Images.Media.insertImage(inContext.contentResolver, inImage, "Title", null)
        return Uri.parse(path)
    }

}
