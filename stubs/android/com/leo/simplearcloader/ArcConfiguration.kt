// Stand-in for com.leo.simplearcloader (SimpleArcLoader), which no registry serves: the colours and
// the text of the progress dialog.
package com.leo.simplearcloader

import android.content.Context
import android.graphics.Color

class ArcConfiguration(context: Context) {
    var colors: IntArray = intArrayOf(Color.DKGRAY)
        private set
    var text: String? = null

    fun setColors(colors: IntArray) {
        if (colors.isNotEmpty()) this.colors = colors
    }
}
