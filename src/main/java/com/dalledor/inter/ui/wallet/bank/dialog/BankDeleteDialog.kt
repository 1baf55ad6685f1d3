/*
 * Bottom sheet asking the user to confirm unbinding a bank card. The frameless style is set in
 * onCreate, and the window's width, gravity and outside-touch dismissal are set in
 * onActivityCreated. The buttons are bound in onViewCreated.
 */
package com.dalledor.inter.ui.wallet.bank.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.kt.baselib.fragment.BaseDialogFragment
import com.dalledor.inter.R
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.wrapContent

/**
 * 银行卡解绑确认框：确认时以 1 回调，取消只关闭
 */
class BankDeleteDialog : BaseDialogFragment<String>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is set in onCreate, before the dialog is built, so the frameless style and
        // R.style.Dialog take effect.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The sheet spans the full width, takes the height of its content and is pinned to the
        // bottom edge.
        dialog?.window?.setLayout(matchParent, wrapContent)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_bank_delete, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.dialog_bankdelete_confirm).onClick {
            // A missing dialogListener is skipped. dismissAllowingStateLoss avoids an exception if
            // the host state is already saved.
            dialogListener?.onClick(1, "解绑")
            dismissAllowingStateLoss()
        }
        // Cancel reports nothing to the listener.
        requireView().findViewById<TextView>(R.id.dialog_bankdelete_cancel).onClick {
            dismissAllowingStateLoss()
        }
    }
}
