/*
 * Wraps child views in a FrameLayout that reports every touch event to a drag listener before
 * passing the event on to its children.
 */
package com.zalsabex.user.gccAuto.fragment

import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout

class MapWrapperLayout(context: Context) : FrameLayout(context) {
    fun setOnDragListener(mOnDragListener: OnDragListener) {
        this.mOnDragListener = mOnDragListener
    }

    /**
     * Callback before dispatch event
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The listener is a lateinit field, so setOnDragListener must be called before the first
        // touch, or this line throws.
        mOnDragListener.onDrag(ev)
        return super.dispatchTouchEvent(ev)
    }

    interface OnDragListener {
        fun onDrag(motionEvent: MotionEvent?)
    }

    private lateinit var mOnDragListener: OnDragListener
}
