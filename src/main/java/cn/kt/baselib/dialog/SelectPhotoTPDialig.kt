/*
 * Bottom-sheet dialog fragment that sends the user's choice as an index through
 * BaseDialogFragment's dialogListener, then dismisses itself. The style is set in onCreate, before
 * the dialog exists. Window size and gravity are set in onStart, once the window exists.
 */
package cn.kt.baselib.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.kt.baselib.R
import cn.kt.baselib.fragment.BaseDialogFragment

/**
 * 拍照或从相册选择：拍照回调 0，相册回调 1，取消（含点外部、返回键）回调 2
 */
class SelectPhotoTPDialig : BaseDialogFragment<String>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FadeDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_select_photo, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_photo_camera).setOnClickListener { select(0, "拍照") }
        view.findViewById<TextView>(R.id.tv_photo_album).setOnClickListener { select(1, "相册") }
        view.findViewById<TextView>(R.id.tv_photo_cancel).setOnClickListener { select(2, null) }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // A back press or an outside touch is a cancel, not a click, so index 2 is sent here; the
        // cancel button goes through select, whose dismiss does not reach this callback.
        dialogListener?.onClick(2, null)
    }

    private fun select(position: Int, data: String?) {
        dialogListener?.onClick(position, data)
        // Allowing state loss means a click that arrives after the host saved its state does not
        // throw.
        dismissAllowingStateLoss()
    }
}
