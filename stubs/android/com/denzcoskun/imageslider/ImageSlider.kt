// Stand-in for com.denzcoskun.imageslider.ImageSlider (ImageSlider library), which no registry
// serves: the slides' images, loaded with Glide, one page each in a ViewPager2 that the user swipes;
// tapping a slide reports its position to the ItemClickListener.
package com.denzcoskun.imageslider

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.denzcoskun.imageslider.interfaces.ItemClickListener
import com.denzcoskun.imageslider.models.SlideModel

/**
 * Unlike the ImageSlider library, this stub shows no page indicator dots and never advances the
 * slides on a timer, so pages change only when swiped.
 */
class ImageSlider(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val pager = ViewPager2(context)
    private var imageList: List<SlideModel> = emptyList()
    private var itemClickListener: ItemClickListener? = null

    init {
        pager.adapter = SlideAdapter()
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setImageList(imageList: List<SlideModel>) {
        this.imageList = imageList
        pager.adapter!!.notifyDataSetChanged()
    }

    fun setItemClickListener(listener: ItemClickListener) {
        itemClickListener = listener
    }

    private inner class SlideAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = imageList.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val imageView = ImageView(parent.context)
            imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            return object : RecyclerView.ViewHolder(imageView) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            Glide.with(holder.itemView).load(imageList[position].imageUrl).into(holder.itemView as ImageView)
            holder.itemView.setOnClickListener { itemClickListener?.onItemSelected(holder.adapterPosition) }
        }
    }
}
