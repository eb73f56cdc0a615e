// Stand-in for com.leo.simplearcloader (SimpleArcLoader), which no registry serves: a dialog with a
// spinning progress bar in the configured colour and the configured text.
package com.leo.simplearcloader

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

class SimpleArcDialog(context: Context) : Dialog(context) {
    private val progressBar = ProgressBar(context)
    private val textView = TextView(context)

    init {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(48, 48, 48, 48)
        layout.addView(progressBar)
        layout.addView(textView)
        setContentView(layout)
    }

    fun setConfiguration(configuration: ArcConfiguration) {
        progressBar.indeterminateTintList = ColorStateList.valueOf(configuration.colors[0])
        textView.text = configuration.text
    }
}
