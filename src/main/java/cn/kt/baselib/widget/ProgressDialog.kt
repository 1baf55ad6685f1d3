/*
 * Shows a dialog with a spinner and a message, built from the progress_dialog layout in onCreate.
 * Text set before onCreate waits in mMessage and is applied there; later calls write straight to
 * the view.
 */
package cn.kt.baselib.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.kt.baselib.R

class ProgressDialog : Dialog {

    /**
     * Both views stay null until onCreate has looked them up, so callers need safe calls before
     * the dialog is shown.
     */
    var mProgressBar: ProgressBar? = null
    var mMessageView: TextView? = null
    // Kept until the message view exists
    private var mMessage: CharSequence = "加载中..."

    constructor(context: Context) : super(context)
    /**
     * Only this constructor clears the window background and dims what lies behind to 30%.
     */
    constructor(context: Context?, themeResId: Int) : super(context, themeResId) {
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setDimAmount(0.3f)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.progress_dialog)
        mProgressBar = findViewById(R.id.mProgressBar)
        mMessageView = findViewById(R.id.mMessageView)
        setMessage(mMessage)
        mProgressBar?.apply {
            indeterminateDrawable?.apply {
                // SRC_IN keeps the spinner's shape and alpha but paints it in color_129.
                this.setColorFilter(
                    ContextCompat.getColor(
                        this@ProgressDialog.context,
                        R.color.color_129
                    ), PorterDuff.Mode.SRC_IN
                )
            }
        }
    }


    /**
     * Has no effect before onCreate, and the flag is not kept for later.
     */
    fun setIndeterminate(indeterminate: Boolean) {
        if (mProgressBar == null) {
            return
        }
        if (mProgressBar != null) {
            mProgressBar?.isIndeterminate = indeterminate
        }
    }


    /**
     * Once the view exists, mMessage is no longer updated.
     */
    fun setMessage(message: CharSequence) {
        if (mMessageView == null) {
            mMessage = message
        } else {
            mMessageView!!.text = message
        }
    }
}
