/*
 * Shows a dealer's profile: onCreate asks the API for the dealer named by the "DealerId" extra,
 * sending the saved token and the current language, then fills the banner slider, info panel,
 * showroom grid and brand row from the reply. The progress dialog opened before the request is
 * closed on every reply and on failure, and on failure a dialog can restart the screen with the
 * same id. Showrooms are kept as received in showroomData and copied into searchableShowrooms,
 * which the search box filters; each search swaps the grid's adapter. The share button loads the
 * dealer image with Picasso, saves it to the media store and sends it with a text.
 */
package com.zalsabex.user.gccAuto.activities

import android.annotation.SuppressLint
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
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View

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
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.adapters.OwnerMakeListAdapter
import com.zalsabex.user.gccAuto.adapters.OwnerShowrromListAdapter
import com.zalsabex.user.gccAuto.apiServices.UserApiClient
import com.zalsabex.user.gccAuto.apiServices.modelClass.OwnerMake
import com.zalsabex.user.gccAuto.apiServices.modelClass.OwnerResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.Showroom
import com.zalsabex.user.gccAuto.global.GlobalFunctions
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import java.io.ByteArrayOutputStream
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import com.zalsabex.user.gccAuto.global.GlobalVariables

class OwnerProfileActivity : AppCompatActivity() {
    /**
     * lateinit, so reading it before the response assigns it throws; the share button checks
     * isInitialized first.
     */
    private lateinit var owner: OwnerResponse
    /**
     * Adapter for the full showroom grid; a new instance replaces it whenever the search box is
     * emptied.
     */
    private lateinit var ownerShowroom: OwnerShowrromListAdapter
    /**
     * Brand list from the response; read by the horizontal logo row.
     */
    private lateinit var makeData: List<OwnerMake>
    private lateinit var ownerMakeListAdapter: OwnerMakeListAdapter
    /**
     * Starts empty, so clearing the search before a response arrives shows an empty grid.
     */
    private var showroomData: List<Showroom> = ArrayList()
    // Picasso keeps only a weak reference to a target, so the share target is held here until it loads.
    private var shareTarget: com.squareup.picasso.Target? = null
    /**
     * The list the search filter reads; it is filled only in onResponse.
     */
    private val searchableShowrooms: ArrayList<Showroom> = ArrayList()
    /**
     * Bound at first to searchableShowrooms, then reassigned to a filtered adapter on each
     * non-empty search.
     */
    private var searchAdapter = OwnerShowrromListAdapter(searchableShowrooms)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_owner_profile)

        // Every outcome of the request below calls hideProgress, so this dialog does not outlive
        // the call.
        GlobalFunctions.getInstance().showProgress(this@OwnerProfileActivity, getString(R.string.loading))

        val imageList = ArrayList<SlideModel>()

        val token = GlobalVariables.getInstance().SHARED_PREFERENCE_TOKEN
        // The same extra is passed again when the failure dialog restarts the screen.
        val dealerId: String? = intent.getStringExtra("DealerId")
        val lang = GlobalFunctions.getInstance().getLanguage(this@OwnerProfileActivity).toString()


        val apiService = UserApiClient.getUserClient
        // The call is asynchronous: the tab, back, search and share listeners below are set before
        // any reply, so they work while loading.
        val call = apiService.getOwner(token, dealerId!!,lang)

        // Retrofit on Android runs these callbacks on the main thread, so the views can be changed
        // directly.
        call.enqueue(object : Callback<OwnerResponse> {

            @SuppressLint("SetTextI18n")
            override fun onResponse(call: Call<OwnerResponse>, response: Response<OwnerResponse>) {

                if(response.body() != null){

                    // owner is assigned only here, so the share button works only after a
                    // non-null body with the dealer's info has arrived.
                    owner = response.body()!!

                    // imageList and imageUrls are filled from the same banners in the same order,
                    // so a slider position is also a URL index: banners [a, b] give slides a, b
                    // and URLs a, b, and tapping slide 1 opens b.
                    if(owner.make != null){
                        for(i in owner.dealer_banners.indices){
                            if (owner.dealer_banners[i].equals(null)) {
                            } else {
                                imageList.add(SlideModel(owner.dealer_banners[i].image))
                            }
                        }
                        val imageUrls= java.util.ArrayList<String>()
                        for(i in owner.dealer_banners.indices){
                            if (owner.dealer_banners[i].equals(null)) {
                            } else {
                                imageUrls.add(owner.dealer_banners[i].image)
                            }
                        }
                        findViewById<ImageSlider>(R.id.notification_IS_Owner).setImageList(imageList)
                        findViewById<ImageSlider>(R.id.notification_IS_Owner).setItemClickListener(
                            object : ItemClickListener {
                                override fun onItemSelected(position: Int) {
                                    onImageClickAction(imageUrls,position)
                                }
                            })
                    }

                    if(owner.info != null){

                        findViewById<MaterialTextView>(R.id.ownerName).text = owner.info.title
                        findViewById<MaterialTextView>(R.id.ownerCity).text = owner.info.city

                        // An empty description leaves the text the layout already holds; anything
                        // else is shown with its markup removed.
                        if(owner.info.description != ""){
                            findViewById<MaterialTextView>(R.id.ownerDescription).text = getHTMLString(owner.info.description)
                        }

                        // Glide is called only for a non-empty image path; otherwise the layout's
                        // image stays.
                        if (owner.info.image.isNullOrEmpty()) {

                        } else {
                            Glide.with(this@OwnerProfileActivity)
                                .load(owner.info.image)
                                .into(findViewById<CircleImageView>(R.id.profile_image))
                        }

                        // An empty or non-numeric coordinate leaves the map button without a
                        // target. The WhatsApp number keeps the digits alone, without leading
                        // zeros: "00966501234567" and "+966 50 123" give 966501234567 and 96650123.
                        val lat:Double? = fullTrim(owner.info.latitude).toDoubleOrNull()
                        val long:Double? = fullTrim(owner.info.longitude).toDoubleOrNull()
                        val whatsappNumber:String = owner.info.phone_number.filter { it.isDigit() }.trimStart('0')
                        // This keeps the phone text as sent for dialing and SMS. The digits above
                        // are for the WhatsApp link.
                        val phone:String = owner.info.phone_number.trim()


                        findViewById<AppCompatImageButton>(R.id.ownerMap).setOnClickListener {
                            if (lat == null || long == null) return@setOnClickListener
                            // %f prints six decimals and Locale.ENGLISH keeps a dot as decimal
                            // separator, so 24.7136 becomes "24.713600" whatever the device
                            // language is.
                            val uri =String.format(
                                Locale.ENGLISH,
                                "http://maps.google.com/maps?q=loc:%f,%f",
                                lat,
                                long)
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                            this@OwnerProfileActivity.startActivity(intent)
                        }
                        findViewById<AppCompatImageButton>(R.id.ownerWhatsapp).setOnClickListener {
                            // whatsappNumber holds digits alone, so it has no % sign and format
                            // returns the joined string unchanged.
                            val uri = String.format(
                                Locale.ENGLISH,
                                "https://api.whatsapp.com/send?phone=" + whatsappNumber
                            )
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                            this@OwnerProfileActivity.startActivity(intent)
                        }
                        findViewById<AppCompatImageButton>(R.id.ownerPhone).setOnClickListener {
                            // ACTION_DIAL only opens the dialer with the number filled in; the
                            // user still places the call.
                            this@OwnerProfileActivity.startActivity(
                                Intent(
                                    Intent.ACTION_DIAL, Uri.fromParts(
                                        "tel",
                                        phone, null
                                    )
                                )
                            )
                        }

                        findViewById<AppCompatImageButton>(R.id.ownerMessage).setOnClickListener {
                            openSMS(phone)
                        }
                    }
                    else{
                        // With no info, the four contact buttons are both made non-clickable and
                        // disabled, and the texts show the noData string.
                        findViewById<AppCompatImageButton>(R.id.ownerPhone).isClickable=false
                        findViewById<AppCompatImageButton>(R.id.ownerMessage).isClickable=false
                        findViewById<AppCompatImageButton>(R.id.ownerWhatsapp).isClickable=false
                        findViewById<AppCompatImageButton>(R.id.ownerMap).isClickable=false

                        findViewById<AppCompatImageButton>(R.id.ownerPhone).isEnabled = false
                        findViewById<AppCompatImageButton>(R.id.ownerWhatsapp).isEnabled = false
                        findViewById<AppCompatImageButton>(R.id.ownerMessage).isEnabled = false
                        findViewById<AppCompatImageButton>(R.id.ownerMap).isEnabled = false

                        findViewById<MaterialTextView>(R.id.ownerName).text=getString(R.string.noData)
                        findViewById<MaterialTextView>(R.id.ownerCity).text=getString(R.string.noData)
                        findViewById<MaterialTextView>(R.id.ownerDescription).text=getString(R.string.noData)
                    }

                    showroomData = owner.showroom!!
                    if(!showroomData.equals(null)){
                        // Each pass clears before adding, so searchableShowrooms ends with exactly
                        // one copy of showroomData, or stays empty when the list is empty.
                        searchableShowrooms.clear()
                        for(showroom in showroomData) {
                            searchableShowrooms.clear()
                            searchableShowrooms.addAll(showroomData)
                        }

                        // Two columns; the search branch below reuses this layout manager and only
                        // swaps adapters.
                        findViewById<RecyclerView>(R.id.cars_RV).layoutManager = GridLayoutManager(this@OwnerProfileActivity, 2)
                        // Built on showroomData itself, while search results come from
                        // searchableShowrooms.
                        ownerShowroom = OwnerShowrromListAdapter(showroomData)
                        ownerShowroom.notifyDataSetChanged()
                        findViewById<RecyclerView>(R.id.cars_RV).setHasFixedSize(true)
                        findViewById<RecyclerView>(R.id.cars_RV).adapter = ownerShowroom
                    }

                    makeData = owner.make
                    if(!makeData.equals(null)){
                        findViewById<RecyclerView>(R.id.owner_brands_logo_RV).layoutManager = LinearLayoutManager(this@OwnerProfileActivity,LinearLayoutManager.HORIZONTAL,false)
                        // dealerId goes to the brand adapter along with the list.
                        ownerMakeListAdapter = OwnerMakeListAdapter(makeData,dealerId)
                        ownerMakeListAdapter.notifyDataSetChanged()
                        findViewById<RecyclerView>(R.id.owner_brands_logo_RV).setHasFixedSize(true)
                        findViewById<RecyclerView>(R.id.owner_brands_logo_RV).adapter = ownerMakeListAdapter
                    }

                    GlobalFunctions.getInstance().hideProgress()
                } else {
                    // A null body, as Retrofit gives for a non-2xx reply, only closes the
                    // progress; the views keep their layout defaults.
                    GlobalFunctions.getInstance().hideProgress()
                }
           }

            // Trims whitespace and strips byte-order marks
            private fun fullTrim(s: String): String {
                return s.trim().replace("\uFEFF", "")
            }

            override fun onFailure(call: Call<OwnerResponse>, t: Throwable) {
                // Skips the dialog when the activity was destroyed while the request was running.
                if (isDestroyed) return
                val alertDialogBuilder = AlertDialog.Builder(this@OwnerProfileActivity)
                alertDialogBuilder.setTitle(getString(R.string.connection_problem))
                alertDialogBuilder.setMessage(getString(R.string.please_connect_to_internet))
                alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert)
                // Retry starts a fresh instance with the same DealerId and finishes this one, so
                // the request is made again from onCreate.
                alertDialogBuilder.setPositiveButton(getString(R.string.retry)){ dialogInterface: DialogInterface, i: Int ->
                    val intent = Intent(this@OwnerProfileActivity, this@OwnerProfileActivity.javaClass)
                    intent.putExtra("DealerId", dealerId)
                    startActivity(intent)
                    finish()
                }
                val alertDialog: AlertDialog = alertDialogBuilder.create()
                // Dismissing the dialog leaves the screen as it was before the reply, with no
                // further request.
                alertDialog.setCancelable(true)
                alertDialog.show()
                GlobalFunctions.getInstance().hideProgress()
            }
        })

        // Showroom tab: hides the info panel, shows the grid and search box, and darkens this
        // tab's text while greying the other.
        findViewById<MaterialButton>(R.id.showRoomOwner).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.info).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.showroom).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.searchView).visibility = View.VISIBLE
            findViewById<MaterialButton>(R.id.showRoomOwner).setTextColor(Color.parseColor("#3E3E3E"))
            findViewById<MaterialButton>(R.id.infoOwner).setTextColor(Color.parseColor("#808080"))

        }


        // Info tab: the reverse of the showroom tab, hiding the search box together with the grid.
        findViewById<MaterialButton>(R.id.infoOwner).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.showroom).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.searchView).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.info).visibility = View.VISIBLE

            findViewById<MaterialButton>(R.id.showRoomOwner).setTextColor(Color.parseColor("#808080"))
            findViewById<MaterialButton>(R.id.infoOwner).setTextColor(Color.parseColor("#3E3E3E"))

        }
        findViewById<AppCompatImageButton>(R.id.backBtn_owner).setOnClickListener {
            finish()
        }

        findViewById<TextInputEditText>(R.id.search_ET_Owner).addTextChangedListener(object : TextWatcher {
            // Runs after each edit: non-empty text shows only showrooms whose title contains it,
            // and empty text puts back an adapter over the full showroomData.
            override fun afterTextChanged(s: Editable?) {
                val filteredList = java.util.ArrayList<Showroom>()

                var searchText: Editable = findViewById<TextInputEditText>(R.id.search_ET_Owner).text!!

                if(searchText.length > 0){
                    for(i in searchableShowrooms .indices){
                        // Case is ignored on both sides with Locale.ROOT, so "ro" matches "Main
                        // Showroom" under any device language.
                        if (searchableShowrooms[i].title.lowercase(Locale.ROOT).contains(s.toString().lowercase(Locale.ROOT))){
                            filteredList.add(searchableShowrooms[i])
                        }
                    }
                    // A new adapter is attached on every text change. searchAdapter always holds
                    // the latest filtered one.
                    searchAdapter = OwnerShowrromListAdapter(filteredList)
                    findViewById<RecyclerView>(R.id.cars_RV).adapter = searchAdapter
                }else {
                    // Emptying the box rebuilds the full adapter and reassigns ownerShowroom each
                    // time.
                    ownerShowroom = OwnerShowrromListAdapter(showroomData)
                    ownerShowroom.notifyDataSetChanged()
                    findViewById<RecyclerView>(R.id.cars_RV).setHasFixedSize(true)
                    findViewById<RecyclerView>(R.id.cars_RV).adapter = ownerShowroom
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        findViewById<AppCompatImageButton>(R.id.ShareBtn_Oa).setOnClickListener {
            // Sharing needs the dealer info from a completed response; before then a tap does
            // nothing.
            if (!::owner.isInitialized || owner.info == null) return@setOnClickListener
            // The text is the title, the description as plain text without markup, then the app
            // download lines.
            val share: String = owner.info.title+'\n'+getHTMLString(owner.info.description)+"\n\n"+"\n" +"Download Gcc Auto from here:" + "\n" +"\n"+
                    "Android:" +"\n"+
                    "https://play.google.com/store/apps/details?id=com.zalsabex.user.gccAuto" +" \n" +"\n"+
                    "iPhone:" +"\n"+
                    "https://apps.apple.com/in/app/gcc-auto/id1597707929" +"\n"
            shareData(share,owner.info.image,"")
        }

    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Turns HTML into plain text and trims it, so "<p>New cars</p>" gives "New cars" without the
     * trailing line breaks; from Android N the legacy mode flag is passed, older versions use the
     * single-argument form.
     */
    fun getHTMLString(unFormatedString: String): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(unFormatedString, Html.FROM_HTML_MODE_LEGACY).toString().trim()
        } else {
            Html.fromHtml(unFormatedString).toString().trim()
        }
    }

    /**
     * Opens the full-screen viewer on the list of banner URLs, starting at the tapped one.
     */
    internal fun onImageClickAction(uriList:ArrayList<String>, pos: Int) {
        val intent = Intent(this, FullScreenImageViewActivity::class.java)
        // pos is the slider index into uriList.
        intent.putExtra("URI_LIST_DATA",uriList)
        intent.putExtra("IMAGE_FULL_SCREEN_CURRENT_POS", pos)
        startActivity(intent)
    }

    /**
     * The number goes both in the smsto URI and in the "address" extra.
     */
    private fun openSMS(phoneNumber: String) {
        val smsIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$phoneNumber"))
        smsIntent.putExtra("address", phoneNumber)

        // From KitKat the intent is pinned to the default SMS app when one is set; otherwise the
        // system picks the handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(this)
            if (defaultSmsPackageName != null) {
                smsIntent.setPackage(defaultSmsPackageName)
            }
            startActivity(smsIntent)
        } else {
            startActivity(smsIntent)
        }
    }

    private fun shareData(message: String, imageUrl: String, title: String) {
        // The progress shown here is closed by whichever target callback Picasso calls.
        GlobalFunctions.getInstance().showProgress(this@OwnerProfileActivity, getString(R.string.loading))

        // An empty image path loads nothing, as a failed image does.
        Picasso.get().load(imageUrl.ifEmpty { null }).into(object : com.squareup.picasso.Target {

            // The bitmap is saved to the media store and its URI attached as the stream, with read
            // permission granted to the receiving app.
            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                GlobalFunctions.getInstance().hideProgress()
                val intent = Intent(Intent.ACTION_SEND)
                intent.putExtra(Intent.EXTRA_TEXT, message)
                intent.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(this@OwnerProfileActivity, bitmap!!))
                intent.type = "image/*"
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                // The chooser opens only when some app can take an image send; otherwise the tap
                // ends silently.
                if (intent.resolveActivity(packageManager) != null) {
                    startActivity(Intent.createChooser(intent, null))
                }
            }

            override fun onBitmapFailed(e: java.lang.Exception?, errorDrawable: Drawable?) {
                // A failed or empty image path only closes the progress, and no share happens.
                GlobalFunctions.getInstance().hideProgress()
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                GlobalFunctions.getInstance().hideProgress()
            }
        }.also { shareTarget = it })
    }

    /**
     * Writes the bitmap into the shared image collection under the title "Title" and parses the
     * content URI string that insertImage returns.
     */
    fun getLocalBitmapUri(inContext: Context, inImage: Bitmap): Uri? {
        val bytes = ByteArrayOutputStream()
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        return Uri.parse(
            MediaStore.Images.Media.insertImage(
                inContext.contentResolver,
                inImage,
                "Title",
                null
            )
        )
    }
}
