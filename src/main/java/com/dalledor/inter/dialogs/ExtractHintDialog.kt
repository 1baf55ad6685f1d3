/*
 * Dialog fragment that inflates the extract-hint layout, widens its window to full screen width,
 * and dismisses itself when the OK text is tapped or the user touches outside; it reports nothing
 * to a listener.
 */
package com.dalledor.inter.dialogs

import android.os.Bundle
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

/*
*   提现中金额说明弹窗
*/
class ExtractHintDialog : BaseDialogFragment<String>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate because the style must be in place before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The dialog window exists by this point; width fills the screen while height wraps the
        // content.
        dialog?.window?.setLayout(matchParent, wrapContent)
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_extract_hint, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.dialog_extract_hint_ok).onClick {
            // Dismisses even after the host's state has been saved, where a plain dismiss would
            // throw.
            dismissAllowingStateLoss()
        }
    }
}
