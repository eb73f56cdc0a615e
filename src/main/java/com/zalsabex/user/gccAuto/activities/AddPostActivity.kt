/*
 * Runs a four-tab form for posting a vehicle listing and sends it as one InsertVehicleRequest. It
 * loads countries, makes, years and vehicle option categories from the API into spinners and
 * lists, uploads chosen photos to Firebase Storage, and fills location fields from the device or
 * from a map screen. The Next/Skip button moves through the tabs using position. The details tab
 * only lets the user move on once every text field is filled and at least one image exists. The
 * option list in data is shared: both option callbacks read it, the warranty radio group writes
 * into it, and insertVehicle sends it whole.
 */
package com.zalsabex.user.gccAuto.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.provider.Settings
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.adapters.CustomDropDownAdapter
import com.zalsabex.user.gccAuto.adapters.InsertFeatureRVAdapter
import com.zalsabex.user.gccAuto.adapters.SelectedImageAdapter
import com.zalsabex.user.gccAuto.apiServices.UserApiClient
import com.zalsabex.user.gccAuto.apiServices.modelClass.CategoryX
import com.zalsabex.user.gccAuto.apiServices.modelClass.CommonResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.CountryResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.FilterListCarResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.Image
import com.zalsabex.user.gccAuto.apiServices.modelClass.InsertVehicleOptionResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.InsertVehicleRequest
import com.zalsabex.user.gccAuto.apiServices.modelClass.YearResponse
import com.zalsabex.user.gccAuto.global.GlobalFunctions
import com.zalsabex.user.gccAuto.map.AppLocationService
import com.zalsabex.user.gccAuto.map.LocationAddress
import com.zalsabex.user.gccAuto.map.MapsActivity
import com.theartofdev.edmodo.cropper.CropImage
import com.yalantis.ucrop.UCrop

import java.io.File
import java.util.ArrayList
import java.util.UUID

import kotlin.jvm.internal.Ref

import kotlinx.android.synthetic.main.activity_add_post.*

import retrofit2.Call
import retrofit2.Response

import com.zalsabex.user.gccAuto.global.GlobalVariables

class AddPostActivity : AppCompatActivity() {
    /**
     * Uploaded photos, each an Image holding its download URL. The list grows by one per finished
     * upload. It must be non-empty to leave the details tab or to submit, and it is sent as the
     * request's image list.
     */
    private val image=ArrayList<Image>()
    private var firebaseStore: FirebaseStorage? = null
    /**
     * Root reference of the default Storage bucket. uploadImage stores each file under images/
     * with a random UUID name.
     */
    private var storageReference: StorageReference?=null
    /**
     * The Uri that uploadImage sends next. Callers set it right before calling uploadImage, which
     * reads it at once, so a loop over several picked items can reassign it on each pass.
     */
    private var filePath:Uri?=null
    /**
     * Request code for the multi-select picker in openGalleryForImages. Its results are handled by
     * the clipData and data branch of onActivityResult.
     */
    private val fileCode=200
    /**
     * Number of items in the last multi-select result; each of them is uploaded.
     */
    private var count=0
    /**
     * These non-private lateinit ids, together with cityId below, are read by insertVehicle but
     * not assigned in this class. The spinner listeners built in detailsData receive this activity
     * as their first argument.
     */
    lateinit var carSpecsId: String
    lateinit var yearId: String
    private lateinit var description: String
    /**
     * Set by the condition spinner: "2" for the first entry (used) and "1" for the second (new).
     */
    private lateinit var conditionId: String
    lateinit var horsepowerId: String
    lateinit var cylinderId: String
    lateinit var modelId: String
    lateinit var registrationYearId: String
    lateinit var makeId: String
    lateinit var countryId: String
    /**
     * Trimmed text of the detail fields. insertVehicle copies these just before building the
     * request, while description holds the HTML form of its field.
     */
    private lateinit var mileage: String
    private lateinit var price: String
    private lateinit var phoneNumber: String
    private lateinit var address: String
    /**
     * Used only by getLocation, to read the last known fix.
     */
    private lateinit var fusedLocationProviderClient: FusedLocationProviderClient
    /**
     * Request code for the location permission. onRequestPermissionsResult calls getLocation again
     * when this permission is granted.
     */
    private val requestLocation = 3
    /**
     * Login token from the global store, read when the activity is constructed and again in
     * onCreate. An empty token shows the login prompt instead of wiring up the form.
     */
    private var token: String = GlobalVariables.getInstance().SHARED_PREFERENCE_TOKEN
    private var appLocationService: AppLocationService? = null
    /**
     * Coordinates and postal code sent with the listing. They start empty. getLocation fills
     * latitude and longitude from the last fix, the geocoder may fill pinCode, and a map pick
     * overwrites all three.
     */
    private var latitude = ""
    private var longitude = ""
    private var pinCode = ""
    /**
     * Option categories from vehicleInsertOption. Index 0 holds the detail spinners and the
     * warranty, 1 holds vehicle data, 2 equipment and 3 extra features. The same list becomes the
     * request's category field.
     */
    lateinit var data: List<CategoryX>
    /**
     * Index of the visible tab: 0 details, 1 extra features, 2 vehicle data, 3 equipment. The
     * bottom button reads it to choose the next tab.
     */
    private var position=0
     /**
      * Request codes for camera capture and for the single-image file picker. Both results lead
      * into openCropActivity.
      */
     val CAMERA_ACTION_PICK_REQUEST_CODE = 1011
    val PICK_IMAGE_GALLERY_REQUEST_CODE = 1001
    private lateinit var locationManager: LocationManager
    /**
     * Language string passed with the token to every API call in this class.
     */
    lateinit var lang:String
    lateinit var cityId: String
    /**
     * file: URI of the last file made by getImageFile. After a camera shot, onActivityResult
     * parses it back to use as the crop source.
     */
    var currentPhotoPath = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_post)
        lang=GlobalFunctions.getInstance().getLanguage(this).toString()
        firebaseStore = FirebaseStorage.getInstance()
        storageReference = FirebaseStorage.getInstance().reference
        appLocationService =
            AppLocationService(
                this
            )

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)

        // The back arrow and the system back both start the home screen and close this one.
        back_BTN_AAP.setOnClickListener {
           startActivity(Intent(this,HomepageActivity::class.java))
            finish()

        }
        token = GlobalVariables.getInstance().SHARED_PREFERENCE_TOKEN

        // With a token, the data loads and the listeners below are attached. Without one, only the
        // login prompt in the else branch runs, so none of these listeners exist.
        if (token.isNotEmpty()){
            // detailsData fills the spinners and responseData fills the three feature lists. Both
            // start a vehicleInsertOption call, so two identical requests are in flight.
            detailsData()
            responseData()
            //location
            locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // When GPS is off, the user is asked to open the location settings and getLocation is
            // not called from here. Coordinates then come only from a map pick.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                onGPS()
            else
                getLocation()

            // Each tab header shows its own layout, hides the other three, colours its title black
            // and the rest grey, then sets the button label and position. Only the equipment tab
            // labels the button add_vehicle, which the button handler treats as submit.
            details_TV_AAP.setOnClickListener {
                detail_layout_AAP.visibility = View.VISIBLE
                extra_features_layout.visibility = View.GONE
                vehicle_detail_layout.visibility = View.GONE
                equipment_layout.visibility = View.GONE
                details_TV_AAP.setTextColor(getColor(R.color.black))
                extra_features_TV_AAP.setTextColor(getColor(R.color.grey_font))
                vehicle_data_TV_AAP.setTextColor(getColor(R.color.grey_font))
                equipment_TV_AAP.setTextColor(getColor(R.color.grey_font))
                addPost_BTN_AAP.text=getString(R.string.next)
                position=0
            }

            extra_features_TV_AAP.setOnClickListener {
                detail_layout_AAP.visibility = View.GONE
                extra_features_layout.visibility = View.VISIBLE
                vehicle_detail_layout.visibility = View.GONE
                equipment_layout.visibility = View.GONE
                details_TV_AAP.setTextColor(getColor(R.color.grey_font))
                extra_features_TV_AAP.setTextColor(getColor(R.color.black))
                vehicle_data_TV_AAP.setTextColor(getColor(R.color.grey_font))
                equipment_TV_AAP.setTextColor(getColor(R.color.grey_font))
                addPost_BTN_AAP.text=getString(R.string.skip)
                position=1
            }

            vehicle_data_TV_AAP.setOnClickListener {
                detail_layout_AAP.visibility = View.GONE
                extra_features_layout.visibility = View.GONE
                vehicle_detail_layout.visibility = View.VISIBLE
                equipment_layout.visibility = View.GONE
                details_TV_AAP.setTextColor(getColor(R.color.grey_font))
                extra_features_TV_AAP.setTextColor(getColor(R.color.grey_font))
                vehicle_data_TV_AAP.setTextColor(getColor(R.color.black))
                equipment_TV_AAP.setTextColor(getColor(R.color.grey_font))
                addPost_BTN_AAP.text=getString(R.string.skip)
                position=2
            }

            equipment_TV_AAP.setOnClickListener {
                detail_layout_AAP.visibility = View.GONE
                extra_features_layout.visibility = View.GONE
                vehicle_detail_layout.visibility = View.GONE
                equipment_layout.visibility = View.VISIBLE
                details_TV_AAP.setTextColor(getColor(R.color.grey_font))
                extra_features_TV_AAP.setTextColor(getColor(R.color.grey_font))
                vehicle_data_TV_AAP.setTextColor(getColor(R.color.grey_font))
                equipment_TV_AAP.setTextColor(getColor(R.color.black))
                addPost_BTN_AAP.text=getString(R.string.add_vehicle)
                position=3
            }

            // The button's label is checked first: add_vehicle submits from any tab. Otherwise
            // position picks the step. From details, the fields are checked in order and the first
            // empty one gets an error; with all filled and at least one image, the form moves to
            // extra features. Example: mileage filled and price empty puts the error on price
            // only.
            addPost_BTN_AAP.setOnClickListener {
                if (addPost_BTN_AAP.text==getString(R.string.add_vehicle)){
                    insertVehicle()
                }else if (position == 0) {
                     // Fields are checked in screen order: mileage, price, phone, description,
                     // address. Each failing branch forces the details layout back into view
                     // before setting that field's error.
                     if (mileage_ET_AAP.text.isNullOrEmpty()){
                       detail_layout_AAP.visibility = View.VISIBLE
                       extra_features_layout.visibility = View.GONE
                       vehicle_detail_layout.visibility = View.GONE
                       equipment_layout.visibility = View.GONE
                       details_TV_AAP.setTextColor(getColor(R.color.black))
                       extra_features_TV_AAP.setTextColor(getColor(R.color.grey_font))
                       vehicle_data_TV_AAP.setTextColor(getColor(R.color.grey_font))
                       equipment_TV_AAP.setTextColor(getColor(R.color.grey_font))
                       mileage_ET_AAP.error= getString(R.string.empty_data)
                   }
                    else if (price_ET_AAP.text.isNullOrEmpty()){
                       detail_layout_AAP.visibility = View.VISIBLE
                       extra_features_layout.visibility = View.GONE
                       vehicle_detail_layout.visibility = View.GONE
                       equipment_layout.visibility = View.GONE
                       details_TV_AAP.setTextColor(getColor(R.color.black))
                       extra_features_TV_AAP.setTextColor(getColor(R.color.grey_font))
                       vehicle_data_TV_AAP.setTextColor(getColor(R.color.grey_font))
                       equipment_TV_AAP.setTextColor(getColor(R.color.grey_font))
                       price_ET_AAP.error= getString(R.string.empty_data)
                   }
                    else if (phoneNumber_ET_AAP.text.isNullOrEmpty()){
                       detail_layout_AAP.visibility = View.VISIBLE
                       extra_features_layout.visibility = View.GONE
                       vehicle_detail_layout.visibility = View.GONE
                       equipment_layout.visibility = View.GONE
                       details_TV_AAP.setTextColor(getColor(R.color.black))
                       extra_features_TV_AAP.setTextColor(getColor(R.color.grey_font))
                       vehicle_data_TV_AAP.setTextColor(getColor(R.color.grey_font))
                       equipment_TV_AAP.setTextColor(getColor(R.color.grey_font))
                       phoneNumber_ET_AAP.error= getString(R.string.empty_data)
                   }
                   else if (description_ET_AAP.text.isNullOrEmpty()){
                       detail_layout_AAP.visibility = View.VISIBLE
                       extra_features_layout.visibility = View.GONE
                       vehicle_detail_layout.visibility = View.GONE
                       equipment_layout.visibility = View.GONE
                       details_TV_AAP.setTextColor(getColor(R.color.black))
                       extra_features_TV_AAP.setTextColor(getColor(R.color.grey_font))
                       vehicle_data_TV_AAP.setTextColor(getColor(R.color.grey_font))
                       equipment_TV_AAP.setTextColor(getColor(R.color.grey_font))
                       description_ET_AAP.error= getString(R.string.empty_data)
                   }
                   else if (address_ET_AAP.text.isNullOrEmpty()){
                       detail_layout_AAP.visibility = View.VISIBLE
                       extra_features_layout.visibility = View.GONE
                       vehicle_detail_layout.visibility = View.GONE
                       equipment_layout.visibility = View.GONE
                       details_TV_AAP.setTextColor(getColor(R.color.black))
                       extra_features_TV_AAP.setTextColor(getColor(R.color.grey_font))
                       vehicle_data_TV_AAP.setTextColor(getColor(R.color.grey_font))
                       equipment_TV_AAP.setTextColor(getColor(R.color.grey_font))
                       address_ET_AAP.error= getString(R.string.empty_data)
                   }
                    else  {
                       // Every text field is filled but no photo has finished uploading, so the
                       // form stays on details with a toast.
                       if (image.size==0){
                           Toast.makeText(this,getString(R.string.select_image),Toast.LENGTH_SHORT).show()
                       }
                       else{
                           detail_layout_AAP.visibility = View.GONE
                           extra_features_layout.visibility = View.VISIBLE
                           vehicle_detail_layout.visibility = View.GONE
                           equipment_layout.visibility = View.GONE
                           details_TV_AAP.setTextColor(getColor(R.color.grey_font))
                           extra_features_TV_AAP.setTextColor(getColor(R.color.black))
                           vehicle_data_TV_AAP.setTextColor(getColor(R.color.grey_font))
                           equipment_TV_AAP.setTextColor(getColor(R.color.grey_font))
                           addPost_BTN_AAP.text=getString(R.string.skip)
                           position=1
                       }

                   }
               }

               else if (position==1){
                    detail_layout_AAP.visibility = View.GONE
                    extra_features_layout.visibility = View.GONE
                    vehicle_detail_layout.visibility = View.VISIBLE
                    equipment_layout.visibility = View.GONE
                    details_TV_AAP.setTextColor(getColor(R.color.grey_font))
                    extra_features_TV_AAP.setTextColor(getColor(R.color.grey_font))
                    vehicle_data_TV_AAP.setTextColor(getColor(R.color.black))
                    equipment_TV_AAP.setTextColor(getColor(R.color.grey_font))
                    addPost_BTN_AAP.text=getString(R.string.skip)
                    position=2
                }
               else if (position==2){
                 detail_layout_AAP.visibility = View.GONE
                 extra_features_layout.visibility = View.GONE
                 vehicle_detail_layout.visibility = View.GONE
                 equipment_layout.visibility = View.VISIBLE
                 details_TV_AAP.setTextColor(getColor(R.color.grey_font))
                 extra_features_TV_AAP.setTextColor(getColor(R.color.grey_font))
                 vehicle_data_TV_AAP.setTextColor(getColor(R.color.grey_font))
                 equipment_TV_AAP.setTextColor(getColor(R.color.black))
                 addPost_BTN_AAP.text=getString(R.string.add_vehicle)
                 position=3
            }
        }

        // Each tap on add image shows the source chooser and registers the four option listeners
        // again, replacing the earlier ones. Every option hides the chooser after acting, whether
        // or not permission was already held.
        addImage.setOnClickListener {
            cameraGallery.visibility = View.VISIBLE
            files.setOnClickListener {
                // The file option needs both storage permissions. If either is missing, both are
                // requested with code 1, and the picker opens later from
                // onRequestPermissionsResult.
                if (checkWriteExternalPermission() && checkReadExternalPermission()) {
                    openImagesDocument()
                } else {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ), 1
                    )
                }
                cameraGallery.visibility = View.GONE
            }

            // The text label beside the file icon behaves exactly like the icon.
            filesTv.setOnClickListener {
                if (checkWriteExternalPermission() && checkReadExternalPermission()) {
                    openImagesDocument()
                } else {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ), 1
                    )
                }
                cameraGallery.visibility = View.GONE
            }
            camera.setOnClickListener {
                // The camera option also needs CAMERA and uses request code 2. openCamera runs
                // now, or after all three permissions are granted.
                if (checkWriteExternalPermission() && checkReadExternalPermission() && checkCameraPermission()) {
                    openCamera()
                } else {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                        ), 2
                    )
                }
                cameraGallery.visibility = View.GONE
            }
            // The text label beside the camera icon behaves exactly like the icon.
            cameraTv.setOnClickListener {
                if (checkWriteExternalPermission() && checkReadExternalPermission() && checkCameraPermission()) {
                    openCamera()
                } else {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                        ), 2
                    )
                }
                cameraGallery.visibility = View.GONE
            }
        }

        // Opens the map screen with the typed address under the extra key "1". The chosen address,
        // coordinates and postal code return through onActivityResult.
        address_ET_AAP.setOnClickListener {
            val address = address_ET_AAP.text.toString().trim()

            val intent = Intent(this, MapsActivity::class.java)
            intent.putExtra("1", address)
            startActivityForResult(intent, GlobalVariables.getInstance().REQUEST_CODE_FOR_ADD_ADDRESS)
        }
        }

        else{
            // Without a token, OK opens the login screen and finishes this one. The dialog can
            // also be dismissed, which leaves the inflated form with no listeners or data.
            val builder = AlertDialog.Builder(this)
            builder.setMessage(getString(R.string.add_vehicle_req))
            builder.setPositiveButton(
                getString(
                    R.string.ok)
            ) { dialog, which ->
                startActivity(Intent(this,LoginActivity::class.java))
                finish()
            }
            val alertDialog = builder.create()
            alertDialog.setCancelable(true)
            alertDialog.show()
            GlobalFunctions.getInstance().hideProgress()
        }

    }

    private fun detailsData() {
        // Country titles fill countrySpinner in server order, so spinner position i refers to
        // country[i]. The listener gets this activity, a fresh IntRef, the full country list and
        // an empty list.
        val countryList = UserApiClient.getUserClient.countryList(token,lang)
        countryList.enqueue(object : retrofit2.Callback<CountryResponse> {
            override fun onResponse(call: Call<CountryResponse>, response: Response<CountryResponse>) {
                // A missing body or response list shows a toast and ends the callback through the
                // return in the elvis branch.
                val country = response.body()?.response ?: return Toast.makeText(this@AddPostActivity, getString(R.string.somthing_went_wrong), Toast.LENGTH_SHORT).show()
                val list: MutableList<String> = ArrayList()
                for (i in country) {
                    list.add(i.title)
                }

                val dataAdapter = ArrayAdapter(this@AddPostActivity, android.R.layout.simple_spinner_dropdown_item, list)
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                //country spinner data set
                countrySpinner?.adapter = dataAdapter
                countrySpinner?.onItemSelectedListener = CountrySpinnerListener(this@AddPostActivity, Ref.IntRef(), country, ArrayList())


            }
            // On a network failure, retry starts a new copy of this activity and finishes the
            // current one. The typed fields and the image list of this screen are lost.
            override fun onFailure(call: Call<CountryResponse>, t: Throwable) {
                val builder = AlertDialog.Builder(this@AddPostActivity)
                builder.setTitle(getString(R.string.connection_problem))
                builder.setMessage(getString(R.string.please_connect_to_internet))
                builder.setIcon(android.R.drawable.ic_dialog_alert)
                builder.setPositiveButton(getString(R.string.retry)) { dialog, which ->
                    val intent = Intent(this@AddPostActivity, this@AddPostActivity.javaClass)
                    startActivity(intent)
                    finish()
                }
                val alertDialog = builder.create()
                alertDialog.setCancelable(true)
                alertDialog.show()
            }
        })
        // Makes come from the filter endpoint. As with countries, spinner position i maps to
        // make[i], and MakeSpinnerListener gets the make list plus an empty list.
        val filterCarList = UserApiClient.getUserClient.getFilterCarList(token,lang)
        filterCarList.enqueue(object : retrofit2.Callback<FilterListCarResponse> {
            override fun onResponse(call: Call<FilterListCarResponse>, response: Response<FilterListCarResponse>) {
                val make = response.body()?.make ?: return Toast.makeText(this@AddPostActivity, getString(R.string.somthing_went_wrong), Toast.LENGTH_SHORT).show()
                val list: MutableList<String> = ArrayList()
                for (i in 0 until make.size) {
                    list.add(make[i].title)
                }

                val dataAdapter = ArrayAdapter(this@AddPostActivity, android.R.layout.simple_spinner_dropdown_item, list)
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                //make spinner data set
                makeSpinner?.adapter = dataAdapter
                makeSpinner?.onItemSelectedListener = MakeSpinnerListener(this@AddPostActivity, Ref.IntRef(), make, ArrayList())


            }
            override fun onFailure(call: Call<FilterListCarResponse>, t: Throwable) {
                val builder = AlertDialog.Builder(this@AddPostActivity)
                builder.setTitle(getString(R.string.connection_problem))
                builder.setMessage(getString(R.string.please_connect_to_internet))
                builder.setIcon(android.R.drawable.ic_dialog_alert)
                builder.setPositiveButton(getString(R.string.retry)) { dialog, which ->
                    val intent = Intent(this@AddPostActivity, this@AddPostActivity.javaClass)
                    startActivity(intent)
                    finish()
                }
                val alertDialog = builder.create()
                alertDialog.setCancelable(true)
                alertDialog.show()
            }
        })

        // Fetches the same categories as responseData and binds the details of category 0, sub
        // category 0, to the form controls: detail 5 to cylinders, 2 to horsepower, 1 to car
        // specs, 0 to the warranty radio, 4 to interior colour and 3 to exterior colour.
        val optionVehicle = UserApiClient.getUserClient.vehicleInsertOption(token,lang)
        optionVehicle.enqueue(object : retrofit2.Callback<InsertVehicleOptionResponse>{
            override fun onResponse(
                call: Call<InsertVehicleOptionResponse>,
                optionResponse: Response<InsertVehicleOptionResponse>,
            ) {
               // A successful reply with a null body does nothing here. A non-2xx reply shows a
               // toast and hides the progress dialog.
               if (optionResponse.isSuccessful){
                   if (optionResponse.body()!=null){
                       // This callback and the one in responseData both fetch the same endpoint.
                       // The first reply sets data, so the warranty value below, the spinners and
                       // the feature lists all write into the one list the request sends.
                       if (!this@AddPostActivity::data.isInitialized) data= optionResponse.body()!!.category
                       val cylinderTitles: MutableList<String> = ArrayList()


                       // Spinner entries follow the option order, so selection index i stands for
                       // option[i] of detail 5.
                       for (i in data[0].sub_category[0].detail[5].option){
                           cylinderTitles.add(i.title)
                       }
                       val cylinderAdapter = ArrayAdapter(this@AddPostActivity, android.R.layout.simple_spinner_dropdown_item, cylinderTitles)
                       cylinderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                       noOfCylinders_ET_AAP?.adapter = cylinderAdapter
                       // The cylinder, horsepower and car specs listeners receive only this
                       // activity.
                       noOfCylinders_ET_AAP?.onItemSelectedListener = CylinderSpinnerListener(this@AddPostActivity)

                       val horsepowerTitles: MutableList<String> = ArrayList()
                       for (i in data[0].sub_category[0].detail[2].option)
                       {
                           horsepowerTitles.add(i.title)
                       }

                       val horsepowerAdapter = ArrayAdapter(this@AddPostActivity, android.R.layout.simple_spinner_dropdown_item, horsepowerTitles)
                       horsepowerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                       horsePower_ET_AAP?.adapter = horsepowerAdapter
                       horsePower_ET_AAP?.onItemSelectedListener = HorsepowerSpinnerListener(this@AddPostActivity)

                       val carSpecsTitles: MutableList<String> = ArrayList()
                       for (i in data[0].sub_category[0].detail[1].option)
                       {
                           carSpecsTitles.add(i.title)
                       }

                       val carSpecsAdapter = ArrayAdapter(this@AddPostActivity, android.R.layout.simple_spinner_dropdown_item, carSpecsTitles)
                       carSpecsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                       car_specs_ET_AAP?.adapter = carSpecsAdapter
                       car_specs_ET_AAP?.onItemSelectedListener = CarSpecsSpinnerListener(this@AddPostActivity)

                       // Warranty starts as option 1, the same option the no button picks, before
                       // the user touches the radio group. The listener then stores option 0 for
                       // yes and option 1 for no in the detail's value, which is sent inside data.
                       data[0].sub_category[0].detail[0].value=data[0].sub_category[0].detail[0].option[1].id

                       warranty_ET_AAP.setOnCheckedChangeListener { group, checkedId ->
                           if (yes_addPost.isChecked){
                               data[0].sub_category[0].detail[0].value=data[0].sub_category[0].detail[0].option[0].id
                           }
                           else if (no_addPost.isChecked){
                               data[0].sub_category[0].detail[0].value=data[0].sub_category[0].detail[0].option[1].id
                           }
                       }

                       //set the custom layout for interior colour
                       val interiorColours=data[0].sub_category[0].detail[4].option
                       // The colour spinners use CustomDropDownAdapter over the option objects
                       // themselves rather than over title strings.
                       val interiorColourAdapter = CustomDropDownAdapter(this@AddPostActivity,interiorColours)
                       interior_colour_ET_AAP?.adapter = interiorColourAdapter
                       interior_colour_ET_AAP?.onItemSelectedListener=InteriorColourSpinnerListener(this@AddPostActivity)

                       //set the custom layout for exterior colour
                       val exteriorColours=data[0].sub_category[0].detail[3].option
                       val exteriorColourAdapter = CustomDropDownAdapter(this@AddPostActivity,exteriorColours)
                       exterior_colour_ET_AAP?.adapter = exteriorColourAdapter
                       exterior_colour_ET_AAP?.onItemSelectedListener=ExteriorColourSpinnerListener(this@AddPostActivity)


                       // Hides the progress dialog that responseData showed; either options
                       // callback may hide it first.
                       GlobalFunctions.getInstance().hideProgress()


                   }

               }else{
                   Toast.makeText(this@AddPostActivity,
                       getString(R.string.somthing_went_wrong),
                       Toast.LENGTH_SHORT
                   ).show()
                   GlobalFunctions.getInstance().hideProgress()
               }

            }

            // Hides the progress dialog before and after building the failure dialog. Retry
            // restarts the activity as the other failure handlers do.
            override fun onFailure(call: Call<InsertVehicleOptionResponse>, t: Throwable) {
                GlobalFunctions.getInstance().hideProgress()
                val builder = AlertDialog.Builder(this@AddPostActivity)
                builder.setTitle(getString(R.string.connection_problem))
                builder.setMessage(getString(R.string.please_connect_to_internet))
                builder.setIcon(android.R.drawable.ic_dialog_alert)
                builder.setPositiveButton(getString(R.string.retry)) { dialog, which ->
                    val intent = Intent(this@AddPostActivity, this@AddPostActivity.javaClass)
                    startActivity(intent)
                    finish()
                }
                GlobalFunctions.getInstance().hideProgress()
                //creating alert dialog
                val alertDialog = builder.create()
                alertDialog.setCancelable(true)
                alertDialog.show()

            }


        })

        //condition data using like...new/used..
        val conditionTitles: MutableList<String> = ArrayList()
        conditionTitles.add(getString(R.string.used))
        conditionTitles.add(getString(R.string.neww))
        val conditionAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, conditionTitles)
        conditionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        conditionSpinner?.adapter = conditionAdapter
        conditionSpinner?.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
               when(position){
                   0->{ conditionId=("2")
                   }

                   1->{ conditionId=("1")
                   }

               }
            }


            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        //getting registration year
        val getYear = UserApiClient.getUserClient.getYear(token,lang)
        getYear.enqueue(object : retrofit2.Callback<YearResponse>{
            override fun onResponse(call: Call<YearResponse>, response: Response<YearResponse>) {
                // Year titles fill the registration spinner in server order. A non-2xx reply
                // leaves the spinner empty and shows nothing.
                if (response.isSuccessful){
                    val years=response.body()!!.response
                    val yearTitles:MutableList<String> =ArrayList()
                    for (i in years){
                        yearTitles.add(i.title)
                    }
                    val yearAdapter = ArrayAdapter(this@AddPostActivity, android.R.layout.simple_spinner_dropdown_item, yearTitles)
                    yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    registrationYearSpinner?.adapter = yearAdapter
                    registrationYearSpinner?.onItemSelectedListener = RegistrationYearSpinnerListener(this@AddPostActivity)
                }
            }

            override fun onFailure(call: Call<YearResponse>, t: Throwable) {
                val builder = AlertDialog.Builder(this@AddPostActivity)
                builder.setTitle(getString(R.string.connection_problem))
                builder.setMessage(getString(R.string.please_connect_to_internet))
                builder.setIcon(android.R.drawable.ic_dialog_alert)
                builder.setPositiveButton(getString(R.string.retry)) { dialog, which ->
                    val intent = Intent(this@AddPostActivity, this@AddPostActivity.javaClass)
                    startActivity(intent)
                    finish()
                }
                val alertDialog = builder.create()
                alertDialog.setCancelable(true)
                alertDialog.show()
            }



        })



    }

    /**
     * Submits the listing. It repeats the details-tab checks because the tab headers let the user
     * skip details. Example: a user on equipment with an empty phone field is sent back to details
     * with the error shown.
     */
    private fun insertVehicle() {
        if (mileage_ET_AAP.text.isNullOrEmpty()){
            detail_layout_AAP.visibility = View.VISIBLE
            extra_features_layout.visibility = View.GONE
            vehicle_detail_layout.visibility = View.GONE
            equipment_layout.visibility = View.GONE
            details_TV_AAP.setTextColor(getColor(R.color.black))
            extra_features_TV_AAP.setTextColor(getColor(R.color.grey_font))
            vehicle_data_TV_AAP.setTextColor(getColor(R.color.grey_font))
            equipment_TV_AAP.setTextColor(getColor(R.color.grey_font))
            mileage_ET_AAP.error= getString(R.string.empty_data)
        }
        else if (price_ET_AAP.text.isNullOrEmpty()){
            detail_layout_AAP.visibility = View.VISIBLE
            extra_features_layout.visibility = View.GONE
            vehicle_detail_layout.visibility = View.GONE
            equipment_layout.visibility = View.GONE
            details_TV_AAP.setTextColor(getColor(R.color.black))
            extra_features_TV_AAP.setTextColor(getColor(R.color.grey_font))
            vehicle_data_TV_AAP.setTextColor(getColor(R.color.grey_font))
            equipment_TV_AAP.setTextColor(getColor(R.color.grey_font))
            price_ET_AAP.error= getString(R.string.empty_data)
        }
        else if (phoneNumber_ET_AAP.text.isNullOrEmpty()){
            detail_layout_AAP.visibility = View.VISIBLE
            extra_features_layout.visibility = View.GONE
            vehicle_detail_layout.visibility = View.GONE
            equipment_layout.visibility = View.GONE
            details_TV_AAP.setTextColor(getColor(R.color.black))
            extra_features_TV_AAP.setTextColor(getColor(R.color.grey_font))
            vehicle_data_TV_AAP.setTextColor(getColor(R.color.grey_font))
            equipment_TV_AAP.setTextColor(getColor(R.color.grey_font))
            phoneNumber_ET_AAP.error= getString(R.string.empty_data)
        }
        else if (description_ET_AAP.text.isNullOrEmpty()){
            detail_layout_AAP.visibility = View.VISIBLE
            extra_features_layout.visibility = View.GONE
            vehicle_detail_layout.visibility = View.GONE
            equipment_layout.visibility = View.GONE
            details_TV_AAP.setTextColor(getColor(R.color.black))
            extra_features_TV_AAP.setTextColor(getColor(R.color.grey_font))
            vehicle_data_TV_AAP.setTextColor(getColor(R.color.grey_font))
            equipment_TV_AAP.setTextColor(getColor(R.color.grey_font))
            description_ET_AAP.error= getString(R.string.empty_data)
        }
        else if (address_ET_AAP.text.isNullOrEmpty()){
            detail_layout_AAP.visibility = View.VISIBLE
            extra_features_layout.visibility = View.GONE
            vehicle_detail_layout.visibility = View.GONE
            equipment_layout.visibility = View.GONE
            details_TV_AAP.setTextColor(getColor(R.color.black))
            extra_features_TV_AAP.setTextColor(getColor(R.color.grey_font))
            vehicle_data_TV_AAP.setTextColor(getColor(R.color.grey_font))
            equipment_TV_AAP.setTextColor(getColor(R.color.grey_font))
            address_ET_AAP.error= getString(R.string.empty_data)
        }
        else  {
            // Even with all text present, no request is sent until at least one photo has finished
            // uploading.
            if (this.image.size==0){
                Toast.makeText(this,getString(R.string.select_image),Toast.LENGTH_SHORT).show()
            }
            else{
                mileage= mileage_ET_AAP.text.toString().trim()
                price=price_ET_AAP.text.toString().trim()
                phoneNumber=phoneNumber_ET_AAP.text.toString().trim()
                // The description is sent as HTML built from the field's styled text, so plain
                // text arrives wrapped in paragraph markup and is not trimmed.
                description= Html.toHtml(description_ET_AAP.text)
                address=address_ET_AAP.text.toString().trim()
                // Each outcome of the request below hides this progress dialog.
                GlobalFunctions.getInstance().showProgress(this, getString(R.string.loading))
                // Every lateinit field read here must already be assigned. Reading an unassigned
                // one throws UninitializedPropertyAccessException before the request is built.
                // registration_month, version_id and id are always sent empty.
                val insertVehicleRequest = InsertVehicleRequest(
                    category = data,
                    city_id = cityId,
                    conditions = conditionId,
                    country_id = countryId,
                    description = description,
                    address = address,
                    image = image,
                    latitude = latitude,
                    longitude = longitude,
                    make_id = makeId,
                    mileage = mileage,
                    model_id = modelId,
                    phone_number = phoneNumber,
                    price = price,
                    registration_month = "",
                    registration_year = registrationYearId,
                    version_id = "",
                    year_id = yearId,
                    zipcode = pinCode,
                    id = ""
                )
                // The token and language go with the request; the request's text form is logged
                // before it is sent.
                val insertVehicle=UserApiClient.getUserClient.insertVehicle(token,insertVehicleRequest,lang)
                Log.e("5000",insertVehicleRequest.toString())
                insertVehicle.enqueue(object : retrofit2.Callback<CommonResponse>{
                    override fun onResponse(
                        call: Call<CommonResponse>,
                        response: Response<CommonResponse>,
                    ) {
                        // Success needs both an HTTP 2xx and status true in the body; the OK
                        // button then returns to the home screen. A 2xx with status false shows
                        // the server's message, and any other HTTP code shows a generic error.
                        if (response.isSuccessful){
                            if (response.body()!=null&&response.body()!!.status){
                                val builder = AlertDialog.Builder(this@AddPostActivity)
                                builder.setTitle(getString(R.string.successful))
                                builder.setMessage(getString(R.string.addpost_successfull))
                                builder.setPositiveButton(getString(R.string.ok)) { dialogInterface: DialogInterface, i: Int ->
                                    startActivity(Intent(this@AddPostActivity,HomepageActivity::class.java))
                                    finish()
                                }
                                val alertDialog = builder.create()
                                alertDialog.setCancelable(true)
                                alertDialog.show()
                                GlobalFunctions.getInstance().hideProgress()
                            }
                            else{
                                Toast.makeText(this@AddPostActivity,response.body()?.message,Toast.LENGTH_SHORT).show()
                                Log.e("Error",response.body()?.message.toString())
                                GlobalFunctions.getInstance().hideProgress()
                            }
                        }else{
                            Toast.makeText(this@AddPostActivity,getString(R.string.somthing_went_wrong),Toast.LENGTH_SHORT).show()
                            Log.e("Error",response.message())
                            GlobalFunctions.getInstance().hideProgress()

                        }
                    }

                    // On a network failure, retry restarts this activity, which drops the typed
                    // form and the list of uploaded images.
                    override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                        GlobalFunctions.getInstance().hideProgress()
                        val builder = AlertDialog.Builder(this@AddPostActivity)
                        builder.setTitle(getString(R.string.connection_problem))
                        builder.setMessage(getString(R.string.please_connect_to_internet))
                        builder.setIcon(android.R.drawable.ic_dialog_alert)

                        builder.setPositiveButton(getString(R.string.retry)) { dialog, which ->
                            val intent = Intent(this@AddPostActivity, this@AddPostActivity.javaClass)
                            startActivity(intent)
                            finish()
                        }
                        //creating alert dialog
                        val alertDialog = builder.create()
                        alertDialog.setCancelable(true)
                        alertDialog.show()
                        Log.e("Error",t.message.toString())

                    }

                })
            }

        }

    }

    // Get the features details using response
    private fun responseData() {
        // Shows the progress dialog for the options load; this callback and the one in detailsData
        // both hide it.
        GlobalFunctions.getInstance().showProgress(this, getString(R.string.loading))
        val optionVehicle = UserApiClient.getUserClient.vehicleInsertOption(token,lang)
        optionVehicle.enqueue(object : retrofit2.Callback<InsertVehicleOptionResponse>{
            override fun onResponse(
                call: Call<InsertVehicleOptionResponse>,
                optionResponse: Response<InsertVehicleOptionResponse>
            ) {
                if (optionResponse.isSuccessful){
                    if (optionResponse.body()!=null){
                        // The same guard as in detailsData, so both callbacks work on a single
                        // list.
                        if (!this@AddPostActivity::data.isInitialized) data= optionResponse.body()!!.category

                        // Extra features use category 3, vehicle data category 1 and equipment
                        // category 2. Each RecyclerView gets a vertical linear layout and an
                        // InsertFeatureRVAdapter over that category's sub categories, the same
                        // objects that are sent in data.
                        val layoutManager=LinearLayoutManager(this@AddPostActivity,RecyclerView.VERTICAL,false)
                        features_insert_Rv.layoutManager=layoutManager
                        val adapter=InsertFeatureRVAdapter(data[3].sub_category)
                        adapter.notifyDataSetChanged()
                        features_insert_Rv.setHasFixedSize(true)
                        features_insert_Rv.adapter=adapter
                        GlobalFunctions.getInstance().hideProgress()

                        val vehicleLayoutManager=LinearLayoutManager(this@AddPostActivity,RecyclerView.VERTICAL,false)
                        Vehicle_detail_Rv.layoutManager=vehicleLayoutManager
                        val vehicleAdapter=InsertFeatureRVAdapter(data[1].sub_category)
                        adapter.notifyDataSetChanged()
                        Vehicle_detail_Rv.setHasFixedSize(true)
                        Vehicle_detail_Rv.adapter=vehicleAdapter
                        GlobalFunctions.getInstance().hideProgress()

                        val equipmentLayoutManager=LinearLayoutManager(this@AddPostActivity,RecyclerView.VERTICAL,false)
                        equipment_Rv.layoutManager=equipmentLayoutManager
                        val equipmentAdapter=InsertFeatureRVAdapter(data[2].sub_category)
                        adapter.notifyDataSetChanged()
                        equipment_Rv.setHasFixedSize(true)
                        equipment_Rv.adapter=equipmentAdapter
                        GlobalFunctions.getInstance().hideProgress()
                        GlobalFunctions.getInstance().hideProgress()


                    }

                }else{
                    Toast.makeText(this@AddPostActivity,
                        getString(R.string.somthing_went_wrong),
                        Toast.LENGTH_SHORT
                    ).show()
                    GlobalFunctions.getInstance().hideProgress()
                }

            }

            override fun onFailure(call: Call<InsertVehicleOptionResponse>, t: Throwable) {
                GlobalFunctions.getInstance().hideProgress()
                val builder = AlertDialog.Builder(this@AddPostActivity)
                builder.setTitle(getString(R.string.connection_problem))
                builder.setMessage(getString(R.string.please_connect_to_internet))
                builder.setIcon(android.R.drawable.ic_dialog_alert)

                builder.setPositiveButton(getString(R.string.retry)) { dialog, which ->
                    val intent = Intent(this@AddPostActivity, this@AddPostActivity.javaClass)
                    startActivity(intent)
                    finish()
                }
                GlobalFunctions.getInstance().hideProgress()
                //creating alert dialog
                val alertDialog = builder.create()
                alertDialog.setCancelable(true)
                alertDialog.show()

            }


        })


    }

    /**
     * Multi-select picker whose result returns with fileCode. Before KitKat it is a chooser over
     * ACTION_GET_CONTENT; from KitKat on it is ACTION_OPEN_DOCUMENT, limited to openable images.
     * Several picks arrive as clipData, a single pick as data.
     */
    private fun openGalleryForImages() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            var intent = Intent()
            intent.type = "image/*"
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            intent.action = Intent.ACTION_GET_CONTENT
            startActivityForResult(
                Intent.createChooser(intent, getString(R.string.chosse_picture)),
                fileCode
            )
        } else {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "image/*"
            startActivityForResult(intent, fileCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result for the place picker code hides the progress dialog, whatever the result
        // code.
        if (GlobalVariables.getInstance().PLACE_PICKER_REQUEST == requestCode) {
            GlobalFunctions.getInstance().hideProgress()
        }
        // These request-code checks are independent, so one result can pass through more than one
        // block. Each block also requires RESULT_OK except the CropImage branch, which reads the error
        // result too.
        if (resultCode == Activity.RESULT_OK && requestCode == GlobalVariables.getInstance().REQUEST_CODE_FOR_ADD_ADDRESS) {
            if (data != null) {
                val myAddress = data.getStringExtra("address")
                latitude = data.getStringExtra("latitude").toString()
                longitude = data.getStringExtra("longitude").toString()
                pinCode = data.getStringExtra("pinCode").toString()
                if (myAddress != null) {
                    address_ET_AAP.text = myAddress
                }
            }
        }


        // Each picked item is uploaded in turn. For example, three selected photos give count 3
        // and three uploads, and image grows by three as they finish. A single pick skips clipData
        // and uploads data directly.
        if (resultCode == Activity.RESULT_OK && requestCode == fileCode) {
            if (data?.clipData != null) {
                count = data.clipData!!.itemCount
                GlobalFunctions.getInstance().showProgress(this, getString(R.string.uploading_image))
                for (i in 0 until count) {
                    filePath = data.clipData!!.getItemAt(i).uri
                    uploadImage()
                }
            } else if (data?.data != null) {
                GlobalFunctions.getInstance().showProgress(this, getString(R.string.uploading_image))
                filePath = data.data
                uploadImage()
            }

        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == RESULT_OK) {
                filePath = result.uri
                if (filePath != null) {
                    GlobalFunctions.getInstance().showProgress(this, getString(R.string.uploading_image))
                    uploadImage()
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                val error = result.error
                Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show()
            }
        }
        // Camera flow: the shot was written to the file named in currentPhotoPath, which is
        // cropped onto itself. The crop result then comes back as UCrop.REQUEST_CROP and is
        // uploaded.
        if (requestCode == CAMERA_ACTION_PICK_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val imageUri = Uri.parse(currentPhotoPath)
            openCropActivity(imageUri, imageUri)
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            // UCrop's output Uri becomes filePath, so uploadImage sends the cropped file.
            filePath =  UCrop.getOutput(data!!)
            if (filePath != null) {
                GlobalFunctions.getInstance().showProgress(this, getString(R.string.uploading_image))
                uploadImage()
            }
        } else if (requestCode == PICK_IMAGE_GALLERY_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // File picker flow: the chosen image is cropped into a new temp file from
            // getImageFile, which also moves currentPhotoPath to that file.
            val sourceuri = data.data!!
            val DestinationUri: Uri = Uri.fromFile(getImageFile())

            openCropActivity(sourceuri, DestinationUri)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Request code 1 comes from the file pickers, code 2 from the camera buttons and
            // requestLocation from getLocation. grantResults[0], the READ_EXTERNAL_STORAGE answer,
            // decides whether the picker opens; the camera opens only with every grant.
            1 -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openImagesDocument()
                } else {
                    //display error
                    Toast.makeText(
                        this,
                        getString(R.string.crop_image_activity_no_permissions),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
                return
            }
            2 -> {

                if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                    openCamera()
                } else {
                    Toast.makeText(
                        this,
                        getString(R.string.crop_image_activity_no_permissions),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            // Only ACCESS_FINE_LOCATION was requested, so its single answer decides whether
            // getLocation runs again. A denial does nothing.
            requestLocation -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) getLocation()
            else -> {
                //ignore all other request
            }
        }
    }


    /**
     * After the default back handling, the home screen is started explicitly, so back from this
     * screen lands on home.
     */
    override fun onBackPressed() {
        super.onBackPressed()
            startActivity(Intent(this,HomepageActivity::class.java))
            finish()
        }


    /**
     * Uploads filePath to Storage under images/ plus a random UUID, so repeated uploads of the
     * same file get distinct names. A failed upload rethrows its exception and the chain fails. A
     * success asks for the download URL, and when that completes an Image is appended and the grid
     * is rebuilt.
     */
    private fun uploadImage() {
        if (filePath != null) {
            val ref = storageReference?.child(
                "images/${UUID.randomUUID()}"
            )
            val uploadTask = ref?.putFile(filePath!!)
            uploadTask?.continueWithTask { task ->
                if (!task.isSuccessful) {
                    task.exception?.let {
                        throw it
                    }
                } else {
                    GlobalFunctions.getInstance().hideProgress()

                }
                // The download URL task becomes the result of the chain, so the listener below
                // sees a URL only after both the upload and the lookup have succeeded.
                ref!!.downloadUrl
            }?.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                        val uri = task.result
                        // Runs exactly once per finished upload. The download URL is used both as
                        // the file and the image, and id and type are left empty.
                        for (i in 0..0) {
                                val uploadedImage=Image(
                                    file = uri.toString(),
                                    id = "",
                                    image = uri.toString(),
                                    type = ""
                                )
                            image.add(uploadedImage)
                            }

                        // The grid has 3 columns once more than two images exist, otherwise 2.
                        // Example: the third upload switches it from 2 to 3. A new adapter over
                        // the whole list is set on every upload.
                        val spanCount = if (image.size > 2) {
                            3
                        } else {
                            2
                        }
                        profilePic.layoutManager = GridLayoutManager(this, spanCount)
                        val imageAdapter = SelectedImageAdapter(image)
                        imageAdapter.notifyDataSetChanged()
                        profilePic.setHasFixedSize(true)
                        profilePic.adapter = imageAdapter
                        GlobalFunctions.getInstance().hideProgress()
                } else {
                    // Handle failures
                    GlobalFunctions.getInstance().hideProgress()
                }
            }?.addOnFailureListener {
                // Handle failures
                GlobalFunctions.getInstance().hideProgress()
            }
        } else {
            GlobalFunctions.getInstance().hideProgress()
            Toast.makeText(this, getString(R.string.please_upload_an_image), Toast.LENGTH_SHORT).show()
        }
    }

    //function to enable gps
    private fun onGPS() {
        // Prompt that cannot be dismissed by tapping outside. Yes opens the system location
        // settings and no just closes it; neither choice calls getLocation afterwards.
        val builder = AlertDialog.Builder(this)
        builder.setMessage(getString(R.string.enable_gps))
            .setCancelable(false)
            .setPositiveButton(getString(R.string.yes)) { dialog, id -> this.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }
            .setNegativeButton(getString(R.string.no)) { dialog, id -> dialog.cancel() }
        val alertDialog = builder.create()
        alertDialog.show()
    }


    // function to find current location of the device
    @SuppressLint("WrongConstant")
    private fun getLocation() {
        // Permission is requested only when both fine and coarse are denied, and then only fine is
        // asked for, using requestLocation. With either one granted, the last known fix is read.
        // Its coordinates are stored as strings, parsed back to Double and sent to the geocoder,
        // which replies to GeoCodeHandler.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                requestLocation
            )
        } else {
            val location = fusedLocationProviderClient.lastLocation
            location.addOnSuccessListener { loc ->
                // Got last known location. In some rare situations this can be null.
                if (loc != null) {
                    val latitude = loc.latitude
                    val longitude = loc.longitude
                    this.latitude = latitude.toString()
                    this.longitude = longitude.toString()
                    Log.e("latLong", "${this.latitude},${this.longitude}")
                    val Lat = this.latitude.toDouble()
                    val Lon = this.longitude.toDouble()
                    val locationAddress = LocationAddress()
                         locationAddress.getAddressFromLocation(
                        Lat,
                        Lon, applicationContext, GeoCodeHandler()
                    )

                } else {
                    // No cached fix: the coordinates keep their previous values and a toast tells
                    // the user.
                    Toast.makeText(this, getString(R.string.unable_to_find_location), Toast.LENGTH_SHORT).show()


                }
            }
        }
    }


    /**
     * Handler created inside the location success listener, so geocoder replies are handled on
     * that listener's thread, the main thread, where views can be updated.
     */
    inner class GeoCodeHandler : Handler() {

        /**
         * A message with what 1 carries locality and pincode in its bundle; any other value gives
         * empty strings for both.
         */
        override fun handleMessage(message: Message) {
            val locality: String? = if (message.what == 1) {
                val bundle = message.data
                bundle.getString("locality")
            } else {
                ""
            }
            val pincode = if (message.what == 1) {
                val bundle = message.data
                bundle.getString("pincode")
            } else {
                ""
            }

            // Only a non-empty pincode replaces pinCode, so an earlier value from the map pick
            // survives a lookup with no postal code.
            if (!pincode.isNullOrEmpty()) {
                this@AddPostActivity.pinCode = pincode
            }

            // The address field is set even when locality is empty or null. A reply with what
            // other than 1 therefore clears a typed address.
            this@AddPostActivity.address_ET_AAP.text = locality
        }
    }

    /**
     * The camera writes its full-size output into a new file from getImageFile. From Android N on,
     * a FileProvider content Uri under the app's provider authority is passed; on older versions,
     * a plain file Uri. The result returns as CAMERA_ACTION_PICK_REQUEST_CODE.
     */
    private fun openCamera() {
        val photoCaptureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val photoFile = getImageFile()
        val fileUri: Uri

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(
                this,
                "com.zalsabex.user.gccAuto.provider",
                photoFile
            )
        } else {
            fileUri = Uri.fromFile(photoFile)
        }
        photoCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
        startActivityForResult(photoCaptureIntent, CAMERA_ACTION_PICK_REQUEST_CODE)
    }

    /**
     * Creates an empty .jpg in the public DCIM/Camera folder. Its name is JPEG_, the current
     * millis and an underscore, followed by digits that createTempFile adds. Example: millis 1234
     * gives JPEG_1234_ followed by those digits and .jpg.
     */
    private fun getImageFile(): File {
        val imageFileName = "JPEG_" + System.currentTimeMillis() + "_"
        val storageDir = File(
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM
            ), "Camera"
        )
        val imageFile = File.createTempFile(
            imageFileName,  /* prefix */
            ".jpg",  /* suffix */
            storageDir /* directory */
        )
        // Stored with the file: scheme so that Uri.parse in onActivityResult yields a file Uri for
        // the crop source and destination.
        currentPhotoPath = "file:" + imageFile.absolutePath
        return imageFile
    }

    /**
     * Starts UCrop from this activity with a square aspect ratio; its result returns as
     * UCrop.REQUEST_CROP.
     */
    private fun openCropActivity(sourceUri: Uri, destinationUri: Uri) {
        UCrop.of(sourceUri, destinationUri)
            .withMaxResultSize(android.R.attr.maxWidth, android.R.attr.maxHeight)
            .withAspectRatio(5f, 5f)
            .start(this)
    }

    /**
     * Single-image picker using ACTION_GET_CONTENT over openable images. The result arrives as
     * PICK_IMAGE_GALLERY_REQUEST_CODE and goes on to cropping.
     */
    private fun openImagesDocument() {
        val pictureIntent = Intent(
            Intent.ACTION_GET_CONTENT
        )
        pictureIntent.type = "image/*"
        pictureIntent.addCategory(Intent.CATEGORY_OPENABLE)
        // The JPEG and PNG filter is added only from KitKat on; older versions accept any image
        // type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val mimeTypes = arrayOf("image/jpeg", "image/png")
            pictureIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        }
        startActivityForResult(
            Intent.createChooser(pictureIntent, "Select Picture"),
            PICK_IMAGE_GALLERY_REQUEST_CODE
        )
    }

    /**
     * Each of these checks returns true only when the named permission is granted to this app or
     * to its caller.
     */
    private fun checkWriteExternalPermission(): Boolean {
        val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
        val res: Int = checkCallingOrSelfPermission(permission)
        return res == PackageManager.PERMISSION_GRANTED
    }

    private fun checkReadExternalPermission(): Boolean {
        val permission = Manifest.permission.READ_EXTERNAL_STORAGE
        val res: Int = checkCallingOrSelfPermission(permission)
        return res == PackageManager.PERMISSION_GRANTED
    }

    private fun checkCameraPermission(): Boolean {
        val permission = Manifest.permission.CAMERA
        val res: Int = checkCallingOrSelfPermission(permission)
        return res == PackageManager.PERMISSION_GRANTED
    }
}
