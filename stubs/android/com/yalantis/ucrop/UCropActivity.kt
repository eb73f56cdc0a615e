// Stand-in for com.yalantis.ucrop.UCropActivity (uCrop), which no registry serves: with no crop
// screen, it crops the source image at once to the asked aspect ratio (centred), scales it down to
// the maximum size, writes it as JPEG to the destination Uri and returns RESULT_OK with that Uri;
// an unreadable source or destination ends it with RESULT_CANCELED.
package com.yalantis.ucrop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.Log
import java.io.IOException
import kotlin.math.min
import kotlin.math.roundToInt

class UCropActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val input = intent.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI)!!
        val output = intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!
        try {
            val source = contentResolver.openInputStream(input)!!.use { BitmapFactory.decodeStream(it) }
                ?: throw IOException("$input is not an image")
            val ratio = intent.getFloatExtra(UCrop.EXTRA_ASPECT_X, source.width.toFloat()) /
                    intent.getFloatExtra(UCrop.EXTRA_ASPECT_Y, source.height.toFloat())
            val width = min(source.width, (source.height * ratio).roundToInt())
            val height = min(source.height, (source.width / ratio).roundToInt())
            val scale = minOf(
                1f,
                intent.getIntExtra(UCrop.EXTRA_MAX_WIDTH, width).toFloat() / width,
                intent.getIntExtra(UCrop.EXTRA_MAX_HEIGHT, height).toFloat() / height
            )
            val cropped = Bitmap.createBitmap(source, (source.width - width) / 2, (source.height - height) / 2, width, height)
            val result = Bitmap.createScaledBitmap(cropped, (width * scale).roundToInt(), (height * scale).roundToInt(), true)
            contentResolver.openOutputStream(output)!!.use { result.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            setResult(RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output))
        } catch (e: IOException) {
            Log.e("UCropActivity", "Cannot crop $input", e)
        }
        finish()
    }
}
