/*
 * Lets the user edit an existing vehicle ad: it fetches the ad by the id in the launching intent,
 * fills a four-tab form from it, and sends the edited ad back through updateVehicle. onCreate
 * wires the tabs, the next/update button, the image picker and the address field, then starts the
 * detail request. Only that request's successful response calls detailsData, which loads the
 * country, make and year lists and sets up condition, and responseData, which binds the feature
 * lists. The category tree in data is shared state: spinners and radios are preselected from it,
 * the warranty radios write back into it, and insertVehicle sends it whole along with the trimmed
 * text fields, the id fields and the image list. Images go from picker or camera, through crop, to
 * uploadImage, which stores them in Firebase Storage and appends each download URL to image.
 */
package com.zalsabex.user.gccAuto.activities

import android.Manifest
import android.R.attr.maxHeight
import android.R.attr.maxWidth
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView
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
import com.zalsabex.user.gccAuto.apiServices.modelClass.EditVehickleResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.FilterListCarResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.Image
import com.zalsabex.user.gccAuto.apiServices.modelClass.InsertVehicleRequest
import com.zalsabex.user.gccAuto.apiServices.modelClass.YearResponse
import com.zalsabex.user.gccAuto.global.GlobalFunctions
import com.zalsabex.user.gccAuto.map.MapsActivity
import com.theartofdev.edmodo.cropper.CropImage
import com.yalantis.ucrop.UCrop

import java.io.File
import java.util.ArrayList
import java.util.UUID

import kotlin.jvm.internal.Ref

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import com.zalsabex.user.gccAuto.global.GlobalVariables

/**
 * State lives in fields because several asynchronous callbacks fill the screen and insertVehicle
 * reads it back later. A lateinit field read before its callback or listener has set it throws
 * UninitializedPropertyAccessException.
 */
class EditPostActivity : AppCompatActivity() {
    /**
     * Comes from the "Id" intent extra. It is parsed to Int for the detail request, sent back as a
     * string in the update request, and put back under "Id" whenever a retry restarts this
     * activity.
     */
    private lateinit var vehicleId: String
    /**
     * Read once when the activity object is constructed and passed as the first argument of every
     * API call in this class.
     */
    private val token: String = GlobalVariables.getInstance().SHARED_PREFERENCE_TOKEN
    /**
     * Assigned only when the detail response is successful and has a body; everything that reads
     * it runs after that point.
     */
    private lateinit var vehicleDetail: EditVehickleResponse
    private var sVersion: String = ""
    /**
     * Holds the ad's condition code from the detail response. detailsData reads it to preselect
     * the condition spinner, so detailsData must run only after the response has set it, which is
     * the only place it is called from.
     */
    private lateinit var sCondition: String
    lateinit var sCity: String
    /**
     * Compared against country ids in the country callback to preselect the spinner; the "" start
     * lets that check skip preselection when nothing was loaded.
     */
    private lateinit var sCountry: String
    /**
     * Language value from GlobalFunctions, passed to every API call so the server can answer in
     * that language.
     */
    private lateinit var lang:String

    /**
     * Index of the visible tab: 0 details, 1 extra features, 2 vehicle data, 3 equipment. Each tab
     * click and each step of the next button sets it, and the button's when-branch reads it to
     * decide which tab comes next.
     */
    private var position: Int = 0

    /**
     * Ids sent in the update request. countryId, cityId, yearId, makeId, modelId and
     * registrationYearId are read by insertVehicle but not assigned anywhere in this class, so
     * they must be set from outside it first; conditionId is set by the condition listener in
     * detailsData.
     */
    lateinit var countryId: String
    lateinit var cityId: String
    lateinit var yearId: String
    private lateinit var conditionId: String
    lateinit var makeId: String
    lateinit var modelId: String
    lateinit var registrationYearId: String
    lateinit var horsepowerId: String
    lateinit var cylinderId: String
    lateinit var carSpecsId: String

    /**
     * Filled from the form in insertVehicle right before the request is built; the values copied
     * here from the detail response are overwritten at that point.
     */
    private lateinit var mileage: String
    private lateinit var price: String
    private lateinit var phoneNumber: String
    private lateinit var address: String
    private lateinit var description: String
    /**
     * Root reference of the default Firebase Storage bucket; uploadImage creates one child under
     * images/ for every file.
     */
    private var storageReference: StorageReference? = null
    /**
     * The Uri that uploadImage sends next. Every caller assigns it immediately before calling
     * uploadImage, because uploadImage takes no argument and reads this field instead.
     */
    private var filePath: Uri? = null
    private lateinit var firebaseStore: FirebaseStorage
    /**
     * Title lists backing the make and country spinners. The callbacks append to them, so position
     * i in a spinner matches index i of the response list only because each list starts empty.
     */
    val make = ArrayList<String>()
    val model = ArrayList<String>()
    val country = ArrayList<String>()
    val city = ArrayList<String>()
    /**
     * Images uploaded during this session, one Image per finished upload, sent whole as the image
     * list of the update request.
     */
    private var image = ArrayList<Image>()
    /**
     * Number of items in a multi-select result, set in onActivityResult and used as the loop bound
     * for uploading them.
     */
    private var count = 0
    /**
     * sMake holds the ad's make id and is compared with make ids in the make callback. sYear holds
     * the registration year and is compared with year titles, not ids, in the year callback.
     */
    private lateinit var sMake: String
    lateinit var sModel: String
    private lateinit var sMonth: String
    private lateinit var sYear: String

    //google maps
    private var latitude: String = ""
    /**
     * Latitude, longitude and pinCode come from the loaded ad and are replaced when the map screen
     * returns a result.
     */
    private var longitude: String = ""
    /**
     * Starts empty and is sent as the zip code in the update request.
     */
    private var pinCode: String = ""

    /**
     * Request codes that let onActivityResult tell a camera capture (1011) from a gallery pick
     * (1001), both of which then go through UCrop.
     */
    val CAMERA_ACTION_PICK_REQUEST_CODE = 1011
    val PICK_IMAGE_GALLERY_REQUEST_CODE = 1001

    /**
     * Request code for the multi-select picker in openGalleryForImages; its results are uploaded
     * without cropping.
     */
    private val fileCode = 200

    /**
     * Category tree from the detail response. Index 0 holds the detail spinners and warranty, 3
     * the extra features, 1 the vehicle data and 2 the equipment lists, as bound in onCreate and
     * responseData. It is lateinit, so responseData and the warranty listener rely on the detail
     * response having set it.
     */
    lateinit var data:List<CategoryX>


    /**
     * The two-argument Html.fromHtml with FROM_HTML_MODE_LEGACY, used when the description is
     * filled, needs API 24.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_post)


        firebaseStore = FirebaseStorage.getInstance()
        // Both calls use the same default FirebaseStorage instance; storageReference is the root
        // that uploadImage works under.
        storageReference = FirebaseStorage.getInstance().reference

        lang = GlobalFunctions.getInstance().getLanguage(this).toString()

        // This progress dialog stays up until the detail request answers; its response and failure
        // callbacks, and the country and make callbacks, hide it.
        GlobalFunctions.getInstance().showProgress(this, getString(R.string.loading))

        // Leaves for MyAdsActivity and finishes this screen, the same as onBackPressed, so the
        // back button never returns to a stale edit form.
        findViewById<ImageButton>(R.id.back_BTN_AAP).setOnClickListener {
            val i = Intent(this, MyAdsActivity::class.java)
            startActivity(i)
            finish()
        }

        // These start as "" so that the != "" checks in the country and make callbacks skip
        // preselection when no value was loaded. sMonth and sYear get no start value and stay
        // unset until the detail response assigns them.
        sMake = ""
        sModel = ""
        sCity = ""
        sCountry = ""

        // The !! throws a NullPointerException if the "Id" extra is missing, and parseInt throws
        // NumberFormatException if it is not a decimal integer; "42" becomes 42.
        vehicleId = intent.getStringExtra("Id")!!
        var id: Int = Integer.parseInt(vehicleId)

        //hit editVehicle Data api
        UserApiClient.getUserClient.editVehicleDetail(token, id, lang)
            .enqueue(object :
                Callback<EditVehickleResponse> {
                override fun onResponse(
                    call: Call<EditVehickleResponse>,
                    response: Response<EditVehickleResponse>
                ) {
                    GlobalFunctions.getInstance().hideProgress()

                    // A successful response with a null body only hides the progress dialog,
                    // leaving the form empty; a non-2xx status shows a toast.
                    when (response.isSuccessful) {
                        true -> {


                            if (response.body() != null) {

                                vehicleDetail = response.body()!!

                                data = vehicleDetail.category

                                // The ad's values are copied into fields first, because
                                // detailsData and insertVehicle read these fields rather than
                                // vehicleDetail.
                                sCondition = vehicleDetail.conditions
                                sMake = vehicleDetail.make_id
                                sModel = vehicleDetail.model_id
                                sMonth = vehicleDetail.registration_month
                                sYear = vehicleDetail.registration_year
                                sVersion = vehicleDetail.version_id

                                mileage = vehicleDetail.mileage
                                price = vehicleDetail.price
                                phoneNumber = vehicleDetail.phone_number
                                sCity = vehicleDetail.city_id
                                sCountry = vehicleDetail.country_id
                                // The map screen replaces these three values when it returns;
                                // until then the update request sends the ad's stored location
                                // back unchanged.
                                latitude = vehicleDetail.latitude
                                longitude = vehicleDetail.longitude
                                pinCode = vehicleDetail.zipcode

                                //cylinder
                                val cylinder = ArrayList<String>()
                                // The detail list of category 0, sub-category 0, is read by fixed
                                // index, as AddPostActivity writes it: 0 warranty, 1 car specs, 2
                                // horsepower, 3 exterior colour, 4 interior colour, 5 cylinders. A
                                // response with fewer than six details throws IndexOutOfBoundsException.
                                val cylinders = data[0].sub_category[0].detail
                                // Each option's title becomes one spinner row, so row i of the
                                // spinner is option i.
                                val cylinder_data = cylinders[5].option

                                for (item in cylinder_data) {
                                    cylinder.add(item.title)
                                }

                                // Spinner rows are the option titles in order, so the listener and
                                // the preselect loop below can both use the spinner position as an
                                // index into option.
                                val cylinderAdapter = ArrayAdapter(
                                    this@EditPostActivity,
                                    android.R.layout.simple_spinner_dropdown_item,
                                    cylinder
                                )

                                cylinderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                                findViewById<Spinner>(R.id.noOfCylinders_ET_EAP)?.adapter = cylinderAdapter
                                findViewById<Spinner>(R.id.noOfCylinders_ET_EAP)?.onItemSelectedListener =
                                    CylinderSpinnerSelectedListener(this@EditPostActivity)


                                // Selects the row whose option id equals the stored value. The
                                // loop starts at 1 because row 0 is already the spinner's default
                                // selection. With ids ["5","6","7"] and value "7", row 2 is
                                // selected; with fewer than two options the range 1..size-1 is
                                // empty and nothing changes.
                                for (i in 1..(data[0].sub_category[0].detail[5].option.size - 1)) {
                                    if (data[0].sub_category[0].detail[5].value == data[0].sub_category[0].detail[5].option[i].id) {
                                        findViewById<Spinner>(R.id.noOfCylinders_ET_EAP).setSelection(
                                            i
                                        )
                                    }
                                }


                                //horsepower
                                val horsepower = ArrayList<String>()
                                val horsepowers = data[0].sub_category[0].detail
                                // The same detail list as above, read at index 2 for horsepower;
                                // the adapter and preselect loop follow the cylinder pattern.
                                val horsepower_data = horsepowers[2].option

                                for (item in horsepower_data) {
                                    horsepower.add(item.title)
                                }

                                val horsepowerAdapter = ArrayAdapter(
                                    this@EditPostActivity,
                                    android.R.layout.simple_spinner_dropdown_item,
                                    horsepower
                                )

                                horsepowerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                                findViewById<Spinner>(R.id.horsePower_ET_EAP)?.adapter = horsepowerAdapter
                                findViewById<Spinner>(R.id.horsePower_ET_EAP)?.onItemSelectedListener =
                                    HorsepowerSpinnerSelectedListener(this@EditPostActivity)


                                // Preselects horsepower the same way: the first match at index 1
                                // or later moves the spinner, and no match leaves row 0.
                                for (i in 1..(data[0].sub_category[0].detail[2].option.size - 1)) {
                                    if (data[0].sub_category[0].detail[2].value == data[0].sub_category[0].detail[2].option[i].id) {
                                        findViewById<Spinner>(R.id.horsePower_ET_EAP).setSelection(
                                            i
                                        )
                                    }
                                }


                                //carSpecs
                                val carSpecs = ArrayList<String>()
                                val carSpecifications = data[0].sub_category[0].detail
                                // Car specs are read from detail index 1 and built the same way as
                                // the two spinners above.
                                val carSpecs_data = carSpecifications[1].option

                                for (item in carSpecs_data) {
                                    carSpecs.add(item.title)
                                }

                                val carSpecsAdapter = ArrayAdapter(
                                    this@EditPostActivity,
                                    android.R.layout.simple_spinner_dropdown_item,
                                    carSpecs
                                )

                                carSpecsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                                findViewById<Spinner>(R.id.car_specs_ET_EAP)?.adapter = carSpecsAdapter
                                findViewById<Spinner>(R.id.car_specs_ET_EAP)?.onItemSelectedListener =
                                    CarSpecsSpinnerSelectedListener(this@EditPostActivity)


                                // Preselects car specs by matching option ids against the stored
                                // value, starting at row 1 for the reason given for cylinders.
                                for (i in 1..(data[0].sub_category[0].detail[1].option.size - 1)) {
                                    if (data[0].sub_category[0].detail[1].value == data[0].sub_category[0].detail[1].option[i].id) {
                                        findViewById<Spinner>(R.id.car_specs_ET_EAP).setSelection(
                                            i
                                        )
                                    }
                                }


                                //warranty
                                if (data[0].sub_category[0].detail[0].value == data[0].sub_category[0].detail[0].option[0].id) {
                                    findViewById<RadioButton>(R.id.yes_editPost).isChecked = true
                                } else {
                                    if (data[0].sub_category[0].detail[0].value == data[0].sub_category[0].detail[0].option[1].id) {
                                        findViewById<RadioButton>(R.id.no_editPost).isChecked = true
                                    }
                                }

                                // Copies the checked radio back into data. When the radio was
                                // checked from the stored value this rewrites the same id; when
                                // the layout already had a radio checked and the value matched
                                // neither option, that radio's option is written.
                                if (findViewById<RadioButton>(R.id.yes_editPost).isChecked) {
                                    data[0].sub_category[0].detail[0].value =
                                        data[0].sub_category[0].detail[0].option[0].id
                                } else if (findViewById<RadioButton>(R.id.no_editPost).isChecked) {
                                    data[0].sub_category[0].detail[0].value =
                                        data[0].sub_category[0].detail[0].option[1].id
                                }

                                // Keeps the warranty value in data in step with the radios,
                                // because data is sent whole in the update request. option[0]
                                // stands for yes and option[1] for no, as in AddPostActivity.
                                findViewById<RadioGroup>(R.id.warranty_ET_EAP).setOnCheckedChangeListener { group, checkedId ->
                                    if (findViewById<RadioButton>(R.id.yes_editPost).isChecked) {
                                        data[0].sub_category[0].detail[0].value =
                                            data[0].sub_category[0].detail[0].option[0].id
                                    } else if (findViewById<RadioButton>(R.id.no_editPost).isChecked) {
                                        data[0].sub_category[0].detail[0].value =
                                            data[0].sub_category[0].detail[0].option[1].id
                                    }
                                }


                                // The custom adapter receives the option objects themselves rather
                                // than titles, so spinner position i still maps to options[i] for
                                // the preselect loop.
                                val options = data[0].sub_category[0].detail[4].option
                                var adapter = CustomDropDownAdapter(this@EditPostActivity, options)
                                findViewById<Spinner>(R.id.interior_colour_ET_EAP)?.adapter = adapter
                                findViewById<Spinner>(R.id.interior_colour_ET_EAP)?.onItemSelectedListener =
                                    InteriorColourSpinnerSelectedListener(this@EditPostActivity)

                                // Preselects the interior colour by option id, leaving row 0 when
                                // nothing from index 1 on matches.
                                for (i in 1..(data[0].sub_category[0].detail[4].option.size - 1)) {
                                    if (data[0].sub_category[0].detail[4].value == data[0].sub_category[0].detail[4].option[i].id) {
                                        findViewById<Spinner>(R.id.interior_colour_ET_EAP).setSelection(
                                            i
                                        )
                                    }
                                }


                                // The exterior colour list is detail index 3 and is handled
                                // exactly like the interior colour.
                                val options_exterior =
                                    data[0].sub_category[0].detail[3].option
                                var adapter_exterior =
                                    CustomDropDownAdapter(this@EditPostActivity, options_exterior)
                                findViewById<Spinner>(R.id.exterior_colour_ET_EAP)?.adapter =
                                    adapter_exterior
                                findViewById<Spinner>(R.id.exterior_colour_ET_EAP)?.onItemSelectedListener =
                                    ExteriorColourSpinnerSelectedListener(this@EditPostActivity)

                                for (i in 1..(data[0].sub_category[0].detail[3].option.size - 1)) {
                                    if (data[0].sub_category[0].detail[3].value == data[0].sub_category[0].detail[3].option[i].id) {
                                        findViewById<Spinner>(R.id.exterior_colour_ET_EAP).setSelection(
                                            i
                                        )
                                    }
                                }


                                // Only the spinner's prompt text is set here; the condition and
                                // year selections themselves are made in detailsData once their
                                // lists exist.
                                findViewById<Spinner>(R.id.conditionSpinner).prompt =
                                    (vehicleDetail.conditions)

                                findViewById<Spinner>(R.id.registrationYearSpinner).prompt =
                                    (vehicleDetail.registration_year)

                                findViewById<TextInputEditText>(R.id.mileage_ET_AAP).setText(
                                    vehicleDetail.mileage
                                )

                                findViewById<TextInputEditText>(R.id.price_ET_AAP).setText(
                                    vehicleDetail.price
                                )

                                findViewById<TextInputEditText>(R.id.phoneNumber_ET_AAP)
                                    .setText(vehicleDetail.phone_number)

                                // The description is stored as HTML. fromHtml turns it into styled
                                // text here, and insertVehicle converts the edited text back with
                                // Html.toHtml before sending it.
                                findViewById<TextInputEditText>(R.id.description_ET_AAP)
                                    .setText(Html.fromHtml(vehicleDetail.description, Html.FROM_HTML_MODE_LEGACY))

                                // The address sits in a text view rather than an input; tapping it
                                // opens the map screen, which supplies the new address and
                                // coordinates.
                                findViewById<MaterialTextView>(R.id.address_ET_EAP)
                                    .setText(vehicleDetail.address)


                                val images = vehicleDetail.image

                                if ((images != null) && images.isNotEmpty()) {
                                    // imageCount counts image, the upload list. 5 or more
                                    // entries give 3 columns, otherwise 2.
                                    val imageCount = image.size
                                    val spanCount = when {
                                        imageCount > 4 -> 3
                                        else -> 2
                                    }

                                    // The grid shows the ad's stored images. uploadImage later
                                    // sets a new adapter over the upload list, image, in place of
                                    // this one.
                                    findViewById<RecyclerView>(R.id.profilePic).layoutManager =
                                        GridLayoutManager(
                                            this@EditPostActivity,
                                            spanCount
                                        )
                                    val adapter = SelectedImageAdapter(vehicleDetail.image)
                                    findViewById<RecyclerView>(R.id.profilePic).setHasFixedSize(true)
                                    findViewById<RecyclerView>(R.id.profilePic).adapter = adapter
                                }


                                // Both calls need the fields and data just assigned, which is why
                                // they run from this callback and not from onCreate.
                                detailsData()

                                responseData()
                                GlobalFunctions.getInstance().hideProgress()
                            }
                            // Reached on every successful status, with or without a body, so the
                            // progress dialog is hidden in both cases.
                            GlobalFunctions.getInstance().hideProgress()
                        }
                        else -> {
                            // A non-2xx status shows a generic toast and leaves the form empty,
                            // with no retry dialog.
                            Toast.makeText(
                                this@EditPostActivity,
                                getString(R.string.somthing_went_wrong),
                                Toast.LENGTH_SHORT
                            ).show()

                            GlobalFunctions.getInstance().hideProgress()
                        }
                    }
                }

                // A network failure offers a retry dialog; retry starts a fresh copy of this
                // activity with the same Id and finishes this one, so loading starts again from
                // scratch.
                override fun onFailure(call: Call<EditVehickleResponse>, t: Throwable) {
                    GlobalFunctions.getInstance().hideProgress()
                    val builder = AlertDialog.Builder(this@EditPostActivity)
                    builder.setTitle(getString(R.string.connection_problem))
                    builder.setMessage(getString(R.string.please_connect_to_internet))
                    builder.setIcon(android.R.drawable.ic_dialog_alert)
                    builder.setPositiveButton(getString(R.string.retry)) { dialog, which ->

                        val i = Intent(this@EditPostActivity, this@EditPostActivity::class.java)
                        i.putExtra("Id", vehicleId)
                        startActivity(i)
                        finish()
                    }
                    val dialog: AlertDialog = builder.create()
                    dialog.setCancelable(true)
                    dialog.show()
                }
            })

        // The four tab titles each show one of the four layouts, darken their own title and grey
        // the others, set the button label and store the tab index in position. Tabs can be opened
        // in any order; only the next button validates the details tab.
        findViewById<MaterialTextView>(R.id.details_TV_AAP).setOnClickListener {
            findViewById<LinearLayout>(R.id.detail_layout_AAP).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.edit_extra_features_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.edit_vehicle_detail_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.edit_equipment_layout).visibility = View.GONE
            findViewById<MaterialTextView>(R.id.details_TV_AAP).setTextColor(getColor(R.color.black))
            findViewById<MaterialTextView>(R.id.extra_features_TV_AAP).setTextColor(getColor(R.color.grey_font))
            findViewById<MaterialTextView>(R.id.vehicle_data_TV_AAP).setTextColor(getColor(R.color.grey_font))
            findViewById<MaterialTextView>(R.id.equipment_TV_AAP).setTextColor(getColor(R.color.grey_font))
            // The button label on the details tab is next; extra features and vehicle data show
            // skip; equipment shows update_vehicle, which is what the button click checks to
            // decide whether to submit.
            findViewById<Button>(R.id.addPost_BTN_AAP).text = getText(R.string.next)

            position = 0
        }

        findViewById<MaterialTextView>(R.id.extra_features_TV_AAP).setOnClickListener {
            findViewById<LinearLayout>(R.id.detail_layout_AAP).visibility = View.GONE
            findViewById<LinearLayout>(R.id.edit_extra_features_layout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.edit_vehicle_detail_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.edit_equipment_layout).visibility = View.GONE
            findViewById<MaterialTextView>(R.id.details_TV_AAP).setTextColor(getColor(R.color.grey_font))
            findViewById<MaterialTextView>(R.id.extra_features_TV_AAP).setTextColor(getColor(R.color.black))
            findViewById<MaterialTextView>(R.id.vehicle_data_TV_AAP).setTextColor(getColor(R.color.grey_font))
            findViewById<MaterialTextView>(R.id.equipment_TV_AAP).setTextColor(getColor(R.color.grey_font))
            findViewById<Button>(R.id.addPost_BTN_AAP).text = getText(R.string.skip)

            position = 1
        }

        findViewById<MaterialTextView>(R.id.vehicle_data_TV_AAP).setOnClickListener {
            findViewById<LinearLayout>(R.id.detail_layout_AAP).visibility = View.GONE
            findViewById<LinearLayout>(R.id.edit_extra_features_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.edit_vehicle_detail_layout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.edit_equipment_layout).visibility = View.GONE
            findViewById<MaterialTextView>(R.id.details_TV_AAP).setTextColor(getColor(R.color.grey_font))
            findViewById<MaterialTextView>(R.id.extra_features_TV_AAP).setTextColor(getColor(R.color.grey_font))
            findViewById<MaterialTextView>(R.id.vehicle_data_TV_AAP).setTextColor(getColor(R.color.black))
            findViewById<MaterialTextView>(R.id.equipment_TV_AAP).setTextColor(getColor(R.color.grey_font))
            findViewById<Button>(R.id.addPost_BTN_AAP).text = getText(R.string.skip)

            position = 2
        }

        findViewById<MaterialTextView>(R.id.equipment_TV_AAP).setOnClickListener {
            findViewById<LinearLayout>(R.id.detail_layout_AAP).visibility = View.GONE
            findViewById<LinearLayout>(R.id.edit_extra_features_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.edit_vehicle_detail_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.edit_equipment_layout).visibility = View.VISIBLE
            findViewById<MaterialTextView>(R.id.details_TV_AAP).setTextColor(getColor(R.color.grey_font))
            findViewById<MaterialTextView>(R.id.extra_features_TV_AAP).setTextColor(getColor(R.color.grey_font))
            findViewById<MaterialTextView>(R.id.vehicle_data_TV_AAP).setTextColor(getColor(R.color.grey_font))
            findViewById<MaterialTextView>(R.id.equipment_TV_AAP).setTextColor(getColor(R.color.black))
            // Setting this label is what makes the next button click submit, because the click
            // handler tests the label before it looks at position.
            findViewById<Button>(R.id.addPost_BTN_AAP).text = getText(R.string.update_vehicle)

            position = 3
        }



        // Submits when the label equals update_vehicle, which every shown path sets together with
        // position 3; that is why the when below has no branch for 3. Otherwise the button moves
        // one tab forward from position, validating only when leaving the details tab.
        findViewById<Button>(R.id.addPost_BTN_AAP).setOnClickListener {
            val addPostButtonName = findViewById<Button>(R.id.addPost_BTN_AAP).text
            if (addPostButtonName == getString(R.string.update_vehicle)) {
                insertVehicle()
            } else {
                when (position) {
                    0 -> {
                        // The five required fields are checked in order and only the first empty
                        // one is flagged: with mileage filled and price empty, price gets the
                        // error and the details tab stays open. The checks use the raw text, so a
                        // field holding only spaces passes here, although insertVehicle trims it.
                        if (findViewById<TextInputEditText>(R.id.mileage_ET_AAP).text.isNullOrEmpty()) {
                            findViewById<LinearLayout>(R.id.detail_layout_AAP).visibility =
                                View.VISIBLE
                            findViewById<LinearLayout>(R.id.edit_extra_features_layout).visibility =
                                View.GONE
                            findViewById<LinearLayout>(R.id.edit_vehicle_detail_layout).visibility =
                                View.GONE
                            findViewById<LinearLayout>(R.id.edit_equipment_layout).visibility =
                                View.GONE
                            findViewById<MaterialTextView>(R.id.details_TV_AAP).setTextColor(
                                getColor(
                                    R.color.black
                                )
                            )
                            findViewById<MaterialTextView>(R.id.extra_features_TV_AAP).setTextColor(
                                getColor(
                                    R.color.grey_font
                                )
                            )
                            findViewById<MaterialTextView>(R.id.vehicle_data_TV_AAP).setTextColor(
                                getColor(
                                    R.color.grey_font
                                )
                            )
                            findViewById<MaterialTextView>(R.id.equipment_TV_AAP).setTextColor(
                                getColor(
                                    R.color.grey_font
                                )
                            )

                            findViewById<TextInputEditText>(R.id.mileage_ET_AAP).error =
                                getString(R.string.empty_data)
                        } else if (findViewById<TextInputEditText>(R.id.price_ET_AAP).text.isNullOrEmpty()) {
                            findViewById<LinearLayout>(R.id.detail_layout_AAP).visibility =
                                View.VISIBLE
                            findViewById<LinearLayout>(R.id.edit_extra_features_layout).visibility =
                                View.GONE
                            findViewById<LinearLayout>(R.id.edit_vehicle_detail_layout).visibility =
                                View.GONE
                            findViewById<LinearLayout>(R.id.edit_equipment_layout).visibility =
                                View.GONE
                            findViewById<MaterialTextView>(R.id.details_TV_AAP).setTextColor(
                                getColor(
                                    R.color.black
                                )
                            )
                            findViewById<MaterialTextView>(R.id.extra_features_TV_AAP).setTextColor(
                                getColor(
                                    R.color.grey_font
                                )
                            )
                            findViewById<MaterialTextView>(R.id.vehicle_data_TV_AAP).setTextColor(
                                getColor(
                                    R.color.grey_font
                                )
                            )
                            findViewById<MaterialTextView>(R.id.equipment_TV_AAP).setTextColor(
                                getColor(
                                    R.color.grey_font
                                )
                            )

                            findViewById<TextInputEditText>(R.id.price_ET_AAP).error =
                                getString(R.string.empty_data)
                        } else if (findViewById<TextInputEditText>(R.id.phoneNumber_ET_AAP).text.isNullOrEmpty()) {
                            findViewById<LinearLayout>(R.id.detail_layout_AAP).visibility =
                                View.VISIBLE
                            findViewById<LinearLayout>(R.id.edit_extra_features_layout).visibility =
                                View.GONE
                            findViewById<LinearLayout>(R.id.edit_vehicle_detail_layout).visibility =
                                View.GONE
                            findViewById<LinearLayout>(R.id.edit_equipment_layout).visibility =
                                View.GONE
                            findViewById<MaterialTextView>(R.id.details_TV_AAP).setTextColor(
                                getColor(
                                    R.color.black
                                )
                            )
                            findViewById<MaterialTextView>(R.id.extra_features_TV_AAP).setTextColor(
                                getColor(
                                    R.color.grey_font
                                )
                            )
                            findViewById<MaterialTextView>(R.id.vehicle_data_TV_AAP).setTextColor(
                                getColor(
                                    R.color.grey_font
                                )
                            )
                            findViewById<MaterialTextView>(R.id.equipment_TV_AAP).setTextColor(
                                getColor(
                                    R.color.grey_font
                                )
                            )

                            findViewById<TextInputEditText>(R.id.phoneNumber_ET_AAP).error =
                                getString(R.string.empty_data)
                        } else if (findViewById<TextInputEditText>(R.id.description_ET_AAP).text.isNullOrEmpty()) {
                            findViewById<LinearLayout>(R.id.detail_layout_AAP).visibility =
                                View.VISIBLE
                            findViewById<LinearLayout>(R.id.edit_extra_features_layout).visibility =
                                View.GONE
                            findViewById<LinearLayout>(R.id.edit_vehicle_detail_layout).visibility =
                                View.GONE
                            findViewById<LinearLayout>(R.id.edit_equipment_layout).visibility =
                                View.GONE
                            findViewById<MaterialTextView>(R.id.details_TV_AAP).setTextColor(
                                getColor(
                                    R.color.black
                                )
                            )
                            findViewById<MaterialTextView>(R.id.extra_features_TV_AAP).setTextColor(
                                getColor(
                                    R.color.grey_font
                                )
                            )
                            findViewById<MaterialTextView>(R.id.vehicle_data_TV_AAP).setTextColor(
                                getColor(
                                    R.color.grey_font
                                )
                            )
                            findViewById<MaterialTextView>(R.id.equipment_TV_AAP).setTextColor(
                                getColor(
                                    R.color.grey_font
                                )
                            )
                            findViewById<TextInputEditText>(R.id.description_ET_AAP).error =
                                getString(R.string.empty_data)
                        } else if (findViewById<MaterialTextView>(R.id.address_ET_EAP).text.isNullOrEmpty()) {
                            findViewById<LinearLayout>(R.id.detail_layout_AAP).visibility =
                                View.VISIBLE
                            findViewById<LinearLayout>(R.id.edit_extra_features_layout).visibility =
                                View.GONE
                            findViewById<LinearLayout>(R.id.edit_vehicle_detail_layout).visibility =
                                View.GONE
                            findViewById<LinearLayout>(R.id.edit_equipment_layout).visibility =
                                View.GONE
                            findViewById<MaterialTextView>(R.id.details_TV_AAP).setTextColor(
                                getColor(
                                    R.color.black
                                )
                            )
                            findViewById<MaterialTextView>(R.id.extra_features_TV_AAP).setTextColor(
                                getColor(
                                    R.color.grey_font
                                )
                            )
                            findViewById<MaterialTextView>(R.id.vehicle_data_TV_AAP).setTextColor(
                                getColor(
                                    R.color.grey_font
                                )
                            )
                            findViewById<MaterialTextView>(R.id.equipment_TV_AAP).setTextColor(
                                getColor(
                                    R.color.grey_font
                                )
                            )

                            findViewById<MaterialTextView>(R.id.address_ET_EAP).error =
                                getString(R.string.empty_data)
                        } else {
                            findViewById<LinearLayout>(R.id.detail_layout_AAP).visibility =
                                View.GONE
                            findViewById<LinearLayout>(R.id.edit_extra_features_layout).visibility =
                                View.VISIBLE
                            findViewById<LinearLayout>(R.id.edit_vehicle_detail_layout).visibility =
                                View.GONE
                            findViewById<LinearLayout>(R.id.edit_equipment_layout).visibility =
                                View.GONE
                            findViewById<MaterialTextView>(R.id.details_TV_AAP).setTextColor(
                                getColor(
                                    R.color.grey_font
                                )
                            )
                            findViewById<MaterialTextView>(R.id.extra_features_TV_AAP).setTextColor(
                                getColor(
                                    R.color.black
                                )
                            )
                            findViewById<MaterialTextView>(R.id.vehicle_data_TV_AAP).setTextColor(
                                getColor(
                                    R.color.grey_font
                                )
                            )
                            findViewById<MaterialTextView>(R.id.equipment_TV_AAP).setTextColor(
                                getColor(
                                    R.color.grey_font
                                )
                            )

                            findViewById<Button>(R.id.addPost_BTN_AAP).text =
                                getString(R.string.skip)
                            position = 1
                        }
                    }
                    // From extra features the button moves to vehicle data without validation,
                    // keeping the skip label.
                    1 -> {
                        findViewById<LinearLayout>(R.id.detail_layout_AAP).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.edit_extra_features_layout).visibility =
                            View.GONE
                        findViewById<LinearLayout>(R.id.edit_vehicle_detail_layout).visibility =
                            View.VISIBLE
                        findViewById<LinearLayout>(R.id.edit_equipment_layout).visibility =
                            View.GONE
                        findViewById<MaterialTextView>(R.id.details_TV_AAP).setTextColor(getColor(R.color.grey_font))
                        findViewById<MaterialTextView>(R.id.extra_features_TV_AAP).setTextColor(
                            getColor(
                                R.color.grey_font
                            )
                        )
                        findViewById<MaterialTextView>(R.id.vehicle_data_TV_AAP).setTextColor(
                            getColor(
                                R.color.black
                            )
                        )
                        findViewById<MaterialTextView>(R.id.equipment_TV_AAP).setTextColor(
                            getColor(
                                R.color.grey_font
                            )
                        )
                        findViewById<Button>(R.id.addPost_BTN_AAP).text = getString(R.string.skip)
                        position = 2
                    }
                    // From vehicle data it moves to equipment and relabels the button
                    // update_vehicle, so the next click submits.
                    2 -> {
                        findViewById<LinearLayout>(R.id.detail_layout_AAP).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.edit_extra_features_layout).visibility =
                            View.GONE
                        findViewById<LinearLayout>(R.id.edit_vehicle_detail_layout).visibility =
                            View.GONE
                        findViewById<LinearLayout>(R.id.edit_equipment_layout).visibility =
                            View.VISIBLE
                        findViewById<MaterialTextView>(R.id.details_TV_AAP).setTextColor(getColor(R.color.grey_font))
                        findViewById<MaterialTextView>(R.id.extra_features_TV_AAP).setTextColor(
                            getColor(
                                R.color.grey_font
                            )
                        )
                        findViewById<MaterialTextView>(R.id.vehicle_data_TV_AAP).setTextColor(
                            getColor(
                                R.color.grey_font
                            )
                        )
                        findViewById<MaterialTextView>(R.id.equipment_TV_AAP).setTextColor(
                            getColor(
                                R.color.black
                            )
                        )
                        findViewById<Button>(R.id.addPost_BTN_AAP).text =
                            getString(R.string.update_vehicle)
                        position = 3
                    }
                }
            }
        }

        // Shows the camera/gallery panel and attaches the four option listeners. Each click
        // replaces the previous listeners, because setOnClickListener keeps only one listener per
        // view. Each option hides the panel right away, whether it opened the picker or asked for
        // permissions.
        findViewById<ImageButton>(R.id.addImage).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.cameraGallery).visibility = View.VISIBLE

            // The file picker needs read and write storage permission. When either is missing they
            // are requested with code 1, and onRequestPermissionsResult opens the picker after a
            // grant.
            findViewById<ImageButton>(R.id.files).setOnClickListener {
                if (checkWriteExternalPermission()
                    && checkReadExternalPermission()
                ) openImagesDocument()
                else ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), 1

                )
                findViewById<ConstraintLayout>(R.id.cameraGallery).visibility = View.GONE

            }

            // The text label under the files icon does the same as the icon, so either one opens
            // the picker.
            findViewById<TextView>(R.id.filesTv).setOnClickListener {
                if (checkWriteExternalPermission()
                    && checkReadExternalPermission()
                ) openImagesDocument()
                else ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), 1

                )
                findViewById<ConstraintLayout>(R.id.cameraGallery).visibility = View.GONE

            }

            // The camera needs read, write and camera permission; when any is missing all three
            // are requested with code 2, and onRequestPermissionsResult opens the camera only when
            // every one is granted.
            findViewById<ImageButton>(R.id.camera).setOnClickListener {
                if (checkWriteExternalPermission()
                    && checkReadExternalPermission()
                    && checkCameraPermission()
                ) openCamera()
                else ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                    ), 2
                )
                findViewById<ConstraintLayout>(R.id.cameraGallery).visibility = View.GONE

            }

            // The text label under the camera icon does the same as the icon.
            findViewById<TextView>(R.id.cameraTv).setOnClickListener {
                if (checkWriteExternalPermission()
                    && checkReadExternalPermission()
                    && checkCameraPermission()
                ) openCamera()
                else ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                    ), 2
                )
                findViewById<ConstraintLayout>(R.id.cameraGallery).visibility = View.GONE

            }

        }


        // Passes the current trimmed address to MapsActivity under the extra key "1" and waits for
        // a result with REQUEST_CODE_FOR_ADD_ADDRESS, which onActivityResult uses to set the
        // address, coordinates and pin code.
        findViewById<MaterialTextView>(R.id.address_ET_EAP).setOnClickListener {
            val address = findViewById<MaterialTextView>(R.id.address_ET_EAP).text.toString().trim()
            var intent = Intent(
                this,
                MapsActivity::class.java
            )
            intent.putExtra("1", address)
            startActivityForResult(
                intent,
                GlobalVariables.getInstance().REQUEST_CODE_FOR_ADD_ADDRESS
            )
        }
    }

    /**
     * Starts three independent requests (countries, makes, years) and builds the condition spinner
     * locally. The callbacks can arrive in any order, and each fills only its own spinner and
     * preselects the ad's value, so none depends on another.
     */
    private fun detailsData() {
        //hit country list api
        UserApiClient.getUserClient.countryList(token, lang)
            .enqueue(object :
                Callback<CountryResponse> {
                override fun onResponse(
                    call: Call<CountryResponse>,
                    response: Response<CountryResponse>
                ) {
                    // Hides the progress dialog that onCreate showed; more than one callback calls
                    // this, whichever arrives first.
                    GlobalFunctions.getInstance().hideProgress()

                    // A response without a body, such as an HTTP error, shows the error toast
                    // and leaves the spinner empty.
                    val country_data = response.body()?.response ?: return Toast.makeText(this@EditPostActivity, getString(R.string.somthing_went_wrong), Toast.LENGTH_SHORT).show()



                    for (i in country_data) {
                        country.add(i.title)
                    }

                    val countryAdapter =
                        ArrayAdapter(
                            this@EditPostActivity,
                            android.R.layout.simple_spinner_dropdown_item,
                            country
                        )
                    countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

                    findViewById<Spinner>(R.id.countrySpinner)?.adapter = countryAdapter
                    // Each listener gets the activity, a fresh IntRef and the response list, so it
                    // can map a selected row back to that list.
                    findViewById<Spinner>(R.id.countrySpinner)?.onItemSelectedListener =
                        CountrySpinnerSelectedListener(
                            this@EditPostActivity,
                            Ref.IntRef(),
                            country_data
                        )



                    // country_data[i] matches row i because country started empty. With sCountry
                    // "3" and ids ["1","2","3"], row 2 is selected; row 0 is never chosen by the
                    // loop but is already the default selection.
                    if (sCountry != "") {
                        for (i in 1..(country.size - 1)) {
                            if (sCountry == country_data[i].id) {
                                findViewById<Spinner>(R.id.countrySpinner).setSelection(
                                    i
                                )
                            }
                        }
                    }

                }

                // A network failure offers the same restart-with-Id retry as the detail request,
                // so all three lists load again.
                override fun onFailure(call: Call<CountryResponse>, t: Throwable) {
                    val builder = AlertDialog.Builder(this@EditPostActivity)
                    builder.setTitle(getString(R.string.connection_problem))
                    builder.setMessage(getString(R.string.please_connect_to_internet))
                    builder.setIcon(android.R.drawable.ic_dialog_alert)
                    builder.setPositiveButton(getString(R.string.retry)) { dialog, which ->
                        val i = Intent(this@EditPostActivity, this@EditPostActivity::class.java)
                        i.putExtra("Id", vehicleId)
                        startActivity(i)
                        finish()
                    }

                    GlobalFunctions.getInstance().hideProgress()
                    val dialog: AlertDialog = builder.create()
                    dialog.setCancelable(true)
                    dialog.show()
                }
            })


        //hit allMake data through filter api
        UserApiClient.getUserClient.getFilterCarList(token, lang)
            .enqueue(object :
                Callback<FilterListCarResponse> {
                override fun onResponse(
                    call: Call<FilterListCarResponse>,
                    response: Response<FilterListCarResponse>
                ) {
                    GlobalFunctions.getInstance().hideProgress()

                    // As with countries, a response without a body shows the error toast.
                    val make_data = response.body()?.make ?: return Toast.makeText(this@EditPostActivity, getString(R.string.somthing_went_wrong), Toast.LENGTH_SHORT).show()



                    // Titles are appended in response order, so make row i matches make_data[i].
                    for (i in 0 until make_data.size) {
                        make.add(make_data[i].title)
                    }

                    val makeAdapter =
                        ArrayAdapter(
                            this@EditPostActivity,
                            android.R.layout.simple_spinner_dropdown_item,
                            make
                        )
                    makeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

                    findViewById<Spinner>(R.id.makeSpinner)?.adapter = makeAdapter
                    findViewById<Spinner>(R.id.makeSpinner)?.onItemSelectedListener =
                        MakeSpinnerSelectedListener(this@EditPostActivity, Ref.IntRef(), make_data)


                    // Preselects the ad's make by id in the same way as the country, leaving row 0
                    // when nothing from index 1 on matches.
                    if (sMake != "") {
                        for (i in 1..(make.size - 1)) {
                            if (sMake == make_data[i].id) {
                                findViewById<Spinner>(R.id.makeSpinner).setSelection(
                                    i
                                )
                            }
                        }
                    }


                }

                override fun onFailure(call: Call<FilterListCarResponse>, t: Throwable) {
                    val builder = AlertDialog.Builder(this@EditPostActivity)
                    builder.setTitle(getString(R.string.connection_problem))
                    builder.setMessage(getString(R.string.please_connect_to_internet))
                    builder.setIcon(android.R.drawable.ic_dialog_alert)
                    builder.setPositiveButton(getString(R.string.retry)) { dialog, which ->
                        val i = Intent(this@EditPostActivity, this@EditPostActivity::class.java)
                        i.putExtra("Id", vehicleId)
                        startActivity(i)
                        finish()
                    }
                    GlobalFunctions.getInstance().hideProgress()
                    val dialog: AlertDialog = builder.create()
                    dialog.setCancelable(true)
                    dialog.show()
                }
            })


        //condition spinner
        val condition = ArrayList<String>()
        condition.add(getString(R.string.used))
        condition.add(getString(R.string.neww))

        val conditionAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, condition)
        conditionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)


        findViewById<Spinner>(R.id.conditionSpinner)?.adapter = conditionAdapter
        findViewById<Spinner>(R.id.conditionSpinner)?.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // As in AddPostActivity, used (position 0) is "2" and new is "1". A spinner
                    // reports its initial selection after layout, so this runs even if the user
                    // never touches the spinner.
                    conditionId = if (position == 0) "2" else "1"
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }

        // "1" selects new (row 1) and "2" selects used (row 0). Any other value leaves row 0,
        // which the listener turns into "2".
        if (sCondition == "1") {
            findViewById<Spinner>(R.id.conditionSpinner).setSelection(1)
        } else if (sCondition == "2") {
            findViewById<Spinner>(R.id.conditionSpinner).setSelection(0)
        }




        // The registration year list arrives asynchronously; this callback does not hide the
        // progress dialog.
        UserApiClient.getUserClient.getYear(token, lang)
            .enqueue(object :
                Callback<YearResponse> {
                override fun onResponse(
                    call: Call<YearResponse>,
                    response: Response<YearResponse>
                ) {
                    // A non-2xx status leaves the year spinner empty without a message.
                    when (response.isSuccessful) {
                        true -> {
                            // The !! throws NullPointerException if a successful response has no
                            // body or no list.
                            val year_data = response.body()?.response!!

                            val year = ArrayList<String>()

                            for (item in year_data) {
                                year.add(item.title)
                            }


                            val yearAdapter = ArrayAdapter(
                                this@EditPostActivity,
                                android.R.layout.simple_spinner_dropdown_item,
                                year
                            )
                            yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

                            findViewById<Spinner>(R.id.registrationYearSpinner)?.adapter = yearAdapter
                            findViewById<Spinner>(R.id.registrationYearSpinner)?.onItemSelectedListener =
                                RegistrationYearSelectedListener(this@EditPostActivity)

                            // Matches the stored year against the titles, not ids: sYear "2018"
                            // selects the row whose title is "2018". Row 0 is left as the default
                            // when nothing from index 1 on matches.
                            if (sYear != "") {
                                for (i in 1..(year.size - 1)) {
                                    if (sYear == year[i]) {
                                        findViewById<Spinner>(R.id.registrationYearSpinner).setSelection(
                                            i
                                        )
                                    }
                                }
                            }


                        }
                        false -> {}
                    }
                }

                // Offers the same restart-with-Id retry as the other list requests.
                override fun onFailure(call: Call<YearResponse>, t: Throwable) {
                    val builder = AlertDialog.Builder(this@EditPostActivity)
                    builder.setTitle(getString(R.string.connection_problem))
                    builder.setMessage(getString(R.string.please_connect_to_internet))
                    builder.setIcon(android.R.drawable.ic_dialog_alert)
                    builder.setPositiveButton(getString(R.string.retry)) { dialog, which ->
                        val i = Intent(this@EditPostActivity, this@EditPostActivity::class.java)
                        i.putExtra("Id", vehicleId)
                        startActivity(i)
                        finish()
                    }
                    val dialog: AlertDialog = builder.create()
                    dialog.setCancelable(true)
                    dialog.show()
                }

            })

    }


    /**
     * Runs the same five required-field checks as the details step of the next button, in the same
     * order, and on the first empty one switches the view to the details tab and flags that field.
     * Only when all five pass are the form values read and the update request sent.
     */
    private fun insertVehicle() {
        if (findViewById<TextInputEditText>(R.id.mileage_ET_AAP).text.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.detail_layout_AAP).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.edit_extra_features_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.edit_vehicle_detail_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.edit_equipment_layout).visibility = View.GONE
            findViewById<MaterialTextView>(R.id.details_TV_AAP).setTextColor(getColor(R.color.black))
            findViewById<MaterialTextView>(R.id.extra_features_TV_AAP).setTextColor(getColor(R.color.grey_font))
            findViewById<MaterialTextView>(R.id.vehicle_data_TV_AAP).setTextColor(getColor(R.color.grey_font))
            findViewById<MaterialTextView>(R.id.equipment_TV_AAP).setTextColor(getColor(R.color.grey_font))

            findViewById<TextInputEditText>(R.id.mileage_ET_AAP).error =
                getString(R.string.empty_data)
        } else if (findViewById<TextInputEditText>(R.id.price_ET_AAP).text.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.detail_layout_AAP).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.edit_extra_features_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.edit_vehicle_detail_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.edit_equipment_layout).visibility = View.GONE
            findViewById<MaterialTextView>(R.id.details_TV_AAP).setTextColor(getColor(R.color.black))
            findViewById<MaterialTextView>(R.id.extra_features_TV_AAP).setTextColor(getColor(R.color.grey_font))
            findViewById<MaterialTextView>(R.id.vehicle_data_TV_AAP).setTextColor(getColor(R.color.grey_font))
            findViewById<MaterialTextView>(R.id.equipment_TV_AAP).setTextColor(getColor(R.color.grey_font))

            findViewById<TextInputEditText>(R.id.price_ET_AAP).error =
                getString(R.string.empty_data)
        } else if (findViewById<TextInputEditText>(R.id.phoneNumber_ET_AAP).text.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.detail_layout_AAP).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.edit_extra_features_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.edit_vehicle_detail_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.edit_equipment_layout).visibility = View.GONE
            findViewById<MaterialTextView>(R.id.details_TV_AAP).setTextColor(getColor(R.color.black))
            findViewById<MaterialTextView>(R.id.extra_features_TV_AAP).setTextColor(getColor(R.color.grey_font))
            findViewById<MaterialTextView>(R.id.vehicle_data_TV_AAP).setTextColor(getColor(R.color.grey_font))
            findViewById<MaterialTextView>(R.id.equipment_TV_AAP).setTextColor(getColor(R.color.grey_font))

            findViewById<TextInputEditText>(R.id.phoneNumber_ET_AAP).error =
                getString(R.string.empty_data)
        } else if (findViewById<TextInputEditText>(R.id.description_ET_AAP).text.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.detail_layout_AAP).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.edit_extra_features_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.edit_vehicle_detail_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.edit_equipment_layout).visibility = View.GONE
            findViewById<MaterialTextView>(R.id.details_TV_AAP).setTextColor(getColor(R.color.black))
            findViewById<MaterialTextView>(R.id.extra_features_TV_AAP).setTextColor(getColor(R.color.grey_font))
            findViewById<MaterialTextView>(R.id.vehicle_data_TV_AAP).setTextColor(getColor(R.color.grey_font))
            findViewById<MaterialTextView>(R.id.equipment_TV_AAP).setTextColor(getColor(R.color.grey_font))

            findViewById<TextInputEditText>(R.id.description_ET_AAP).error =
                getString(R.string.empty_data)
        } else if (findViewById<MaterialTextView>(R.id.address_ET_EAP).text.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.detail_layout_AAP).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.edit_extra_features_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.edit_vehicle_detail_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.edit_equipment_layout).visibility = View.GONE
            findViewById<MaterialTextView>(R.id.details_TV_AAP).setTextColor(getColor(R.color.black))
            findViewById<MaterialTextView>(R.id.extra_features_TV_AAP).setTextColor(getColor(R.color.grey_font))
            findViewById<MaterialTextView>(R.id.vehicle_data_TV_AAP).setTextColor(getColor(R.color.grey_font))
            findViewById<MaterialTextView>(R.id.equipment_TV_AAP).setTextColor(getColor(R.color.grey_font))

            findViewById<MaterialTextView>(R.id.address_ET_EAP).error =
                getString(R.string.empty_data)
        } else {
            // Text fields are trimmed before sending; the description is not trimmed but converted
            // back to HTML instead.
            mileage = findViewById<TextInputEditText>(R.id.mileage_ET_AAP).text.toString().trim()
            price = findViewById<TextInputEditText>(R.id.price_ET_AAP).text.toString().trim()
            phoneNumber =
                findViewById<TextInputEditText>(R.id.phoneNumber_ET_AAP).text.toString().trim()
            // Html.toHtml keeps the styling the editor holds, mirroring the fromHtml call used
            // when the form was filled.
            description = Html.toHtml(findViewById<TextInputEditText>(R.id.description_ET_AAP).text)
            address = findViewById<MaterialTextView>(R.id.address_ET_EAP).text.toString().trim()


            // The progress dialog shown here is hidden in every response and failure branch below.
            GlobalFunctions.getInstance().showProgress(this, getString(R.string.loading))

            // The arguments are positional, so their order must match InsertVehicleRequest's
            // constructor. data goes in whole, including the warranty value kept in step by the
            // radio listener and the lists handed to the feature adapters; reading any still-unset
            // lateinit id here throws UninitializedPropertyAccessException.
            val insertVehicleRequest = InsertVehicleRequest(
                data,
                cityId,
                conditionId,
                countryId,
                description,
                address,
                image,
                latitude,
                longitude,
                makeId,
                mileage,
                modelId,
                phoneNumber,
                price,
                "",
                registrationYearId,
                "",
                yearId,
                pinCode,
                vehicleId
            )

            var call =
                UserApiClient.getUserClient.updateVehicle(
                    token,
                    insertVehicleRequest, lang
                )
            Log.e("5000", insertVehicleRequest.toString())

            call.enqueue(object : Callback<CommonResponse> {
                override fun onResponse(
                    call: Call<CommonResponse>,
                    response: Response<CommonResponse>
                ) {
                    when (response.isSuccessful) {
                        true -> {
                            // Success needs both a body and status true. A false status, or a
                            // missing body, shows a toast with the server's message instead.
                            if ((response.body() != null) && response.body()!!.status) {

                                val builder = AlertDialog.Builder(this@EditPostActivity)
                                builder.setTitle(getString(R.string.successful))
                                builder.setMessage(response.body()?.message)
                                // Confirming the dialog goes to MyAdsActivity and finishes this
                                // screen, the same exit as the back button.
                                builder.setPositiveButton(getString(R.string.ok)) { dialog, which ->
                                    startActivity(
                                        Intent(
                                            this@EditPostActivity,
                                            MyAdsActivity::class.java
                                        )
                                    )
                                    finish()
                                }
                                val dialog: AlertDialog = builder.create()
                                dialog.setCancelable(true)
                                dialog.show()
                                GlobalFunctions.getInstance().hideProgress()

                            } else {
                                Toast.makeText(
                                    this@EditPostActivity,
                                    response.body()?.message,
                                    Toast.LENGTH_SHORT
                                ).show()

                                GlobalFunctions.getInstance().hideProgress()
                            }
                        }
                        else -> {
                            // A non-2xx status shows a generic toast and logs the HTTP status
                            // message.
                            Toast.makeText(
                                this@EditPostActivity,
                                getString(R.string.somthing_went_wrong),
                                Toast.LENGTH_SHORT
                            ).show()
                            Log.e("erorror", response.message())

                            GlobalFunctions.getInstance().hideProgress()
                        }
                    }
                }

                // Retry restarts the activity with the same Id, which reloads the ad from the
                // server; edits not yet saved and images uploaded in this session are dropped from
                // the new form.
                override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                    GlobalFunctions.getInstance().hideProgress()
                    val builder = AlertDialog.Builder(this@EditPostActivity)
                    builder.setTitle(getString(R.string.connection_problem))
                    builder.setMessage(getString(R.string.please_connect_to_internet))
                    builder.setIcon(android.R.drawable.ic_dialog_alert)
                    builder.setPositiveButton(getString(R.string.retry)) { dialog, which ->
                        val i = Intent(this@EditPostActivity, this@EditPostActivity::class.java)
                        i.putExtra("Id", vehicleId)
                        startActivity(i)
                        finish()
                    }
                    val dialog: AlertDialog = builder.create()
                    dialog.setCancelable(true)
                    dialog.show()
                }
            })

        }
    }

    /**
     * Binds three vertical lists to the sub_category lists of data[3], data[1] and data[2]. data
     * must hold at least four categories, or indexing throws IndexOutOfBoundsException. The
     * adapters get the same list objects that data holds, not copies, so the update request sends
     * those lists in whatever state they are in when it is built.
     */
    private fun responseData() {

        findViewById<RecyclerView>(R.id.edit_features_insert_Rv).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // Extra features are data index 3, shown in the edit_features_insert_Rv list.
        var insertFeatureRVAdapter = InsertFeatureRVAdapter(data[3].sub_category)
        insertFeatureRVAdapter.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.edit_features_insert_Rv).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.edit_features_insert_Rv).adapter = insertFeatureRVAdapter
        GlobalFunctions.getInstance().hideProgress()

        findViewById<RecyclerView>(R.id.edit_Vehicle_detail_Rv).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Vehicle data is data index 1, shown in the edit_Vehicle_detail_Rv list.
        var vehicleRVAdapter = InsertFeatureRVAdapter(data[1].sub_category)
        insertFeatureRVAdapter.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.edit_Vehicle_detail_Rv).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.edit_Vehicle_detail_Rv).adapter = vehicleRVAdapter
        GlobalFunctions.getInstance().hideProgress()

        findViewById<RecyclerView>(R.id.edit_equipment_Rv).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Equipment is data index 2, shown in the edit_equipment_Rv list.
        var equipmentRVAdapter = InsertFeatureRVAdapter(data[2].sub_category)
        insertFeatureRVAdapter.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.edit_equipment_Rv).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.edit_equipment_Rv).adapter = equipmentRVAdapter
        GlobalFunctions.getInstance().hideProgress()


        GlobalFunctions.getInstance().hideProgress()
    }

    //open gallery for image
    private fun openGalleryForImages() {
        // Results come back under fileCode, and onActivityResult uploads each picked item without
        // cropping. Below KitKat it uses ACTION_GET_CONTENT through a chooser; from KitKat on it
        // uses ACTION_OPEN_DOCUMENT with the openable category. Both allow multiple selection.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            val intent = Intent()
            intent.type = "image/*"
            intent.putExtra(
                Intent.EXTRA_ALLOW_MULTIPLE, true
            )
            intent.action = Intent.ACTION_GET_CONTENT
            startActivityForResult(
                Intent.createChooser(
                    intent,
                    getString(R.string.chosse_picture)
                ), fileCode
            )
        } else {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "image/*"
            startActivityForResult(intent, fileCode)
        }

    }


    /**
     * Every result passes through the chains below, each keyed on the request code: the map screen
     * sets the address; fileCode uploads picked files directly; the CropImage code uploads its
     * crop; a camera capture and a gallery pick go to UCrop; and a UCrop result is uploaded.
     */
    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        //google maps
        if (resultCode == RESULT_OK) {
            if (requestCode == GlobalVariables.getInstance().REQUEST_CODE_FOR_ADD_ADDRESS) {
                // The !! throws if the map screen returns OK without an intent.
                // getStringExtra(...).toString() turns a missing extra into the text "null", so a
                // result without "latitude" stores "null" as the latitude.
                val address = data!!.getStringExtra("address")
                latitude = data.getStringExtra("latitude").toString()
                longitude = data.getStringExtra("longitude").toString()
                pinCode = data.getStringExtra("pinCode").toString()

                if (address != null) {
                    findViewById<MaterialTextView>(R.id.address_ET_EAP).text =
                        address
                }
            }
        }

        // A multi-select result carries clipData and a single pick carries data. With three clip
        // items, filePath is set and uploadImage called three times. This works because
        // uploadImage reads filePath synchronously when it calls putFile, before the next
        // iteration overwrites it.
        if (resultCode == Activity.RESULT_OK && requestCode == fileCode) {
            if (data?.clipData != null) {
                count = data.clipData!!.itemCount
                GlobalFunctions.getInstance()
                    .showProgress(this, getString(R.string.uploading_image))

                for (i in 0 until count) {
                    filePath =
                        data.clipData!!.getItemAt(i).uri

                    uploadImage()

                }
            } else if (data?.data != null) {
                filePath = data.data

                GlobalFunctions.getInstance()
                    .showProgress(this, getString(R.string.uploading_image))

                uploadImage()
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == RESULT_OK) {
                filePath = result.uri

                if (filePath != null) {
                    uploadImage()
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                val error =
                    result.error
                Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show()
            }
        }

        // The camera wrote to the file created by getImageFile, so currentPhotoPath is parsed back
        // into a file Uri and cropped in place, with source and destination the same.
        if (requestCode == CAMERA_ACTION_PICK_REQUEST_CODE && resultCode == RESULT_OK) {
            val uri = Uri.parse(currentPhotoPath)
            openCropActivity(uri, uri)
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            // UCrop hands back the cropped file's Uri; a non-null result is uploaded with the
            // progress dialog showing.
            filePath =
                UCrop.getOutput(data!!)

            if (filePath!=null) {
                GlobalFunctions.getInstance()
                    .showProgress(this, getString(R.string.uploading_image))

                uploadImage()
            }
        } else if (requestCode == PICK_IMAGE_GALLERY_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            val sourceUri = data.data!!
            val file =
                getImageFile()
            val destinationUri =
                Uri.fromFile(file)
            openCropActivity(sourceUri, destinationUri)
        }
    }

    /**
     * super.onBackPressed finishes this activity, and MyAdsActivity is then started so back always
     * lands on the ad list.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, MyAdsActivity::class.java))
        finish()
    }

    /**
     * Uploads filePath to images/<random UUID> in Firebase Storage, then asks for that object's
     * download URL. On success it adds an Image built from the URL to image and rebuilds the grid.
     * The random name keeps concurrent uploads from overwriting each other.
     */
    private fun uploadImage() {
        if (filePath != null) {
            val ref = storageReference?.child("images/" + UUID.randomUUID())
            if (ref != null) {
                val uploadTask = ref.putFile(filePath!!)

                // A failed upload rethrows its exception so the chained task fails and the
                // completion listener takes its failure branch; only a successful upload goes on
                // to request the download URL.
                uploadTask.continueWithTask { task ->
                    if (!task.isSuccessful) {
                        task.exception?.let {
                            throw it
                        }
                    } else
                        GlobalFunctions.getInstance().hideProgress()
                    ref.downloadUrl
                }.addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        val downloadUri = task.result
                        for (i in 0 until 1) {
                            // The download URL fills both the first and third constructor
                            // arguments, with empty strings in the other two.
                            val uploadedImage = Image(
                                downloadUri.toString(),
                                "",
                                downloadUri.toString(),
                                ""
                            )
                            image.add(uploadedImage)
                        }

                        val imageCount = image.size
                        // Up to 3 images give 2 columns and 4 or more give 3: after the fourth
                        // upload the grid switches to 3 columns.
                        val spanCount = when {
                            imageCount <= 3 -> 2
                            else -> 3
                        }

                        findViewById<RecyclerView>(R.id.profilePic).layoutManager =
                            GridLayoutManager(
                                this, spanCount
                            )
                        val adapter = SelectedImageAdapter(image)
                        findViewById<RecyclerView>(R.id.profilePic).setHasFixedSize(true)
                        findViewById<RecyclerView>(R.id.profilePic).adapter = adapter

                        GlobalFunctions.getInstance().hideProgress()
                    } else {
                        GlobalFunctions.getInstance().hideProgress()
                    }
                }.addOnFailureListener {
                }
            }
        } else {
            getString(R.string.please_upload_an_image)
        }


    }


    /**
     * Starts the camera app with EXTRA_OUTPUT pointing at a fresh file from getImageFile, so the
     * full-size photo is written there and the result handler finds it through currentPhotoPath.
     * From API 24 on the file is shared through FileProvider, whose authority string must match
     * the provider declared in the manifest; older versions use a plain file Uri.
     */
    private fun openCamera() {

        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        var imageUri: Uri? = null

        val file = getImageFile()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(
                this,
                "com.zalsabex.user.gccAuto.provider", file
            )

        } else {
            imageUri = Uri.fromFile(file)
        }

        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        startActivityForResult(captureIntent, CAMERA_ACTION_PICK_REQUEST_CODE)
    }


    /**
     * Holds the last file from getImageFile with a "file:" prefix, so Uri.parse gives a
     * file-scheme Uri when the camera result arrives.
     */
    var currentPhotoPath = ""
    /**
     * Creates an empty file named JPEG_<current millis>_<random>.jpg in DCIM/Camera on shared
     * storage and records its path in currentPhotoPath. Both the camera and the gallery crop call
     * this, so each call replaces the recorded path. createTempFile throws IOException if the file
     * cannot be created.
     */
    private fun getImageFile(): File {
        val timeStamp = System.currentTimeMillis()
        val imageFileName = "JPEG_" + timeStamp + "_"
        val storageDir = File(
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM
            ), "Camera"
        )
        val imageFile = File.createTempFile(imageFileName, ".jpg", storageDir)

        currentPhotoPath = "file:" + imageFile.absolutePath

        return imageFile
    }

    /**
     * Crops with a 5:5 aspect ratio, which is square, and maxWidth and maxHeight as the result
     * size limit; UCrop reports back under UCrop.REQUEST_CROP, which onActivityResult uploads.
     */
    private fun openCropActivity(sourceUri: Uri, destinationUri: Uri) {
        UCrop.of(sourceUri, destinationUri)
            .withMaxResultSize(maxWidth, maxHeight)
            .withAspectRatio(5f, 5f)
            .start(this)
    }

    /**
     * Opens a single-image picker through a chooser. From KitKat on, EXTRA_MIME_TYPES narrows it
     * to JPEG and PNG. The result comes back under PICK_IMAGE_GALLERY_REQUEST_CODE and goes to
     * cropping.
     */
    private fun openImagesDocument() {

        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val mimeTypes = arrayOf("image/jpeg", "image/png")
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        }

        val pickerIntent = Intent.createChooser(intent, "Select Picture")
        startActivityForResult(pickerIntent, PICK_IMAGE_GALLERY_REQUEST_CODE)

    }

    /**
     * The three checks ask whether this app holds the given permission; the storage and camera
     * buttons require all of the ones they need before acting.
     */
    private fun checkWriteExternalPermission(): Boolean {
        val permission =
            checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return (permission == PackageManager.PERMISSION_GRANTED)
    }


    private fun checkReadExternalPermission(): Boolean {
        val permission =
            checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
        return (permission == PackageManager.PERMISSION_GRANTED)
    }

    private fun checkCameraPermission(): Boolean {
        val permission = checkCallingOrSelfPermission(Manifest.permission.CAMERA)
        return (permission == PackageManager.PERMISSION_GRANTED)
    }


    /**
     * Codes 1 and 2 match the requests made by the file and camera buttons. On a grant it runs the
     * action the user tapped, so a second tap is not needed; otherwise a toast reports the missing
     * permissions.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1 -> {
                // grantResults[0], the first permission in the requested array, decides whether
                // the picker opens; the camera below opens only with every grant.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openImagesDocument()
                } else {
                    Toast.makeText(
                        this,
                        getString(R.string.crop_image_activity_no_permissions),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            2 -> {
                // The camera opens only when every requested permission (read, write and camera)
                // is granted; an empty result, such as a cancelled request, counts as denied.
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
        }
    }


}
