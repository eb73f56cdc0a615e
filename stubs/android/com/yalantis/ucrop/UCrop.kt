// Stand-in for com.yalantis.ucrop.UCrop (uCrop), which no registry serves: the builder that starts
// UCropActivity for a result (request code REQUEST_CROP) and the reader of its output Uri.
package com.yalantis.ucrop

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Offers only of, withMaxResultSize, withAspectRatio, start and getOutput, while uCrop itself also
 * has withOptions, getError and RESULT_ERROR for a failed crop.
 */
class UCrop private constructor(private val intent: Intent) {
    fun withMaxResultSize(width: Int, height: Int) = apply {
        intent.putExtra(EXTRA_MAX_WIDTH, width).putExtra(EXTRA_MAX_HEIGHT, height)
    }

    fun withAspectRatio(x: Float, y: Float) = apply {
        intent.putExtra(EXTRA_ASPECT_X, x).putExtra(EXTRA_ASPECT_Y, y)
    }

    fun start(activity: Activity) {
        activity.startActivityForResult(intent.setClass(activity, UCropActivity::class.java), REQUEST_CROP)
    }

    companion object {
        const val REQUEST_CROP = 69
        internal const val EXTRA_INPUT_URI = "input_uri"
        internal const val EXTRA_OUTPUT_URI = "output_uri"
        internal const val EXTRA_MAX_WIDTH = "max_width"
        internal const val EXTRA_MAX_HEIGHT = "max_height"
        internal const val EXTRA_ASPECT_X = "aspect_x"
        internal const val EXTRA_ASPECT_Y = "aspect_y"

        fun of(source: Uri, destination: Uri) =
            UCrop(Intent().putExtra(EXTRA_INPUT_URI, source).putExtra(EXTRA_OUTPUT_URI, destination))

        fun getOutput(intent: Intent): Uri? = intent.getParcelableExtra(EXTRA_OUTPUT_URI)
    }
}
