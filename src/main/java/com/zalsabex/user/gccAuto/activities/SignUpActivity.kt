/*
 * Runs account registration: pre-fills phone and country fields from the launching intent,
 * validates the form, hashes the password and sends it to the user API, then saves the returned
 * token and profile data to shared preferences. A profile picture can be picked from documents or
 * taken with the camera; either route goes through storage or camera permission checks, then the
 * UCrop cropper, and is uploaded to Firebase Storage. The upload's download URL is kept in
 * putImage and read only when the sign-up button builds the request. Request codes tie each
 * launched activity or permission prompt to its branch in onActivityResult or
 * onRequestPermissionsResult.
 */
package com.zalsabex.user.gccAuto.activities

import android.Manifest
import android.content.Context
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
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider

import com.bumptech.glide.Glide
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.apiServices.UserApiClient
import com.zalsabex.user.gccAuto.apiServices.modelClass.RegistrationRequest
import com.zalsabex.user.gccAuto.apiServices.modelClass.RegistrationResponse
import com.zalsabex.user.gccAuto.global.GlobalFunctions
import com.theartofdev.edmodo.cropper.CropImage
import com.yalantis.ucrop.UCrop

import java.io.File
import java.security.NoSuchAlgorithmException
import java.util.UUID

import kotlinx.android.synthetic.main.activity_sign_up.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import com.zalsabex.user.gccAuto.global.GlobalVariables

class SignUpActivity : AppCompatActivity() {
    private lateinit var sharedPref : SharedPreferences
    /**
     * Uri of the cropped image. Set only from a crop result and then checked by uploadImage before
     * uploading.
     */
    private var filePath: Uri? = null
    /**
     * Download URL of the last finished upload. The sign-up click reads it as it stands at that
     * moment, so it holds a URL only after the upload listener has run.
     */
    private var putImage = ""
    private lateinit var firebaseStore: FirebaseStorage
    private var storageReference: StorageReference? = null
    /**
     * Request code for the camera capture. onActivityResult matches it to send the captured file
     * to the cropper.
     */
    val CAMERA_ACTION_PICK_REQUEST_CODE = 1011
    /**
     * Request code for the document picker. Its result is cropped into a new file from
     * getImageFile.
     */
    val PICK_IMAGE_GALLERY_REQUEST_CODE = 100

    /**
     * "file:" URI string of the newest file from getImageFile. The camera result parses it back,
     * because the capture intent returns no data of its own.
     */
    var currentPhotoPath:String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)
        // Token, name, number and dealer flag are written to this preferences file by the save
        // helpers after a successful registration.
        sharedPref = getSharedPreferences("SHARED_PREFERENCE_KEY", Context.MODE_PRIVATE)
        firebaseStore = FirebaseStorage.getInstance()

        // Root reference; uploadImage adds a random child under "images/" to it.
        storageReference = FirebaseStorage.getInstance().reference

//------------------------------------- to show country code and mobile number on edit text ------------------------------------------
        val countryCode = intent.getStringExtra("countryCode").toString()
        val countryCodeName = intent.getStringExtra("countryCodeName").toString()
        val mobileNumber = intent.getStringExtra("mobileNumber").toString()

        // When the number arrives from the previous screen it is locked, so the registered number
        // matches the one passed in.
        if (mobileNumber != "null") {
            mobile_noET_signUpActivity.setText(mobileNumber)

            mobile_noET_signUpActivity.isEnabled = false
            mobile_noET_signUpActivity.isClickable = false
        }

        if (countryCode != "null") {
            mobile_noET_signUpActivity.setText(mobileNumber)

            country_code_picker_signUpActivity.isEnabled = false
            country_code_picker_signUpActivity.isClickable = false
        }

        var showCountryCodeName = ""
        // Maps the dialing code to a label; for example "+971" shows "UAE +971". Any other code
        // leaves the label empty. The raw countryCodeName is still what gets sent as mobile_code.
        when(countryCodeName){
            "+966" -> showCountryCodeName = "KSA +966"
            "+971" -> showCountryCodeName = "UAE +971"
            "+91" -> showCountryCodeName = "IN +91"
            "+974" -> showCountryCodeName = "QA +974"
        }

        country_code_picker_signUpActivity.text = showCountryCodeName

        //------------------------------------- skip to home page---------------
        skipToHomePageTV_signUpActivity.setOnClickListener {
            // The home screen is only started on API 23 and above, but this activity finishes on
            // every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val intent = Intent(this, HomepageActivity::class.java)
                startActivity(intent)
            }
            finish()
        }

        //------------------------------------- go to login page---------------
        login_TV_signUpActivity.setOnClickListener {
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
            finish()
        }

        //------------------------- choosing profile picture from files or camera --------------------
        editProfilePic.setOnClickListener {
            // Shows the source chooser. The four option listeners below are attached each time
            // this is tapped, so they do nothing until the first tap.
            cameraGallery_Sa.visibility = View.VISIBLE

            files_Sa.setOnClickListener {
                // Both storage permissions must already be granted to open the picker. Otherwise
                // request code 1 is used, and onRequestPermissionsResult opens the picker once
                // everything is granted.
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
                // The chooser is hidden whether the picker opened or a permission prompt was
                // shown.
                cameraGallery_Sa.visibility = View.GONE
            }

            filesTv_Sa.setOnClickListener {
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
                cameraGallery_Sa.visibility = View.GONE
            }

            camera_Sa.setOnClickListener {
                // The camera needs storage and camera permissions, because the photo is written to
                // a file in DCIM. Request code 2 makes onRequestPermissionsResult call openCamera
                // after the grant.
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
                cameraGallery_Sa.visibility = View.GONE
            }

            cameraTv_Sa.setOnClickListener {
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
                cameraGallery_Sa.visibility = View.GONE
            }
        }

        //--------------------------- Email address validation ----------------
        emailET_signUpActivity.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Only sets an error while the trimmed text fails isValidEmail. The sign-up button
            // checks only that the field is non-empty, not that the format is valid.
            override fun afterTextChanged(editable: Editable?) {
                // Check valid Email
                if (!isValidEmail(emailET_signUpActivity.text.toString().trim())) {
                    emailET_signUpActivity.error = getString(R.string.Invalid_email_Id)
                }
            }
        })

        //--------------------------- Sign up ------
        signUP_BTN_signUpActivity.setOnClickListener {
            // The progress dialog opens before validation. Each failing branch must hide it again,
            // and only the final branch leaves it open until registration's callback closes it.
            GlobalFunctions.getInstance().showProgress(this, getString(R.string.processing))
            // Fields are checked in order: name, mobile, email, password. Only the first empty one
            // gets an error per click.
            if (fullName_ET_signUpActivity.text == null || fullName_ET_signUpActivity.length() == 0) {
                fullName_ET_signUpActivity.error = getString(R.string.empty_data)
                GlobalFunctions.getInstance().hideProgress()
            } else if (mobile_noET_signUpActivity.text == null || mobile_noET_signUpActivity.length() == 0) {
                mobile_noET_signUpActivity.error = getString(R.string.empty_data)
                GlobalFunctions.getInstance().hideProgress()
            } else if (emailET_signUpActivity.text == null || emailET_signUpActivity.length() == 0) {
                emailET_signUpActivity.error = getString(R.string.empty_data)
                GlobalFunctions.getInstance().hideProgress()
            } else if (passwordET_signUpActivity.text == null || passwordET_signUpActivity.length() == 0) {
                passwordET_signUpActivity.error = getString(R.string.empty_data)
                GlobalFunctions.getInstance().hideProgress()
            } else if (passwordET_signUpActivity.text!!.length < 8){
                passwordET_signUpActivity.error = getString(R.string.minimum_lenght)
                GlobalFunctions.getInstance().hideProgress()
            }else {
                val full_name = fullName_ET_signUpActivity.text.toString().trim()
                val email = emailET_signUpActivity.text.toString().trim()
                val phone_number = mobile_noET_signUpActivity.text.toString().trim()
                val mobile_code = countryCodeName
                // Only the MD5 hex of the password is sent, never the plain text.
                val password = passwordET_signUpActivity.text.toString().trim().md5()
                val profile_pic = putImage

                registration(full_name, email, mobile_code, phone_number, password, profile_pic)
            }
        }
    }

    // registers the user and stores the returned token and details
    private fun registration(full_name: String, email: String, mobile_code: String, phone_number: String, password: String, profile_pic: String){
        // Builds the request from the form values plus the device, the unique ID and the current
        // language. The language goes as a separate argument to the API call.
        val device = GlobalVariables.getInstance().device
        val unique_id = GlobalFunctions.getInstance().getUniqueID(this)
        val registrationRequest = RegistrationRequest(mobile_code, "1", email, full_name, phone_number, password, "3", device, profile_pic, unique_id)

        val language = GlobalFunctions.getInstance().getLanguage(this).toString()
        // Retrofit enqueue runs the call off the main thread and delivers onResponse or onFailure
        // back on it, so UI updates inside are allowed.
        UserApiClient.getUserClient.registration(registrationRequest, language).enqueue(object :
                Callback<RegistrationResponse> {
                override fun onResponse(
                    call: Call<RegistrationResponse>,
                    response: Response<RegistrationResponse>
                ) {
                    // body() is null for non-2xx responses, so that case falls through to the else
                    // branch and shows a toast with a null message.
                    val registrationResponse = response.body()
                    // A token means the account was accepted. It is saved before the customer_id
                    // check, so it is stored even when that check fails.
                    if (registrationResponse?.token != null) {
                        val token = registrationResponse.token
                        saveToken("Token", token)
                        saveName("NAME", registrationResponse.full_name)
                        GlobalVariables.getInstance().setSHARED_PREFERENCE_PROFILE(registrationResponse.full_name)
                        // Only with a customer_id are the number and dealer flag saved and the
                        // user moved to the home screen. Otherwise the server message is shown and
                        // the user stays on this form.
                        if (!registrationResponse.customer_id.equals(null)) {
                            saveNumber("number", phone_number)
                            saveToken("isDealer", registrationResponse.is_dealer.toString())
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                val intent = Intent(this@SignUpActivity, HomepageActivity::class.java)
                                startActivity(intent)
                            }
                            finish()
                            GlobalFunctions.getInstance().hideProgress()
                        }else{
                            Toast.makeText(this@SignUpActivity, registrationResponse.message, Toast.LENGTH_SHORT).show()
                            GlobalFunctions.getInstance().hideProgress()
                        }
                    }else{
                        Toast.makeText(this@SignUpActivity, registrationResponse?.message, Toast.LENGTH_SHORT).show()
                        GlobalFunctions.getInstance().hideProgress()
                    }
                }

                // Network or parsing failure: the exception message is shown and logged, and the
                // progress dialog is closed so the form can be used again.
                override fun onFailure(call: Call<RegistrationResponse>, t: Throwable) {
                    Toast.makeText(this@SignUpActivity, t.message, Toast.LENGTH_SHORT).show()
                    Log.e("TAG", t.message.toString())
                    GlobalFunctions.getInstance().hideProgress()
                }
            })
    }

    // ---------------------- validation of email address ---------------------
    private fun isValidEmail(email: String): Boolean {
        // Empty text fails before the pattern runs. Otherwise it must fully match Android's
        // EMAIL_ADDRESS pattern, with no partial matches.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /**
     * Also used for the "isDealer" flag, not just the token. apply() updates the in-memory prefs
     * at once and writes to disk in the background.
     */
    private fun saveToken(KEY_NAME: String, token: String) {
        val editor = sharedPref.edit()

        editor.putString(KEY_NAME, token)
        editor.apply()
    }

    private fun saveName(KEY_NAME: String, name: String) {
        val editor = sharedPref.edit()

        editor.putString(KEY_NAME, name)
        editor.apply()
    }

    private fun saveNumber(KEY_NAME: String, number: String) {
        val editor = sharedPref.edit()

        editor.putString(KEY_NAME, number)
        editor.apply()
    }

    /**
     * Three crop sources meet here. Camera and document results are both sent to UCrop, and
     * UCrop's output is uploaded and shown. The CropImage branch handles results from the other
     * cropper library in the same way.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This is an if and not part of the else-if chain below, so a CropImage result is also
        // checked against the other request codes, which use different values.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == RESULT_OK) {
                filePath = result.uri

                if (filePath != null) {
                    uploadImage()
                    Glide.with(this)
                        .load(filePath)
                        .into(profilePicRegistration)
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                val error = result.error
                Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show()
            }
        }
        if (requestCode == CAMERA_ACTION_PICK_REQUEST_CODE && resultCode == RESULT_OK) {
            // The camera wrote to the file created in openCamera. Its "file:" path is parsed back
            // and cropped in place, with the same Uri as source and destination.
            var uri  = Uri.parse(currentPhotoPath)
            openCropActivity(uri, uri)
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            // UCrop puts its output Uri in the result intent; a RESULT_OK crop always comes with
            // data.
            filePath = UCrop.getOutput(data!!)
            if (filePath != null) {
                uploadImage()
                Glide.with(this).load(filePath).into(profilePicRegistration)
            }
        } else if (requestCode == PICK_IMAGE_GALLERY_REQUEST_CODE && resultCode == RESULT_OK && data != null) {

            // Document picks are cropped into a fresh file so the original stays untouched. Note
            // that getImageFile also overwrites currentPhotoPath here.
            var sourceUri = data.data!!
            var destinationUri = Uri.fromFile(getImageFile())
            openCropActivity(sourceUri, destinationUri)
        }
    }

    override fun onBackPressed() {
        // Back press also opens the login screen and finishes, so sign-up is not left on the back
        // stack.
        super.onBackPressed()

        val intent = Intent(this, LoginActivity::class.java)
        startActivity(intent)
        finish()
    }

    //................. MD5 hash of the password...............
    private fun String.md5(): String {
        try {
            // Create MD5 Hash
            val digest = java.security.MessageDigest
                .getInstance("MD5")
            // toByteArray uses UTF-8 by default in Kotlin, so non-ASCII passwords hash their UTF-8
            // bytes.
            digest.update(toByteArray())
            val messageDigest = digest.digest()

            // Create Hex String
            val hexString = StringBuilder()
            for (aMessageDigest in messageDigest) {
                // Masking with 0xFF turns a signed byte into 0..255; for example, byte -1 gives
                // 255, which is "ff".
                var h = Integer.toHexString(0xFF and aMessageDigest.toInt())
                // Pads single-digit values, so 0x0A gives "0a" instead of "a". This keeps the
                // 16-byte digest at exactly 32 hex characters.
                while (h.length < 2)
                    h = "0$h"
                hexString.append(h)
            }
            return hexString.toString()

        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        // Reached only when the MD5 algorithm is unavailable.
        return ""
    }

    //.................... Upload image to Firebase...................
    private fun uploadImage() {
        // This dialog is separate from the sign-up one. Every branch below, including failure,
        // closes it.
        GlobalFunctions.getInstance().showProgress(this, getString(R.string.uploading_image))
        if (filePath != null) {
            // Defining the child of storageReference
            val ref = storageReference?.child(
                "images/"
                        + UUID.randomUUID().toString())

            val uploadTask = ref?.putFile(filePath!!)

            // after the upload, fetch the download url
            uploadTask?.continueWithTask(Continuation<UploadTask.TaskSnapshot, Task<Uri>> { task ->
                if (!task.isSuccessful) {
                    task.exception?.let {
                        throw it
                    }
                }
                return@Continuation ref.downloadUrl
            })?.addOnCompleteListener(OnCompleteListener<Uri> { task ->
                if (task.isSuccessful) {
                    val downloadUri = task.result
                    GlobalFunctions.getInstance().hideProgress()
                    // Only a successful chain stores the URL. On failure putImage keeps its
                    // earlier value.
                    putImage = downloadUri.toString()
                } else {
                    GlobalFunctions.getInstance().hideProgress()
                }
            })?.addOnFailureListener(OnFailureListener {
                GlobalFunctions.getInstance().hideProgress()
            })
        }else{
            GlobalFunctions.getInstance().hideProgress()
            Toast.makeText(this, getString(R.string.please_upload_an_image), Toast.LENGTH_SHORT).show()
        }
    }

    private fun openCamera() {

        var cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        var photoFile = getImageFile()
        val uri : Uri
        // this will give your photo uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.zalsabex.user.gccAuto.provider", photoFile)
        } else {
            uri = Uri.fromFile(photoFile)
        }

        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        // EXTRA_OUTPUT makes the camera write the full image to photoFile. onActivityResult then
        // finds it through currentPhotoPath.
        startActivityForResult(cameraIntent, CAMERA_ACTION_PICK_REQUEST_CODE)
    }


    private fun getImageFile(): File {
        // Create an image file name
        val imageFileName = "JPEG_" + System.currentTimeMillis() + "_";
        val storageDir = File (
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "Camera").apply { mkdirs() };
        val imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        // Side effect that the camera result depends on: the path is stored as a "file:" URI
        // string so Uri.parse can rebuild it later.
        currentPhotoPath = "file:" + imageFile.absolutePath;
        return imageFile;
    }

    private fun openCropActivity(sourceUri: Uri, destinationUri: Uri) {
        UCrop.of(sourceUri, destinationUri)
            .withMaxResultSize(android.R.attr.maxWidth, android.R.attr.maxHeight)
            .withAspectRatio(5f, 5f)
            .start(this);
    }

    //----------------------------- to open images from file ---------------------------
    private fun openImagesDocument(){
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.setType("image/*")
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/png"))
        }
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_GALLERY_REQUEST_CODE)
    }

    // ----------- to check permissions -----------------
    private fun checkWriteExternalPermission(): Boolean {
        val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
        // checkCallingOrSelfPermission returns PERMISSION_GRANTED or PERMISSION_DENIED. Each
        // helper turns that into a Boolean for a single permission.
        val res = checkCallingOrSelfPermission(permission)
        return res == PackageManager.PERMISSION_GRANTED
    }

    private fun checkReadExternalPermission(): Boolean {
        val permission = Manifest.permission.READ_EXTERNAL_STORAGE
        val res = checkCallingOrSelfPermission(permission)
        return res == PackageManager.PERMISSION_GRANTED
    }

    private fun checkCameraPermission(): Boolean {
        val permission = Manifest.permission.CAMERA
        val res = checkCallingOrSelfPermission(permission)
        return res == PackageManager.PERMISSION_GRANTED
    }




    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1 -> {
                // An empty grantResults means the prompt was cancelled, so it is treated as a
                // denial. Every listed permission must be granted.
                if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                    openImagesDocument()
                } else {
                    Toast.makeText(
                        this, getString(R.string.crop_image_activity_no_permissions),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            // Same rule as code 1, but success opens the camera, matching the three-permission
            // request from the camera options.
            2 -> {
                if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                    openCamera()
                } else {
                    Toast.makeText(
                        this, getString(R.string.crop_image_activity_no_permissions),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

}
