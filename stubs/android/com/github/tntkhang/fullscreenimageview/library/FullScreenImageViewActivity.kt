// Stand-in for com.github.tntkhang.fullscreenimageview.library.FullScreenImageViewActivity
// (FullScreenImageView library), which no registry serves: shows, loaded with Glide, the image at
// position "IMAGE_FULL_SCREEN_CURRENT_POS" of the URL list "URI_LIST_DATA".
package com.github.tntkhang.fullscreenimageview.library

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide

class FullScreenImageViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val imageView = ImageView(this)
        imageView.setBackgroundColor(Color.BLACK)
        setContentView(imageView)
        val uris = intent.getSerializableExtra("URI_LIST_DATA") as List<*>
        Glide.with(this).load(uris[intent.getIntExtra("IMAGE_FULL_SCREEN_CURRENT_POS", 0)] as String).into(imageView)
    }
}
