// Stand-in for com.mukesh.OtpView (OtpView library), which no registry serves: a digit input for the
// SMS code, whose text the app reads.
package com.mukesh

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class OtpView(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    init {
        inputType = InputType.TYPE_CLASS_NUMBER
    }
}
