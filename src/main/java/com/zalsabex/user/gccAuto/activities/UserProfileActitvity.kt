/*
 * Shows the signed-in account's profile (name, email, phone, picture) and lets the user edit the
 * name, email and picture, then save them to the server. On create it picks the regular or dealer
 * profile endpoint from a global flag and fills the read-only fields from the response. The edit
 * button's label holds the mode: the first tap switches to save mode and unlocks the fields, and
 * the next tap sends the update. A new picture goes from the camera or a document picker, through
 * a square UCrop step, into Firebase Storage. The resulting download URL is stored in image so the
 * next save sends it. Without a stored token, a dialog sends the user to login and none of the
 * listeners are wired.
 */
package com.zalsabex.user.gccAuto.activities

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider

import com.bumptech.glide.Glide
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.apiServices.UserApiClient
import com.zalsabex.user.gccAuto.apiServices.modelClass.GetProfileRequest
import com.zalsabex.user.gccAuto.apiServices.modelClass.ProfileResponse
import com.zalsabex.user.gccAuto.global.GlobalFunctions
import com.theartofdev.edmodo.cropper.CropImage
import com.yalantis.ucrop.UCrop

import java.io.File
import java.util.UUID

import kotlinx.android.synthetic.main.activity_user_profile_actitvity.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import com.zalsabex.user.gccAuto.global.GlobalVariables

class UserProfileActitvity : AppCompatActivity() {
    /**
     * Request code for the document picker; onActivityResult matches it to send the chosen image
     * to cropping.
     */
    val PICK_IMAGE_GALLERY_REQUEST_CODE: Int = 1001
    /**
     * Request code for the camera capture; the photo is read back from currentPhotoPath when this
     * code returns.
     */
    val CAMERA_ACTION_PICK_REQUEST_CODE = 1011
    /**
     * Uri of the cropped image waiting to upload; set only by the crop result branches before
     * uploadImage runs.
     */
    private var filePath: Uri? = null
    private lateinit var lang:String
    private var storageReference: StorageReference? = null
    private var firebaseStore: FirebaseStorage? = null
    /**
     * Holds "file:" plus the absolute path of the last file made by getImageFile; the camera
     * result parses it back into a Uri.
     */
    var currentPhotoPath = ""
    private lateinit var sharedPref: SharedPreferences
    lateinit var name: String
    lateinit var email: String
    lateinit var mobileno: String
    lateinit var countryCode: String
    /**
     * Assigned by a successful profile response or a finished upload, and read by the save
     * handlers. Empty while neither has happened (e.g. the profile fetch failed).
     */
    var image:String = ""
    /**
     * Stays "0" until a profile response arrives, so a save before then goes to updateProfile.
     */
    private var isDealer:String="0"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_profile_actitvity)
        firebaseStore = FirebaseStorage.getInstance()
        storageReference = FirebaseStorage.getInstance().getReference()
        sharedPref = getSharedPreferences("SHARED_PREFERENCE_KEY", Context.MODE_PRIVATE)
        // "1" gives the dealer title; any other value, including empty, gives the user title.
        if(GlobalVariables.getInstance().USER_IS_VERIFIED=="1") {
            textView17.text=getString(R.string.dealer_profile)
        }
        else{
            textView17.text=getString(R.string.user_profile)
        }
        // The language tag is passed with every profile call below.
        lang=GlobalFunctions.getInstance().getLanguage(this).toString()
        // Each path below hides this progress: both fetch callbacks, or the no-token branch at the
        // end.
        GlobalFunctions.getInstance().showProgress(this,getString(R.string.fetching_data))
        // Fields start read-only and the picture button hidden; the edit button's first tap
        // unlocks them.
        my_profile_phoneNumber.isEnabled=false
        my_profile_phoneNumber.isClickable=false
        my_profile_Name.isClickable=false
        my_profile_Name.isEnabled=false
        my_profile_emailET.isClickable=false
        editProfilePic.visibility= View.INVISIBLE
        my_profile_emailET.isEnabled=false
        var token= GlobalVariables.getInstance().SHARED_PREFERENCE_TOKEN
        // An empty token skips every listener and only shows the login dialog in the else branch.
        if (token.isNotEmpty()) {
            // "0" selects getProfile and anything else getDealerProfile. Both parse into
            // ProfileResponse.
            if(GlobalVariables.getInstance().USER_IS_VERIFIED=="0"){
                val getProfile: Call<ProfileResponse> =
                    UserApiClient.getUserClient.getProfile(token,lang)
                getProfile.enqueue(object : Callback<ProfileResponse> {

                    override fun onResponse(
                        call: Call<ProfileResponse>,
                        response: Response<ProfileResponse>
                    ) {

                        // If the body is null, each resp?.x.toString() below yields the text
                        // "null", so the fields would show "null".
                        val resp = response.body()
                        if (response.isSuccessful()) {
                            // Only the name and email are trimmed; the phone parts are kept as
                            // sent.
                            name= resp?.full_name.toString().trim()
                            email=resp?.email_id.toString().trim()
                            mobileno=resp?.mobile_number.toString()
                            countryCode=resp?.country_code.toString()
                            image=resp?.profile_image.toString()
                            isDealer=resp?.is_dealer.toString()
                            my_profile_emailET.setText(email)
                            my_profile_Name.setText(name)
                            var phoneNo:String
                            // For example, country code "+971" and number "501234567" display as
                            // "+971-501234567".
                            phoneNo=countryCode+"-"+mobileno
                            // The global mobile number is only overwritten when the response
                            // carries a non-empty number.
                            if(mobileno.length>0){
                                GlobalVariables.getInstance().mobileNumber=mobileno
                            }
                            my_profile_phoneNumber.setText(phoneNo)
                            // A non-empty URL is loaded with Glide; an empty one falls back to the
                            // bundled profile drawable.
                            if(image.length>0) {
                                Glide.with(this@UserProfileActitvity).load(image).into(profilePic)
                            }
                            else
                            {
                                profilePic.setImageDrawable(getDrawable(R.drawable.profile))
                            }

                        }
                        // Runs for both success and an error status, so the progress never stays
                        // up after a response.
                        GlobalFunctions.getInstance().hideProgress()
                    }

                    // Network or parse failure leaves the fields empty and image at its empty
                    // default.
                    override fun onFailure(call: Call<ProfileResponse>, t: Throwable) {
                        Toast.makeText(
                            this@UserProfileActitvity,
                            getString(R.string.somthing_went_wrong),Toast.LENGTH_SHORT)
                            .show()
                        GlobalFunctions.getInstance().hideProgress()
                    }
                })

            }
            else{
                val getProfile: Call<ProfileResponse> =
                    UserApiClient.getUserClient.getDealerProfile(token,lang)
                getProfile.enqueue(object : Callback<ProfileResponse> {

                    override fun onResponse(
                        call: Call<ProfileResponse>,
                        response: Response<ProfileResponse>
                    ) {

                        // Same handling as the regular profile callback above, fed by the dealer
                        // endpoint.
                        val resp = response.body()
                        if (response.isSuccessful()) {
                            name= resp?.full_name.toString().trim()
                            email=resp?.email_id.toString().trim()
                            mobileno=resp?.mobile_number.toString()
                            countryCode=resp?.country_code.toString()
                            image=resp?.profile_image.toString()
                            isDealer=resp?.is_dealer.toString()
                            my_profile_emailET.setText(email)
                            my_profile_Name.setText(name)
                            var phoneNo:String
                            phoneNo=countryCode+"-"+mobileno
                            if(mobileno.length>0){
                                GlobalVariables.getInstance().mobileNumber=mobileno
                            }
                            my_profile_phoneNumber.setText(phoneNo)
                            if(image.length>0) {
                                Glide.with(this@UserProfileActitvity).load(image).into(profilePic)
                            }
                            else
                            {
                                profilePic.setImageDrawable(getDrawable(R.drawable.profile))
                            }

                        }
                        GlobalFunctions.getInstance().hideProgress()
                    }

                    override fun onFailure(call: Call<ProfileResponse>, t: Throwable) {
                        Toast.makeText(
                            this@UserProfileActitvity,
                            getString(R.string.somthing_went_wrong),Toast.LENGTH_SHORT)
                            .show()
                        GlobalFunctions.getInstance().hideProgress()
                    }
                })

            }
            // From API 23 (M) upward it opens the home screen before finishing; below that it only
            // finishes.
            my_profile_back_btn.setOnClickListener {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    startActivity(Intent(this@UserProfileActitvity, HomepageActivity::class.java))
                }
                finish()
            }
            // Every tap shows the camera/gallery panel and re-registers the four option listeners,
            // replacing the previous ones.
            editProfilePic.setOnClickListener {
                if (cameraGallery_Up.getVisibility() == View.VISIBLE) {
                    cameraGallery_Up.setVisibility(View.VISIBLE)
                } else {
                    cameraGallery_Up.setVisibility(View.VISIBLE)
                }
                files_Up.setOnClickListener {
                    // Both storage permissions must already be granted; otherwise it asks with
                    // code 1, and a full grant opens the picker from onRequestPermissionsResult.
                    if (checkWriteExternalPermission() && checkReadExternalPermission()) {
                        openImagesDocument()
                    } else {
                        ActivityCompat.requestPermissions(
                            this@UserProfileActitvity, arrayOf(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ), 1
                        )
                    }
                    // The panel hides right after the choice, whether the picker opened or a
                    // permission request started.
                    cameraGallery_Up.setVisibility(View.GONE)
                }
                // Text label next to the gallery icon, with the same behaviour as files_Up.
                filesTv_Up.setOnClickListener {

                    if (checkWriteExternalPermission() && checkReadExternalPermission()) {
                        openImagesDocument()
                    } else {
                        ActivityCompat.requestPermissions(
                            this@UserProfileActitvity, arrayOf(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ), 1
                        )
                    }
                    cameraGallery_Up.setVisibility(View.GONE)
                }
                camera_Up.setOnClickListener {
                    // The camera needs the camera permission besides both storage ones; the
                    // request uses code 2, which leads to openCamera on a full grant.
                    if (checkWriteExternalPermission() && checkReadExternalPermission() && checkCameraPermission()) {
                        openCamera()
                    } else {
                        ActivityCompat.requestPermissions(
                            this@UserProfileActitvity, arrayOf(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA
                            ), 2
                        )
                    }
                    cameraGallery_Up.setVisibility(View.GONE)
                }
                // Text label next to the camera icon, with the same behaviour as camera_Up.
                cameraTv_Up.setOnClickListener {
                    if (checkWriteExternalPermission() && checkReadExternalPermission() && checkCameraPermission()) {
                        openCamera()
                    } else {
                        ActivityCompat.requestPermissions(
                            this@UserProfileActitvity, arrayOf(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA
                            ), 2
                        )
                    }
                    cameraGallery_Up.setVisibility(View.GONE)
                }
            }
            // The button text is the mode flag: save_profile means the tap submits, and anything
            // else means the tap enters edit mode.
            edit_profile.setOnClickListener {
                // isDealer comes from the last profile response and selects updateDealerProfile over
                // updateProfile.
                if(isDealer=="1") {

                    // The request takes the email and name from the fields, but the picture comes
                    // from image, which holds the fetched URL or the last uploaded one.
                    if (edit_profile.getText() == getString(R.string.save_profile)) {
                        GlobalFunctions.getInstance().showProgress(this,getString((R.string.loading)))
                        val email: String = my_profile_emailET.getText().toString()
                        val full_name: String = my_profile_Name.getText().toString()
                        val getProfileRequest: GetProfileRequest =
                            GetProfileRequest(email, full_name, image)
                        val profileResponse: Call<ProfileResponse> =
                            UserApiClient.getUserClient.updateDealerProfile(
                                token,
                                getProfileRequest,lang
                            )
                        profileResponse.enqueue(object : Callback<ProfileResponse> {

                            override fun onResponse(
                                call: Call<ProfileResponse>,
                                response: Response<ProfileResponse>
                            ) {
                                val resp = response.body()
                                if (response.isSuccessful()) {
                                    // A taken email is spotted by matching the message to the
                                    // localized string, and shown as a field error; the form stays
                                    // in save mode.
                                    if (resp?.message== getString(R.string.Email_id_already_exist)) {
                                        my_profile_emailET.setError(resp?.message)
                                    } else {
                                        // Kotlin's nullable equals makes this true only when resp
                                        // and customer_id are both non-null; any other body leaves
                                        // the form unchanged.
                                        if (!resp?.customer_id.equals(null)) {
                                            // On success the button returns to edit mode and every
                                            // field locks again, the same way onCreate sets them.
                                            edit_profile.setText(getString(R.string.edit_profile))
                                            my_profile_phoneNumber.isEnabled = false
                                            my_profile_phoneNumber.isClickable = false
                                            my_profile_Name.isClickable = false
                                            my_profile_Name.isEnabled = false
                                            my_profile_emailET.isClickable = false
                                            editProfilePic.visibility= View.INVISIBLE
                                            my_profile_emailET.isEnabled = false
                                            GlobalFunctions.getInstance().hideProgress()
                                            name=resp?.full_name.toString()
                                            // Qualified so the saved email goes to the activity
                                            // field, not the local val declared inside this
                                            // handler.
                                            this@UserProfileActitvity.email=resp?.email_id.toString()
                                            mobileno=resp?.mobile_number.toString()
                                            countryCode=resp?.country_code.toString()
                                            // The returned full name is stored untrimmed under
                                            // "NAME" in the private preferences opened in
                                            // onCreate.
                                            saveName("NAME", resp?.full_name.toString())
                                            my_profile_emailET.setText(this@UserProfileActitvity.email)
                                            my_profile_Name.setText(name)
                                            var phoneNo:String
                                            phoneNo=countryCode+"-"+mobileno
                                            my_profile_phoneNumber.setText(phoneNo)

                                        }
                                    }
                                }
                            }

                            // On failure the form stays in save mode with the typed values, so the
                            // user can tap save again.
                            override fun onFailure(call: Call<ProfileResponse>, t: Throwable) {
                                Toast.makeText(
                                    this@UserProfileActitvity,
                                    getString(R.string.somthing_went_wrong),Toast.LENGTH_SHORT)
                                    .show()
                                GlobalFunctions.getInstance().hideProgress()

                            }
                        })
                    }
                }
                else{
                    // Non-dealer branch: the same request and response handling, sent to
                    // updateProfile.
                    if (edit_profile.getText() == getString(R.string.save_profile)) {
                        GlobalFunctions.getInstance().showProgress(this,getString((R.string.loading)))
                        val email: String = my_profile_emailET.getText().toString()
                        val full_name: String = my_profile_Name.getText().toString()
                        val getProfileRequest: GetProfileRequest =
                            GetProfileRequest(email, full_name, image)
                        val profileResponse: Call<ProfileResponse> =
                            UserApiClient.getUserClient.updateProfile(
                                token,
                                getProfileRequest,lang
                            )
                        profileResponse.enqueue(object : Callback<ProfileResponse> {

                            override fun onResponse(
                                call: Call<ProfileResponse>,
                                response: Response<ProfileResponse>
                            ) {
                                val resp = response.body()
                                if (response.isSuccessful()) {
                                    if (resp?.message== getString(R.string.Email_id_already_exist)) {
                                        my_profile_emailET.setError(resp?.message)
                                    } else {
                                        if (!resp?.customer_id.equals(null)) {
                                            edit_profile.setText(getString(R.string.edit_profile))
                                            my_profile_phoneNumber.isEnabled = false
                                            my_profile_phoneNumber.isClickable = false
                                            my_profile_Name.isClickable = false
                                            my_profile_Name.isEnabled = false
                                            my_profile_emailET.isClickable = false
                                            editProfilePic.visibility= View.INVISIBLE
                                            my_profile_emailET.isEnabled = false
                                            GlobalFunctions.getInstance().hideProgress()
                                            name=resp?.full_name.toString()
                                            this@UserProfileActitvity.email=resp?.email_id.toString()
                                            mobileno=resp?.mobile_number.toString()
                                            countryCode=resp?.country_code.toString()
                                            saveName("NAME", resp?.full_name.toString())
                                            my_profile_emailET.setText(this@UserProfileActitvity.email)
                                            my_profile_Name.setText(name)
                                            var phoneNo:String
                                            phoneNo=countryCode+"-"+mobileno
                                            my_profile_phoneNumber.setText(phoneNo)

                                        }
                                    }
                                }
                            }

                            override fun onFailure(call: Call<ProfileResponse>, t: Throwable) {
                                Toast.makeText(
                                    this@UserProfileActitvity,
                                    getString(R.string.somthing_went_wrong),Toast.LENGTH_SHORT)
                                    .show()
                                GlobalFunctions.getInstance().hideProgress()

                            }
                        })
                    }
                    // Runs right after the call is queued, so the progress can close before the
                    // update response returns.
                    GlobalFunctions.getInstance().hideProgress()
                }
                // Whatever branch ran, the handler ends with the label at save_profile and the
                // fields unlocked. After a submit, a successful response later sets the label back
                // to edit_profile.
                edit_profile.setText(getString((R.string.save_profile)))
                if(edit_profile.getText()==getString(R.string.save_profile)) {
                    my_profile_Name.isClickable = true
                    my_profile_Name.isEnabled = true
                    my_profile_phoneNumber.isEnabled=true
                    my_profile_phoneNumber.isClickable=true
                    my_profile_emailET.isClickable = true
                    editProfilePic.visibility= View.VISIBLE
                    my_profile_emailET.isEnabled = true
                }
                GlobalFunctions.getInstance().hideProgress()

            }

        }

        else{
            val builder = AlertDialog.Builder(this)
            builder.setMessage(getString(R.string.token_message_profile))
            builder.setPositiveButton(getString(R.string.ok)) { _, _ ->
                startActivity(Intent(this@UserProfileActitvity, LoginActivity::class.java))
                finish()
            }
            val alert = builder.create()
            alert.setCancelable(true)
            alert.show()
            GlobalFunctions.getInstance().hideProgress()
        }
    }

    /**
     * Handles the result of camera capture, picker choice and cropping, each told apart by its
     * request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For CropImage results, a success with a Uri uploads it, and a crop error shows the error
        // text in a toast.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == RESULT_OK) {
                filePath = result.uri
                if (filePath != null) {
                    uploadImage()
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                val error = result.error
                Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show()
            }
        }
        // This starts a separate if/else chain, so a CropImage result is also checked against the
        // codes below.
        if (requestCode == CAMERA_ACTION_PICK_REQUEST_CODE) {

            if (resultCode == Activity.RESULT_OK) {
                // Source and destination are the same file, so cropping overwrites the captured
                // photo in place.
                val sourceUri = Uri.parse(currentPhotoPath)
                val destinationUri = sourceUri
                openCropActivity(sourceUri, destinationUri)
            }
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            filePath = UCrop.getOutput(data!!)
            if (filePath != null) {
                uploadImage()
            }
        } else if (requestCode == PICK_IMAGE_GALLERY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The picked content Uri is cropped into a new empty DCIM/Camera file made by
                // getImageFile.
                val sourceUri = data.data!!
                val destinationUri = Uri.fromFile(getImageFile())
                openCropActivity(sourceUri, destinationUri)
            }
        }
    }

    /**
     * super finishes the activity, and then the home screen is started in its place.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this@UserProfileActitvity,HomepageActivity::class.java))
        finish()
    }

    /**
     * Uploads filePath to Firebase Storage, then asks for its download URL. On success the URL
     * goes into image for the next save and the local file shows in profilePic.
     */
    private fun uploadImage() {
        GlobalFunctions.getInstance().showProgress(this,getString(R.string.uploading_image))
        if (filePath != null) {

            // A random UUID gives each upload its own object under images/, so earlier pictures
            // are never overwritten.
            val ref =
                storageReference?.child("images/" + UUID.randomUUID())

            val uploadTask = ref?.putFile(filePath!!)
                uploadTask?.continueWithTask(object : Continuation<UploadTask.TaskSnapshot, Task<Uri?>> {


                    // Rethrowing the upload's exception makes the chained task fail, so the
                    // complete listener takes its else branch.
                    override fun then(task: Task<UploadTask.TaskSnapshot>): Task<Uri?>? {
                        if (!task.isSuccessful()) {
                            task.exception?.let {

                                throw it

                            }
                        }
                        // Progress hides here, before the download URL resolves, and again in
                        // whichever listener fires next.
                        GlobalFunctions.getInstance().hideProgress()
                        return ref?.downloadUrl
                    }
                })?.addOnCompleteListener { task ->
                    if (task.isSuccessful()) {
                        // The continuation's task resolved with the download URL of the stored
                        // object.
                        val downloadUri = task.result as Uri
                        GlobalFunctions.getInstance().hideProgress()
                        image = downloadUri.toString()
                        // The local filePath is shown, not the download URL, so the new picture
                        // appears without fetching it back.
                        Glide.with(this)
                            .load(filePath) // Uri of the picture
                            .into(profilePic)
                    } else {
                        GlobalFunctions.getInstance().hideProgress()
                    }
                }?.addOnFailureListener { exception ->

                    GlobalFunctions.getInstance().hideProgress()
                }
        } else
        {
            GlobalFunctions.getInstance().hideProgress()
            Toast.makeText(this@UserProfileActitvity,getString(R.string.please_upload_an_image), Toast.LENGTH_SHORT).show()

        }
    }
    /**
     * apply() writes the preference in the background, so this returns before the value reaches
     * disk.
     */
    fun saveName(key: String, value: String) {
        val editor = sharedPref.edit()
        editor.putString(key, value)
        editor.apply()
    }
    /**
     * Launches the camera with an output file made in advance; the picture lands there, and its
     * path is kept in currentPhotoPath for onActivityResult.
     */
    private fun openCamera() {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val imageFullFilePath: File = getImageFile()
        var photoUri: Uri? = null
        photoUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(
                this,
                "com.zalsabex.user.gccAuto.provider", imageFullFilePath
            )
        } else {
            Uri.fromFile(imageFullFilePath)
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
        startActivityForResult(cameraIntent, CAMERA_ACTION_PICK_REQUEST_CODE)
    }

    /**
     * Creates an empty file named like JPEG_<millis>_<random>.jpg in DCIM/Camera (made first if
     * missing) and records its path in currentPhotoPath as a side effect.
     */
    private fun getImageFile(): File {
        val imageFileName = "JPEG_" + System.currentTimeMillis() + "_"
        val storageDcirectory = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM
        )
        // createTempFile appends a random part to the prefix, so two captures in the same
        // millisecond still get different names.
        val file = File.createTempFile(imageFileName, ".jpg", File(
            storageDcirectory.toString() + "/Camera"
        ).apply { mkdirs() }
        )
        // The "file:" prefix lets Uri.parse in onActivityResult turn the path back into a file
        // Uri.
        currentPhotoPath = "file:" + file.absolutePath
        return file
    }

    /**
     * Starts UCrop with equal 5:5 ratio values, meaning a square crop; the result returns with
     * UCrop.REQUEST_CROP.
     */
    private fun openCropActivity(sourceUri: Uri, destinationUri: Uri) {
        UCrop.of(sourceUri, destinationUri)
            .withMaxResultSize(android.R.attr.maxWidth, android.R.attr.maxHeight)
            .withAspectRatio(5f, 5f)
            .start(this)
    }

    /**
     * The base type accepts any image; from KitKat on, EXTRA_MIME_TYPES limits the chooser to JPEG
     * and PNG.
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
     * checkCallingOrSelfPermission checks this app itself when no IPC call is in progress, as with
     * these click handlers.
     */
    private fun checkWriteExternalPermission(): Boolean {
        val permission = "android.permission.WRITE_EXTERNAL_STORAGE"
        val res = checkCallingOrSelfPermission(permission)
        return res == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Read access is checked together with write access before both the picker and the camera.
     */
    private fun checkReadExternalPermission(): Boolean {
        val permission = "android.permission.READ_EXTERNAL_STORAGE"
        val res = checkCallingOrSelfPermission(permission)
        return res == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Checked only on the camera path, along with both storage permissions.
     */
    private fun checkCameraPermission(): Boolean {
        val permission = "android.permission.CAMERA"
        val res = checkCallingOrSelfPermission(permission)
        return res == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Codes 1 and 2 are the ones passed by the picker and camera listeners. Every permission of the
     * request must be granted.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // An empty grantResults means the request was interrupted, so it counts as a denial.
            1 -> if (grantResults.size > 0 && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                openImagesDocument()
            } else {
                Toast.makeText(
                    this,
                    getString(R.string.crop_image_activity_no_permissions),
                    Toast.LENGTH_SHORT
                ).show()
            }
            // A full grant for code 2 opens the camera at once, without another tap.
            2 -> if (grantResults.size > 0 && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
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
