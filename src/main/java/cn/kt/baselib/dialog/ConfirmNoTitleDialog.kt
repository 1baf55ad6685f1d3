/*
 * Shows the same kind of two-button confirmation as ConfirmDialog, but with a layout that has no
 * title view and without the showLeft key. Arguments are read in onActivityCreated for
 * cancelability and in onViewCreated for the left and right labels, the hideLeft flag and the
 * message. The left button then reports 0 and the right 1 to the listener, each with an empty
 * string, before the dialog closes.
 */
package cn.kt.baselib.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.kt.baselib.R
import cn.kt.baselib.fragment.BaseDialogFragment
import org.jetbrains.anko.dip
import org.jetbrains.anko.wrapContent

/**
 * 二次确认对话框
 * No Title
 */
class ConfirmNoTitleDialog : BaseDialogFragment<String>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FadeDialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The window is 300 dp wide, converted to pixels for the density, for example 600 px at
        // density 2, and wraps its content vertically.
        dialog?.window?.setLayout(requireActivity().dip(300), wrapContent)
        dialog?.window?.setGravity(Gravity.CENTER)
        // Without a "cancelable" key only outside-touch cancelling is turned on; with it, both
        // outside touches and the back key follow that one value.
        if (arguments != null && arguments?.containsKey("cancelable") == true) {
            val cancelable = arguments?.getBoolean("cancelable") ?: true
            dialog?.setCanceledOnTouchOutside(cancelable)
            dialog?.setCancelable(cancelable)
        } else {
            dialog?.setCanceledOnTouchOutside(true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_confirmnotitle_msg, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null) {
            if (arguments?.containsKey("left") == true) {
                val left = arguments?.getString("left", "")
                requireView().findViewById<TextView>(R.id.tv_left).text = left
            }
            // hideLeft is the only switch for the left button here: true sets it GONE and false
            // forces it VISIBLE.
            if (arguments?.containsKey("hideLeft") == true) {
                val hideLeft = arguments?.getBoolean("hideLeft", false) ?: false
                if (hideLeft) {
                    requireView().findViewById<TextView>(R.id.tv_left).visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.tv_left).visibility = View.VISIBLE
                }
            }
            if (arguments?.containsKey("right") == true) {
                val right = arguments?.getString("right", "")
                requireView().findViewById<TextView>(R.id.tv_right).text = right
            }
            if (arguments?.containsKey("msg") == true) {
                // The message keeps any spans because it is read as a CharSequence.
                val msg = arguments?.getCharSequence("msg", "")
                requireView().findViewById<TextView>(R.id.tv_content).text = msg
            }
        }
        // A missing listener is skipped, so the click still closes the dialog;
        // dismissAllowingStateLoss avoids failing when the host's state is already saved.
        requireView().findViewById<TextView>(R.id.tv_left).setOnClickListener {
            dialogListener?.onClick(0, "")
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.tv_right).setOnClickListener {
            dialogListener?.onClick(1, "")
            dismissAllowingStateLoss()
        }
    }
}
