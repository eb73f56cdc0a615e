// Stand-in for com.theartofdev.edmodo.cropper.CropImage (Android-Image-Cropper), which no registry
// serves: the request and error result codes and the reader of a crop result (the cropped image's
// Uri as the result's data, or the error). The app never starts this cropper (it crops with uCrop),
// so there is no crop activity here.
package com.theartofdev.edmodo.cropper

import android.content.Intent
import android.net.Uri

object CropImage {
    const val CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203
    const val CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204
    const val EXTRA_ERROR = "error"

    fun getActivityResult(data: Intent?) =
        ActivityResult(data?.data, data?.getSerializableExtra(EXTRA_ERROR) as Exception?)

    class ActivityResult(val uri: Uri?, val error: Exception?)
}
