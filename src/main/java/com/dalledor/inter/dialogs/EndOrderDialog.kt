/*
 * Bottom-anchored, full-width confirmation dialog for ending billing. Tapping outside the dialog
 * closes it. Only the confirm button calls dialogListener, with index 1 and its label text. Cancel
 * and outside taps close the dialog without telling the listener.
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
 * 结束计费确认
 */
class EndOrderDialog : BaseDialogFragment<String>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.Dialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.dialog?.window?.setLayout(matchParent, wrapContent)
        this.dialog?.window?.setGravity(Gravity.BOTTOM)
        // Unlike the notice dialog, this one can be cancelled, and doing so sends no callback.
        this.dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_endorder, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is told before the dialog closes, so it runs even if the host's state has
        // been saved.
        requireView().findViewById<TextView>(R.id.dialog_endOrder_next).onClick {
            dialogListener?.onClick(1, "结束计费")
            dismissAllowingStateLoss()
        }
        // Cancel only closes the dialog and sends no callback.
        requireView().findViewById<TextView>(R.id.dialog_endOrder_cancle).onClick {
            dismissAllowingStateLoss()
        }
    }
}
