/*
 * Provides a Fragment base that does lazy first loading for pagers that drive setUserVisibleHint.
 * onFirstVisibleToUser runs on the second call to initPrepare, which comes from onActivityCreated
 * and from the first visible hint, in either order. After that, hint changes and resume/pause are
 * passed on as onVisibleToUser and onInvisibleToUser. As a RequestHelper it collects disposables
 * and opens a loading dialog for requests bound with isShowLog true. That dialog closes on finish
 * or on error, and showToast drops toasts that come too close together.
 */
package cn.kt.baselib.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import cn.kt.baselib.R
import cn.kt.baselib.net.RequestHelper
import cn.kt.baselib.widget.ProgressDialog
import com.gyf.immersionbar.ImmersionBar
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * fragment优化版
 */
@SuppressLint("UseRequireInsteadOfGet")
abstract class BaseFragment :
        Fragment(),
        RequestHelper {

    /**
     * This flag is set by whichever of onActivityCreated or the first visible hint comes first.
     */
    private var isPrepared: Boolean = false


    var showTime = 0L

    protected val compositeDisposable = CompositeDisposable()

    /**
     * The first onResume is skipped, because first visibility is handled by initPrepare.
     */
    private var isFirstResume = true

    private var isFirstVisible = true

    /**
     * The first false hint is swallowed, so onInvisibleToUser is not called for it.
     */
    private var isFirstInVisible = true

    private val dialog by lazy {
        // context!! throws if the dialog is built while detached; showDialog checks context first
        // so it never does this.
        ProgressDialog(context!!, R.style.Theme_ProgressDialog)
    }

    @LayoutRes
    abstract fun contentViewId(): Int

    abstract fun onFirstVisibleToUser()

    open fun onVisibleToUser() {

    }

    open fun onInvisibleToUser() {

    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initPrepare()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return if (contentViewId() != 0) inflater.inflate(contentViewId(), null) else super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        if (isFirstResume) {
            isFirstResume = false
            return
        }
        // Only a resume while marked visible counts as becoming visible again, so hidden pager
        // pages stay silent.
        if (userVisibleHint) {
            onVisibleToUser()
        }
    }

    override fun onPause() {
        super.onPause()
        if (userVisibleHint) {
            onInvisibleToUser()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false
                // Example: if the hint arrives first, it sets isPrepared, and onActivityCreated
                // then fires onFirstVisibleToUser. If the hint never becomes true, the callback
                // never runs.
                initPrepare()
            } else {
                onVisibleToUser()
            }
        } else {
            if (isFirstInVisible) {
                isFirstInVisible = false
            } else {
                onInvisibleToUser()
            }
        }
    }

    /**
     * Synchronized so two callers cannot both see isPrepared false and both skip the callback.
     */
    @Synchronized
    private fun initPrepare() {
        if (isPrepared) {
            onFirstVisibleToUser()
        } else {
            isPrepared = true
        }
    }

    /**
     * 是否使用沉浸式
     */
    protected open fun useImmersionBar(): Boolean {
        return true
    }

    protected val immersionBar: ImmersionBar by lazy {
        ImmersionBar.with(this)
    }

    override fun onDestroy() {
        // Errors from dismissing or disposing are printed rather than thrown, so super.onDestroy
        // still runs.
        try {
            if (dialog.isShowing) dialog.dismiss()
            if (!compositeDisposable.isDisposed) {
                compositeDisposable.dispose()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    override fun onDetach() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
        try {
            useImmersionBar()
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }

        super.onDetach()
    }

    fun showDialog(
            msg: String = "加载中...", canCancel: Boolean = true
    ) {
        if (context == null) {
            return
        }
        dialog.setCanceledOnTouchOutside(canCancel)
        dialog.setMessage(msg)
        if (!dialog.isShowing) {
            if (activity != null) {
                // The dialog is not shown or dismissed while the activity is finishing, because
                // its window is going away.
                if (!activity!!.isFinishing) {
                    dialog.show()
                }
            }
        }
    }

    fun dismissDialog() {
        if (dialog.isShowing) {
            if (activity != null) {
                if (!activity!!.isFinishing) {
                    dialog.dismiss()
                }
            }
        }
    }

    override fun onRequestFinish(isShowLog: Boolean) {
        if (isShowLog) {
            dismissDialog()
        }
    }

    override fun onBindHelper(disposable: Disposable, isShowLog: Boolean) {
        compositeDisposable.add(disposable)
        // Only a request bound with isShowLog true shows the loading dialog; it closes on finish
        // or in errorToast.
        if (isShowLog) {
            showDialog()
        }
    }

    override fun errorToast(msg: String?) {
        // The loading dialog is closed first, so a failed request does not leave it showing behind
        // the toast.
        dismissDialog()
        Toast.makeText(requireActivity(), msg.toString(), Toast.LENGTH_SHORT).show()
    }

    fun showToast(msg: String) {
        // showTime starts at 0, so the first toast always shows. With the last toast at 10000 ms,
        // a call at 11500 is dropped, not queued, while one at 12100 shows.
        if (System.currentTimeMillis() - showTime < 2000) {
            return
        }
        showTime = System.currentTimeMillis()
        Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show()
    }


}
