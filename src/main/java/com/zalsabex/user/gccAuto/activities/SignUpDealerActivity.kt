/*
 * Registers a car dealer account: it loads a city list from the user API and, on submit, sends a
 * dealer registration request with the form fields, the chosen city and the profile picture URL.
 * The picture comes from the camera or a document picker, goes through a square uCrop step, and is
 * uploaded to Firebase Storage; its download URL is kept in putImage. Permission requests come
 * back through onRequestPermissionsResult, and picker, camera and crop results through
 * onActivityResult, which chains each step to the next. The mobile number and country code can
 * arrive as intent extras, which then lock the matching fields.
 */
package com.zalsabex.user.gccAuto.activities

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.util.Patterns
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider

import com.bumptech.glide.Glide
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.apiServices.UserApiClient
import com.zalsabex.user.gccAuto.apiServices.modelClass.CityListRequest
import com.zalsabex.user.gccAuto.apiServices.modelClass.CityListResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.CommonResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.DealerRegistrationRequest
import com.zalsabex.user.gccAuto.global.GlobalFunctions
import com.theartofdev.edmodo.cropper.CropImage
import com.yalantis.ucrop.UCrop

import kotlinx.android.synthetic.main.activity_sign_up_dealer.*

import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.UUID

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Shared state: filePath holds the cropped image Uri to upload, putImage holds the uploaded
 * picture's download URL (empty until an upload succeeds), and currentPhotoPath holds the file
 * target of the most recent getImageFile call.
 */
class SignUpDealerActivity : AppCompatActivity() {

    /**
     * Set from a crop result just before uploadImage runs; uploadImage also loads it into the
     * profile picture view.
     */
    private var filePath: Uri? = null
    private lateinit var firebaseStore: FirebaseStorage
    private var storageReference: StorageReference? = null
    /**
     * Sent as the profile image in the registration request, so it stays empty unless an upload
     * has finished before the user presses sign up.
     */
    private var putImage = ""

    private lateinit var sharedPref: SharedPreferences

    /**
     * Request code of the camera capture; onActivityResult matches it to start the in-place crop.
     */
    val CAMERA_ACTION_PICK_REQUEST_CODE = 1011
    /**
     * Request code of the document picker; onActivityResult matches it to crop the picked image
     * into a new file.
     */
    val PICK_IMAGE_GALLERY_REQUEST_CODE = 100
    /**
     * Holds a "file:" prefixed path so that Uri.parse yields a file Uri for the crop step.
     */
    var currentPhotoPath = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up_dealer)

        sharedPref = getSharedPreferences("SHARED_PREFERENCE_KEY", Context.MODE_PRIVATE)
        firebaseStore = FirebaseStorage.getInstance()
        storageReference = FirebaseStorage.getInstance().reference
        putImage = ""

        // getStringExtra returns null for a missing extra and null.toString() gives the text
        // "null", so a missing extra is tested below as the string "null", not as null.
        val countryCode = intent.getStringExtra("countryCode").toString()
        val countryCodeName = intent.getStringExtra("countryCodeName").toString()
        val mobileNumber = intent.getStringExtra("mobileNumber").toString()

        // A number passed in by the caller is shown but locked so it can't be edited.
        if (mobileNumber != "null") {
            mobile_noET_signUpActivity.setText(mobileNumber)
            mobile_noET_signUpActivity.isEnabled = false
            mobile_noET_signUpActivity.isClickable = false
        }

        // Local var captured by the spinner listener below and read when sign up is pressed; it
        // stays empty until the spinner reports a selection.
        var cityId: String = ""
        var cityRequest = CityListRequest(countryCodeName)
        val lang = GlobalFunctions.getInstance().getLanguage(this).toString()
        UserApiClient.getUserClient
            .cityList(lang, cityRequest)
            .enqueue(object : Callback<CityListResponse> {
                override fun onResponse(
                    call: Call<CityListResponse>,
                    response: Response<CityListResponse>
                ) {
                    // A reply without a body shows the HTTP status message and leaves the spinner
                    // without an adapter.
                    var res = response.body() ?: return Toast.makeText(this@SignUpDealerActivity, response.message(), Toast.LENGTH_SHORT).show()
                    var cityList = ArrayList<String>()
                    // Titles are added in response order, so spinner position i maps back to
                    // res.response[i].
                    for (city in res.response) {
                        cityList.add(city.title)
                    }

                    val adapter = ArrayAdapter(
                        this@SignUpDealerActivity,
                        android.R.layout.simple_spinner_dropdown_item, cityList
                    )

                    adapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    city_ET_signUpActivity?.adapter = adapter

                    city_ET_signUpActivity?.onItemSelectedListener =
                        object : AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(
                                parent: AdapterView<*>,
                                view: View,
                                position: Int,
                                id: Long
                            ) {
                                // Looks the id up by the spinner's selected position in the same
                                // list the titles came from, e.g. position 2 gives the third
                                // city's id.
                                cityId = res.response[city_ET_signUpActivity.selectedItemPosition].id
                            }

                            override fun onNothingSelected(parent: AdapterView<*>?) {
                            }
                        }

                }

                override fun onFailure(call: Call<CityListResponse>, t: Throwable) {
                    Toast.makeText(this@SignUpDealerActivity, t.message, Toast.LENGTH_SHORT).show()
                    Log.e("TAG", t.message.toString())
                    GlobalFunctions.getInstance().hideProgress()
                }
            })

        // Same "null" text test as above: a passed-in country code locks the country code field.
        if (countryCode != "null") {
            mobile_noET_signUpActivity.setText(mobileNumber)
            country_code_picker_signUpActivity.isEnabled = false
            country_code_picker_signUpActivity.isClickable = false
        }

        // Maps a few dialing codes to a short label shown in front of the code, e.g. "+971" gives
        // "UAE +971"; any other value leaves the field blank.
        val nationalityDisplay = when {
            countryCodeName.equals("+91") -> {
                "IN $countryCodeName"
            }
            countryCodeName.equals("+966") -> {
                "KSA $countryCodeName"
            }
            countryCodeName.equals("+971") -> {
                "UAE $countryCodeName"
            }
            countryCodeName.equals("+974") -> {
                "QA $countryCodeName"
            }
            else -> {
                ""
            }
        }

        country_code_picker_signUpActivity.text = nationalityDisplay

        // Either way this screen finishes; the home page is only started on API level 23 or
        // higher.
        skipToHomePageTV_signUpActivity.setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                startActivity(Intent(this, HomepageActivity::class.java))
            }
            finish()
        }

        login_TV_signUpActivity.setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }

        // The four option listeners are set again on every tap of the edit button; each one hides
        // the option panel after acting.
        editProfilePic.setOnClickListener {
            cameraGallery_Sda.visibility = ConstraintLayout.VISIBLE
            files_Sda.setOnClickListener {
                // Storage needs both read and write permission; request code 1 makes
                // onRequestPermissionsResult open the picker once both are granted.
                if (checkWriteExternalPermission() && checkReadExternalPermission()) {
                    openImagesDocument()
                } else {
                    ActivityCompat.requestPermissions(
                        this, arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ), 1
                    )
                }
                cameraGallery_Sda.visibility = ConstraintLayout.GONE
            }
            filesTv_Sda.setOnClickListener {
                if (checkWriteExternalPermission() && checkReadExternalPermission()) {
                    openImagesDocument()
                } else {
                    ActivityCompat.requestPermissions(
                        this, arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ), 1
                    )
                }
                cameraGallery_Sda.visibility = ConstraintLayout.GONE
            }

            camera_Sda.setOnClickListener {
                // The camera path also needs the camera permission; request code 2 makes
                // onRequestPermissionsResult open the camera once all three are granted.
                if (checkWriteExternalPermission() && checkReadExternalPermission() && checkCameraPermission()) {
                    openCamera()
                } else {
                    ActivityCompat.requestPermissions(
                        this, arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                        ), 2
                    )
                }
                cameraGallery_Sda.visibility = ConstraintLayout.GONE
            }
            cameraTv_Sda.setOnClickListener {
                if (checkWriteExternalPermission() && checkReadExternalPermission() && checkCameraPermission()) {
                    openCamera()
                } else {
                    ActivityCompat.requestPermissions(
                        this, arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                        ), 2
                    )
                }
                cameraGallery_Sda.visibility = ConstraintLayout.GONE
            }
        }

        emailET_signUpActivity.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                // Checks the trimmed text after every change, so the error shows while the address
                // is still being typed and clears once it matches the pattern.
                if (!isValidEmail(emailET_signUpActivity.text.toString().trim())) {
                    emailET_signUpActivity.setError(getString(R.string.Invalid_email_Id))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}


        })

        signUP_BTN_signUpActivity.setOnClickListener {

            // The progress shown here is hidden by each failing check below, in the order name,
            // licence, mobile, email, password, so only the first empty field gets an error.
            GlobalFunctions.getInstance().showProgress(this, getString(R.string.processing))

            if (fullName_ET_signUpActivity.text.isNullOrEmpty()) {
                fullName_ET_signUpActivity.setError(getString(R.string.empty_data))
                GlobalFunctions.getInstance().hideProgress()
            } else if (licence_ET_signUpActivity.text.isNullOrEmpty()) {
                licence_ET_signUpActivity.setError(getString(R.string.empty_data))
                GlobalFunctions.getInstance().hideProgress()
            } else if (mobile_noET_signUpActivity.text.isNullOrEmpty()) {
                mobile_noET_signUpActivity.setError(getString(R.string.empty_data))
                GlobalFunctions.getInstance().hideProgress()
            } else if (emailET_signUpActivity.text.isNullOrEmpty()) {
                emailET_signUpActivity.setError(getString(R.string.empty_data))
                GlobalFunctions.getInstance().hideProgress()
            } else if (passwordET_signUpActivity.text.isNullOrEmpty()) {
                passwordET_signUpActivity.setError(getString(R.string.empty_data))
                GlobalFunctions.getInstance().hideProgress()
            } else if (passwordET_signUpActivity.text!!.length < 8) {
                passwordET_signUpActivity.setError(getString(R.string.minimum_lenght))
                GlobalFunctions.getInstance().hideProgress()
            }
            else{
                var user_name = fullName_ET_signUpActivity.text.toString().trim()
                var emID = emailET_signUpActivity.text.toString().trim()
                var licence = licence_ET_signUpActivity.text.toString().trim()
                var number = mobile_noET_signUpActivity.text.toString().trim()
                // The server expects the password as an MD5 hex digest
                var passwordEncrypted = md5(passwordET_signUpActivity.text.toString().trim())

                registration(
                    user_name,
                    emID,
                    countryCodeName,
                    number,
                    passwordEncrypted,
                    putImage,
                    licence,
                    cityId
                )
                // registration only queues the request, so this runs right away, before the server
                // replies.
                GlobalFunctions.getInstance().hideProgress()
            }
        }
    }

    private fun registration(full_name:String,email_id:String,country_code:String,mobile_no:String,password:String,
                             profile_image:String,license_number:String,city_id:String) {
        // Arguments are passed by position, so their order has to follow the request constructor's
        // parameter order; full_name fills both the first and the last slot.
        var request = DealerRegistrationRequest(
            full_name,
            city_id,
            country_code,
            email_id,
            profile_image,
            license_number,
            password,
            mobile_no,
        full_name)

        val lang = GlobalFunctions.getInstance().getLanguage(this).toString()

        UserApiClient.getUserClient
            .dealerRegistration(request,lang)
            .enqueue(object : Callback<CommonResponse> {
                // Three outcomes: an HTTP error shows the response message, status false shows the
                // server's message, and status true shows a dialog whose OK button opens the login
                // screen.
                override fun onResponse(
                    call: Call<CommonResponse>,
                    response: Response<CommonResponse>
                ) {
                    if (response.isSuccessful) {
                        // A successful HTTP response is taken to have a body; a null body here
                        // would throw.
                        var res = response.body()!!
                        if (res.status) {
                            val builder: AlertDialog.Builder =
                                AlertDialog.Builder(this@SignUpDealerActivity)
                            builder.setTitle(getString(R.string.successful))
                            builder.setMessage(res.message)
                            builder.setIcon(R.drawable.icon)
                            builder.setPositiveButton(getString(R.string.ok),
                                DialogInterface.OnClickListener { dialog, which ->

                                    startActivity(Intent(this@SignUpDealerActivity, LoginActivity::class.java))
                                    finish()
                                })
                            val alertDialog: AlertDialog = builder.create()
                            // Because the dialog can be cancelled, closing it without OK keeps the
                            // user on this screen.
                            alertDialog.setCancelable(true)
                            alertDialog.show()
                        }
                        else{
                            Toast.makeText(this@SignUpDealerActivity, res.message, Toast.LENGTH_SHORT).show()
                        }
                    }
                    else{
                        Toast.makeText(this@SignUpDealerActivity, response.message(), Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                    Toast.makeText(this@SignUpDealerActivity, t.message, Toast.LENGTH_SHORT).show()
                    Log.e("TAG", t.message.toString())
                    GlobalFunctions.getInstance().hideProgress()
                }
            })
    }

    /**
     * Empty text is rejected before the pattern runs; otherwise the platform's email address
     * pattern must match the whole string.
     */
    private fun isValidEmail(target: String): Boolean {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches()
    }

    /**
     * Results chain together: a camera or picker result starts a uCrop step, and the uCrop result
     * sets filePath and uploads. The first block handles crops from the CropImage library the same
     * way.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                filePath = result.uri
                if (filePath != null) {
                    uploadImage()
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                val error = result.error
                // Shows the crop error's text; the upload is skipped.
                Toast.makeText(this, "" + error.toString(), Toast.LENGTH_SHORT).show()
            }
        }

        if (requestCode == CAMERA_ACTION_PICK_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The captured photo is cropped in place
            val sourceUri = Uri.parse(currentPhotoPath)
            val destinationUri = Uri.parse(currentPhotoPath)

            openCropActivity(sourceUri, destinationUri)
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            // uCrop returns the cropped file's Uri in the result intent; a null Uri skips the
            // upload.
            filePath = UCrop.getOutput(data!!)
            if (filePath != null) {
                uploadImage()
            }
        } else if (requestCode == PICK_IMAGE_GALLERY_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // The picked content Uri is required here; a result without one throws. The crop goes
            // to a fresh file from getImageFile, so the picked original is left as it is.
            val sourceUri = data.data!!
            val destinationUri = Uri.fromFile(getImageFile())

            openCropActivity(sourceUri, destinationUri)
        }
    }

    /**
     * The superclass call already finishes this screen; the login screen is then started and
     * finish is called once more.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this,LoginActivity::class.java))
        finish()
    }

    /**
     * Builds lowercase hex from the 16 digest bytes, giving 32 characters. Each byte is masked to
     * 0..255 first, e.g. byte -1 becomes 255, giving "ff", and byte 10 gives "a", padded to "0a".
     * If MD5 is not available, the stack trace is printed and "" is returned.
     */
    private fun md5(stringToEncrypt: String): String {
        try {
            val digest = MessageDigest.getInstance("MD5")
            // Kotlin's toByteArray encodes as UTF-8, so the same password always gives the same
            // digest.
            digest.update(stringToEncrypt.toByteArray())
            val messageDigest = digest.digest()
            val hexString = StringBuilder()
            for (b in messageDigest) {
                var h = Integer.toHexString(0xFF and b.toInt())
                while (h.length < 2) h = "0$h"

                hexString.append(h)
            }
            return hexString.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return ""
    }


    /**
     * Uploads filePath to a random UUID name under "images/", then asks for that object's download
     * URL. Only when both steps succeed is putImage updated and the local image shown in the
     * profile picture view. The progress dialog is hidden on every outcome.
     */
    private fun uploadImage() {
        GlobalFunctions.getInstance().showProgress(this, getString(R.string.uploading_image))

        if (filePath != null) {
            val ref = storageReference?.child("images/" + UUID.randomUUID())
            val uploadTask = ref?.putFile(filePath!!)

            // Rethrowing the upload's exception makes the chained task fail, so downloadUrl is
            // only requested after a successful upload.
            uploadTask?.continueWithTask { task ->
                if (!task.isSuccessful) {
                    task.exception?.let {
                        throw it
                    }
                }
                ref.downloadUrl
            }?.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val downloadUri = task.result
                    GlobalFunctions.getInstance().hideProgress()
                    putImage = downloadUri.toString()
                    Glide.with(this).load(filePath).into(profilePicRegistration)
                } else {
                    GlobalFunctions.getInstance().hideProgress()
                }
            }?.addOnFailureListener {
                GlobalFunctions.getInstance().hideProgress()
            }
        } else {
            GlobalFunctions.getInstance().hideProgress()
            Toast.makeText(
                this@SignUpDealerActivity,
                getString(R.string.please_upload_an_image),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun openCamera() {
        val intent = Intent("android.media.action.IMAGE_CAPTURE")
        val file = getImageFile()

        val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(
                this,
                "com.zalsabex.user.gccAuto.provider",
                file
            )
        } else {
            Uri.fromFile(file)
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        startActivityForResult(intent, CAMERA_ACTION_PICK_REQUEST_CODE)
    }

    /**
     * createTempFile inserts random characters between prefix and suffix, giving names like
     * "JPEG_<millis>_<random>.jpg" in DCIM/Camera. mkdirs makes the folder if it is missing. The
     * file is created at once, empty, and its path is stored in currentPhotoPath as a side effect.
     */
    private fun getImageFile(): File {
        val imageFileName = "JPEG_" + System.currentTimeMillis() + "_"

        val storageDir = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
            "Camera"
        ).apply { mkdirs() }
        val imgFile = File.createTempFile(
            imageFileName,
            ".jpg",
            storageDir
        )

        currentPhotoPath = "file:" + imgFile.absolutePath

        return imgFile
    }

    /**
     * An aspect ratio of 5 to 5 is 1:1, so the crop is square. uCrop returns through
     * onActivityResult with UCrop.REQUEST_CROP.
     */
    private fun openCropActivity(sourceUri: Uri, destinationUri: Uri) {
        UCrop.of(sourceUri, destinationUri)
            .withMaxResultSize(android.R.attr.maxWidth, android.R.attr.maxHeight)
            .withAspectRatio(5f, 5f)
            .start(this)
    }

    /**
     * ACTION_GET_CONTENT with the openable category asks for images that can be opened as streams.
     * On API 19 and up the picker is limited to JPEG and PNG. The result returns with
     * PICK_IMAGE_GALLERY_REQUEST_CODE.
     */
    private fun openImagesDocument() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val mimeTypes = arrayOf("image/jpeg", "image/png")
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        }

        startActivityForResult(
            Intent.createChooser(intent, "Select Picture"),
            PICK_IMAGE_GALLERY_REQUEST_CODE
        )
    }

    /**
     * checkCallingOrSelfPermission reports whether this app holds the permission; the three
     * helpers differ only in which permission they test.
     */
    private fun checkWriteExternalPermission(): Boolean {
        val permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        val res = checkCallingOrSelfPermission(permission)
        return res == PackageManager.PERMISSION_GRANTED
    }

    private fun checkReadExternalPermission(): Boolean {
        val permission = android.Manifest.permission.READ_EXTERNAL_STORAGE
        val res = checkCallingOrSelfPermission(permission)
        return res == PackageManager.PERMISSION_GRANTED
    }

    private fun checkCameraPermission(): Boolean {
        val permission = android.Manifest.permission.CAMERA
        val res = checkCallingOrSelfPermission(permission)
        return res == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Codes 1 and 2 are the ones used by the picker and camera listeners. An empty result array,
     * which happens when the request is interrupted, counts as a denial, the same as any single
     * permission that was refused.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1 ->
                if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                    openImagesDocument()
                } else {
                    Toast.makeText(
                        this,
                        getString(R.string.crop_image_activity_no_permissions),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            2 ->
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
