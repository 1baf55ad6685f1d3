/*
 * Shows a two-button confirmation dialog whose texts and behaviour come from the fragment
 * arguments. onCreate picks a frameless style, onActivityCreated sizes the window to 300 dp wide,
 * centres it and applies cancelability, and onViewCreated fills the title, message and buttons
 * from optional keys. Each button reports its index to the listener from BaseDialogFragment, 0 for
 * left and 1 for right, with an empty string as data, then closes the dialog.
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
import cn.kt.baselib.utils.gone
import cn.kt.baselib.utils.visible
import org.jetbrains.anko.dip
import org.jetbrains.anko.wrapContent

/**
 * 二次确认对话框
 */
class ConfirmDialog : BaseDialogFragment<String>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FadeDialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // dip converts dp to pixels for the device density, for example 300 dp becomes 900 px at
        // density 3, while the height follows the content.
        dialog?.window?.setLayout(requireActivity().dip(300), wrapContent)
        dialog?.window?.setGravity(Gravity.CENTER)
        // Only an explicit "cancelable" argument changes back-key cancelling; without it the
        // dialog just closes on an outside touch and keeps its default cancelable setting.
        if (arguments != null && arguments?.containsKey("cancelable") == true) {
            val cancelable = arguments?.getBoolean("cancelable") ?: true
            dialog?.setCanceledOnTouchOutside(cancelable)
            dialog?.setCancelable(cancelable)
        } else {
            dialog?.setCanceledOnTouchOutside(true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_confirm_msg, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //如果参数中有showLeft  那么自动判断是否显示左侧按钮
        if (arguments?.containsKey("showLeft") == true) {
            if (arguments?.getBoolean("showLeft", true) == true) {
                requireView().findViewById<TextView>(R.id.tv_left).visible()
            } else {
                requireView().findViewById<TextView>(R.id.tv_left).gone()
            }
        }
        // Each key is applied only when present, so views whose key is left out keep whatever the
        // layout gives them.
        if (arguments != null) {
            if (arguments?.containsKey("left") == true) {
                val left = arguments?.getString("left", "")
                requireView().findViewById<TextView>(R.id.tv_left).text = left
            }
            // Runs after the showLeft check, so when both keys are present hideLeft decides the
            // left button's visibility.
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
                // The message and title are read as CharSequence, so styled text such as a Spanned
                // keeps its spans, while the button labels are read as plain strings.
                val msg = arguments?.getCharSequence("msg", "")
                requireView().findViewById<TextView>(R.id.tv_content).text = msg
            }
            if (arguments?.containsKey("title") == true) {
                val msg = arguments?.getCharSequence("title", "")
                requireView().findViewById<TextView>(R.id.tv_titleName).text = msg
            }
        }
        requireView().findViewById<TextView>(R.id.tv_left).setOnClickListener {
            // The listener is optional, so with none set the click only dismisses;
            // dismissAllowingStateLoss lets the click close the dialog even after the host's state
            // has been saved.
            dialogListener?.onClick(0, "")
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.tv_right).setOnClickListener {
            dialogListener?.onClick(1, "")
            dismissAllowingStateLoss()
        }
    }
}
