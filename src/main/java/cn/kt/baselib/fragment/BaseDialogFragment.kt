/*
 * Provides a DialogFragment base that attaches itself through a fragment transaction and turns a
 * lambda into its click listener. It also records when its view has been destroyed and implements
 * RequestHelper. Every disposable bound through onBindHelper is collected into one
 * CompositeDisposable, which onDestroy disposes. The lazily built progress dialog is opened only
 * by explicit showPD calls, and onRequestFinish closes it when the request was bound with
 * isShowLog true.
 */
package cn.kt.baselib.fragment

import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import cn.kt.baselib.R
import cn.kt.baselib.net.RequestHelper
import cn.kt.baselib.widget.ProgressDialog
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BaseDialogFragment<T> : DialogFragment(), RequestHelper {

    protected open var dialogListener: OnDialogListener<T>? = null
    protected var isDestroyView = false
        private set

    private val compositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }

    private val progressDialog: ProgressDialog by lazy {
        ProgressDialog(context, R.style.Theme_ProgressDialog)
    }


    override fun show(
            manager: FragmentManager,
            tag: String?
    ) {
        val ft = manager.beginTransaction()
        // commitAllowingStateLoss lets show run even after the host has saved its state, where a
        // plain commit would throw IllegalStateException.
        ft?.add(this, tag)
        ft?.commitAllowingStateLoss()
    }

    fun setDialogListener(
            next: (position: Int, data: T?) -> Unit
    ) {
        dialogListener = object : OnDialogListener<T> {
            override fun onClick(
                    position: Int, data: T?
            ) {
                next(position, data)
            }
        }
    }

    override fun onDestroyView() {
        // The flag is set before super and never reset, so subclasses can check it in late
        // callbacks and avoid touching a view that no longer exists.
        isDestroyView = true
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Once disposed, a CompositeDisposable disposes any disposable added later right away, so
        // requests bound after onDestroy are cancelled at once.
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    fun showPD(
            msg: String = "加载中...", canCancel: Boolean = true
    ) {
        // Returning while detached keeps the lazy progressDialog from being built with a null
        // context.
        if (context == null) {
            return
        }
        progressDialog.setCanceledOnTouchOutside(canCancel)
        progressDialog.setMessage(msg)
        if (!progressDialog.isShowing) {
            progressDialog.show()
        }
    }

    fun dismissPD() {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    override fun onBindHelper(
            disposable: Disposable, isShowLog: Boolean
    ) {
        compositeDisposable.add(disposable)
    }

    override fun onRequestFinish(isShowLog: Boolean) {
        // This class's onBindHelper never opens the dialog, so this dismiss only matters when a
        // caller opened it with showPD.
        if (isShowLog) {
            dismissPD()
        }
    }

    override fun errorToast(msg: String?) {
        Toast.makeText(requireActivity(), msg.toString(), Toast.LENGTH_SHORT).show()
    }


    interface OnDialogListener<in T> {
        fun onClick(
                position: Int, data: T?
        )
    }

}
