// Stand-in for com.denzcoskun.imageslider.models.SlideModel (ImageSlider library), which no registry
// serves: the URL of one slide.
package com.denzcoskun.imageslider.models

class SlideModel(val imageUrl: String?)
