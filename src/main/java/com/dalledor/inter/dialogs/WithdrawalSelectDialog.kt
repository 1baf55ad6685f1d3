/*
 * Shows a bottom-anchored dialog where the user picks one of two withdrawal options and reports
 * the choice through dialogListener. onViewCreated reveals the option rows listed in the "data"
 * argument, then wires the clicks. Tapping a row goes through selectView, which keeps the two
 * checkboxes and the type field in step so at most one option is chosen, then calls refresh to log
 * the result. The next button reads type to either notify the listener and close, or warn that
 * nothing is chosen.
 */
package com.dalledor.inter.dialogs

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import cn.kt.baselib.fragment.BaseDialogFragment
import cn.kt.baselib.utils.log
import cn.kt.baselib.utils.visible
import com.dalledor.inter.R
import com.dalledor.inter.models.ExtractTypeBean
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.wrapContent

class WithdrawalSelectDialog : BaseDialogFragment<String>() {

    /**
     * Stays -1 until a row is checked, and goes back to -1 when the checked row is tapped again;
     * the next button relies on -1 meaning nothing is chosen.
     */
    var type: Int = -1// 0支付宝1银行卡

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FadeDialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Stretches the dialog window to full width and content height and pins it to the bottom
        // of the screen.
        dialog?.window?.setLayout(matchParent, wrapContent)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setCancelable(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_select_withdrawal, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Rows are only ever made visible here, so a row whose code is not in the list keeps its
        // layout default; codes other than "1" and "2" are ignored, and a repeated code just shows
        // the same row again.
        if (arguments != null && arguments!!.containsKey("data")) {
            arguments!!.getParcelableArrayList<ExtractTypeBean>("data")?.forEach {
                when {
                    // Code "1" shows the yhk row together with its yhkll view.
                    it.code == "1" -> {
                        //银行卡
                        requireView().findViewById<LinearLayout>(R.id.dialog_withdrawal_yhk)
                            .visible()
                        requireView().findViewById<View>(R.id.dialog_withdrawal_yhkll).visible()
                    }
                    // Code "2" shows the zfb row together with its zfbll view.
                    it.code == "2" -> {
                        //支付宝
                        requireView().findViewById<LinearLayout>(R.id.dialog_withdrawal_zfb)
                            .visible()
                        requireView().findViewById<View>(R.id.dialog_withdrawal_zfbll).visible()
                    }
                }
            }
        }
        requireView().findViewById<LinearLayout>(R.id.dialog_withdrawal_yhk).onClick {
            selectView(requireView().findViewById(R.id.dialog_withdrawal_yhk))
        }
        requireView().findViewById<LinearLayout>(R.id.dialog_withdrawal_zfb).onClick {
            selectView(requireView().findViewById(R.id.dialog_withdrawal_zfb))
        }
        requireView().findViewById<TextView>(R.id.tv_next).onClick {
            // For example, after tapping the zfb row once, type is 0, so the listener gets (0,
            // label) and the dialog closes.
            if (type != -1) {
                if (type == 0) {
                    dialogListener?.onClick(0, "提现至支付宝")
                } else {
                    dialogListener?.onClick(1, "提现至银行卡")
                }
                dismissAllowingStateLoss()
            } else {
                // While type is -1 the dialog stays open and only a toast is shown.
                Toast.makeText(requireActivity(), "请选择提现方式", Toast.LENGTH_SHORT).show()
            }
        }
        // Closes without calling the listener, so the caller gets no choice.
        requireView().findViewById<TextView>(R.id.tv_left).onClick {
            dismissAllowingStateLoss()
        }
    }

    /**
     * Works like a radio group that can be cleared. Tapping yhk unchecks zfb and flips yhk,
     * setting type to 1 or -1. Tapping zfb does the reverse and sets type to 0 or -1. Example:
     * with yhk checked, tapping yhk leaves both unchecked and type -1.
     */
    private fun selectView(view: View) {
        if (view == requireView().findViewById<LinearLayout>(R.id.dialog_withdrawal_yhk)) {
            requireView().findViewById<CheckBox>(R.id.dialog_withdrawal_zfb_check).isChecked = false
            requireView().findViewById<CheckBox>(R.id.dialog_withdrawal_yhk_check).isChecked =
                !requireView().findViewById<CheckBox>(R.id.dialog_withdrawal_yhk_check).isChecked
            type =
                if (requireView().findViewById<CheckBox>(R.id.dialog_withdrawal_yhk_check).isChecked)
                    1
                else -1
        } else if (view == requireView().findViewById<LinearLayout>(R.id.dialog_withdrawal_zfb)) {
            requireView().findViewById<CheckBox>(R.id.dialog_withdrawal_yhk_check).isChecked = false
            requireView().findViewById<CheckBox>(R.id.dialog_withdrawal_zfb_check).isChecked =
                !requireView().findViewById<CheckBox>(R.id.dialog_withdrawal_zfb_check).isChecked
            type =
                if (requireView().findViewById<CheckBox>(R.id.dialog_withdrawal_zfb_check).isChecked)
                    0
                else -1
        }
        refresh()
    }

    fun refresh() {
        // Logs the current type, then redraws both checkboxes.
        log(this, "type: 0支付宝1银行卡  type = $type", "type")

        requireView().findViewById<CheckBox>(R.id.dialog_withdrawal_yhk_check)
            ?.invalidate()
        requireView().findViewById<CheckBox>(R.id.dialog_withdrawal_zfb_check)
            ?.invalidate()
    }
}
