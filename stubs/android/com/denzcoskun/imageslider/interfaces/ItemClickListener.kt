// Stand-in for com.denzcoskun.imageslider.interfaces.ItemClickListener (ImageSlider library), which
// no registry serves: a tap on a slide.
package com.denzcoskun.imageslider.interfaces

interface ItemClickListener {
    fun onItemSelected(position: Int)
}
