/*
 * A bottom-anchored dialog lets the user choose one of three order filters and reports the choice
 * when confirmed. onCreate sets a frameless style, onActivityCreated sizes and pins the window,
 * and onViewCreated highlights the all option and wires the buttons. The private select keeps
 * mSelectType and the three highlights in step. Confirm passes mSelectType to dialogListener and
 * closes the dialog, while cancel closes it without notifying anyone.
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

class OrderListConditionDialog : BaseDialogFragment<String>() {

    // 0 = all orders, 1 = paid, 2 = unpaid
    var mSelectType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.FadeDialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The window fills the screen width, is as tall as its content and sits at the bottom; the
        // safe calls skip this when the fragment has no dialog.
        dialog?.window?.apply {
            setLayout(matchParent, wrapContent)
            setGravity(Gravity.BOTTOM)
        }
        // Outside taps and the back key are both disabled, so the dialog closes only through the
        // confirm or cancel buttons.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
            R.layout.dialog_orderlist_cindtion,
            container,
            false
        )
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each new view starts with all highlighted and mSelectType reset to match, so a recreated
        // dialog does not show a stale choice.
        requireView().findViewById<TextView>(R.id.dialog_orderlistr_all).isSelected = true
        mSelectType = 0
        requireView().findViewById<TextView>(R.id.dialog_orderlistr_all).onClick {
            select(requireView().findViewById<TextView>(R.id.dialog_orderlistr_all).id)
        }
        requireView().findViewById<TextView>(R.id.dialog_orderlistr_payOK).onClick {
            select(requireView().findViewById<TextView>(R.id.dialog_orderlistr_payOK).id)
        }

        requireView().findViewById<TextView>(R.id.dialog_orderlistr_payNO).onClick {
            select(requireView().findViewById<TextView>(R.id.dialog_orderlistr_payNO).id)
        }
        requireView().findViewById<TextView>(R.id.tv_confirm).onClick {
            // The listener gets mSelectType with an empty string; with no listener set, the choice
            // is dropped but the dialog still closes.
            dialogListener?.onClick(mSelectType, "")
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.tv_cancle).onClick {
            dismissAllowingStateLoss()
        }
    }

    /**
     * Sets the type for the tapped id and clears the other two highlights, so exactly one option
     * stays selected; tapping payOK gives mSelectType 1 with all and payNO unselected. Any other
     * id changes nothing.
     */
    private fun select(viewId: Int) {
        when (viewId) {
            R.id.dialog_orderlistr_all -> {
                mSelectType = 0
                requireView().findViewById<TextView>(R.id.dialog_orderlistr_all).isSelected = true
                requireView().findViewById<TextView>(R.id.dialog_orderlistr_payOK).isSelected =
                    false
                requireView().findViewById<TextView>(R.id.dialog_orderlistr_payNO).isSelected =
                    false
            }
            R.id.dialog_orderlistr_payOK -> {
                mSelectType = 1
                requireView().findViewById<TextView>(R.id.dialog_orderlistr_all).isSelected = false
                requireView().findViewById<TextView>(R.id.dialog_orderlistr_payOK).isSelected =
                    true
                requireView().findViewById<TextView>(R.id.dialog_orderlistr_payNO).isSelected =
                    false
            }
            R.id.dialog_orderlistr_payNO -> {
                mSelectType = 2
                requireView().findViewById<TextView>(R.id.dialog_orderlistr_all).isSelected = false
                requireView().findViewById<TextView>(R.id.dialog_orderlistr_payOK).isSelected =
                    false
                requireView().findViewById<TextView>(R.id.dialog_orderlistr_payNO).isSelected =
                    true
            }
        }
    }

}
