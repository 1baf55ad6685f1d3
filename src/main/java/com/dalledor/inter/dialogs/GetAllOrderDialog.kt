/*
 * Full-width dialog fragment anchored to the bottom of the screen. It cannot be cancelled by back
 * or by touching outside, so its single button is the only way out. Tapping that button reports
 * position 1 and an empty string to dialogListener, then dismisses the dialog.
 */
package com.dalledor.inter.dialogs

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.kt.baselib.fragment.BaseDialogFragment

import com.dalledor.inter.R

import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.wrapContent

/**
 * 已接到全部乘客提示，确认后开始送乘客
 */
class GetAllOrderDialog : BaseDialogFragment<String>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Style must be set in onCreate, before the dialog is built.
        setStyle(STYLE_NO_FRAME, R.style.FadeDialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.dialog?.window?.setLayout(matchParent, wrapContent)
        // Pins the window to the bottom edge; the full-width layout is set on the line above.
        this.dialog?.window?.setGravity(Gravity.BOTTOM)
        // Only the button closes it, so the listener always hears the confirmation.
        this.dialog?.setCanceledOnTouchOutside(false)
        this.dialog?.setCancelable(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_getallorder, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.dialog_getAll_next).onClick {
            // The listener is told before dismissal; with no listener set, the tap only closes the
            // dialog.
            dialogListener?.onClick(1, "")
            dismissAllowingStateLoss()
        }
    }
}
