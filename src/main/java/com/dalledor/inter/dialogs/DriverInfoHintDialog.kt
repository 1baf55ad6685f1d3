/*
 * Bottom-anchored, full-width notice dialog that the user cannot dismiss by tapping outside or
 * pressing back. Its texts come from optional string arguments read after the view is inflated.
 * Each of its two buttons reports its own index to dialogListener and then closes the dialog.
 * Because the dialog cannot be cancelled, these buttons are the only way to close it.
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
import org.jetbrains.anko.wrapContent

/**
 * 与司机资料提示
 */
class DriverInfoHintDialog : BaseDialogFragment<String>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.FadeDialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The window is sized and placed here, after the dialog exists, so that it spans the
        // screen width at the bottom.
        this.dialog?.window?.setLayout(matchParent, wrapContent)
        this.dialog?.window?.setGravity(Gravity.BOTTOM)
        // Both flags are turned off, so outside touches and the back key leave the dialog open.
        this.dialog?.setCanceledOnTouchOutside(false)
        this.dialog?.setCancelable(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_infohint, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each key is checked on its own, so a missing key keeps the text from the layout.
        if (arguments != null) {
            if (requireArguments().containsKey("msg")) {
                val msg = requireArguments().getString("msg")
                val msgTitle = requireArguments().getString("msg_title")
                // With no title, or an empty one, the message goes under a fixed first line.
                // Otherwise the given title is the first line.
                if (msgTitle == null || msgTitle.isEmpty()) {
                    requireView().findViewById<TextView>(R.id.tv_content).text =
                        "系统检测到您的账号异常\n$msg"
                } else {
                    requireView().findViewById<TextView>(R.id.tv_content).text =
                        msgTitle + "\n" + msg
                }
            }
            if (requireArguments().containsKey("tile")) {
                val title = requireArguments().getString("tile")
                requireView().findViewById<TextView>(R.id.dialog_tv_title).text = title.toString()
            }
            if (requireArguments().containsKey("left")) {
                val left = requireArguments().getString("left")
                requireView().findViewById<TextView>(R.id.tv_left).text = left.toString()
            }
            if (requireArguments().containsKey("right")) {
                val right = requireArguments().getString("right")
                requireView().findViewById<TextView>(R.id.tv_right).text = right.toString()
            }
        }
        // The left button reports 0 and the right button reports 1, both with an empty string. The
        // dialog closes even when no listener is set.
        requireView().findViewById<TextView>(R.id.tv_left).setOnClickListener {
            dialogListener?.onClick(0, "")
            // This close still works after the host has saved its state, where a plain dismiss
            // would throw.
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.tv_right).setOnClickListener {
            dialogListener?.onClick(1, "")
            dismissAllowingStateLoss()
        }
    }
}
