/*
 * Shows a non-draggable floating hint view at the top of the screen through EasyFloat, gated by
 * the overlay permission, for one stored Activity. initData stores the Activity. show checks the
 * permission: without it a confirm dialog leads to the system request, and a grant calls show
 * again. With it, the first show builds the float in setWindow, and later calls re-show it by tag.
 * dismiss clears the builder, dialog, float and Activity, so initData must run again before show
 * works.
 */
package cn.kt.baselib.network

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import cn.kt.baselib.R
import cn.kt.baselib.utils.PermissionUtil
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.OnInvokeView
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils

/**
 * A single shared instance, reached through the companion's get().
 */
class NetwortUtils private constructor() {

    var activity: Activity? = null

    var windowBuilder: EasyFloat.Builder? = null

    var dialog: Dialog? = null

    /**
     * One tag names the float for both the Activity-level and app-level EasyFloat show, hide and
     * dismiss calls.
     */
    val tag: String = "NETWORT"

    fun initData(activity: Activity) {
        this.activity = activity
    }

    /**
     * Calls showDialog with isShow left false, so granting the permission from this path does not
     * display the float.
     */
    fun setPermission() {
        activity?.let {
            if (!PermissionUtils.checkPermission(it)) {
                showDialog()
            }
        }
    }

    /**
     * Declining the dialog does nothing. A granted permission calls show only when isShow is true,
     * which show passes in.
     */
    fun showDialog(isShow: Boolean = false) {
        if (activity != null && !activity!!.isFinishing) {
            activity?.let {
                dialog = PermissionUtil.showConfirmDialog(
                    it,
                    "您没有授予悬浮窗权限,提示信息将接受收不到.请前往开启",
                    object :
                        PermissionUtil.OnConfirmResult {
                        override fun confirmResult(confirm: Boolean) {
                            if (confirm)
                                PermissionUtils.requestPermission(activity!!,
                                    object : OnPermissionResult {
                                        override fun permissionResult(isOpen: Boolean) {
                                            if (isOpen && isShow) {
                                                show()
                                            }
                                        }

                                    })
                        }
                    },
                    false)
            }
        }

    }


    fun setWindow() {
        windowBuilder = activity?.let {
            EasyFloat
                .with(it)
                .setLayout(R.layout.ac_networkhint, OnInvokeView {
                })
                .setShowPattern(ShowPattern.FOREGROUND)
                .setSidePattern(SidePattern.TOP)
                .setTag(tag)
                .setDragEnable(false)
                .hasEditText(false)
                .setGravity(Gravity.CENTER_HORIZONTAL, 0, 0)
                .setMatchParent(false, false)
                .setAnimator(null)
                .setAppFloatAnimator(null)
                .registerCallback {
                    // once the float is created, make sure the overlay permission is granted
                    createResult { _, _, _ -> setPermission() }
                    show {}
                    hide {}
                    dismiss { }
                    touchEvent { _, _ -> }
                    drag { _, _ -> }
                    dragEnd {}
                }
        }
        // windowBuilder stays non-null after this, so later show calls take the tag-based branch
        // instead of rebuilding.
        windowBuilder?.show()
    }

    fun show() {
        activity?.let {
            if (!it.isFinishing) {
                if (!PermissionUtils.checkPermission(activity!!)) {
                    showDialog(true)
                } else {
                    // On the first call with permission granted, windowBuilder is null and
                    // setWindow builds the float. On the second call, both the Activity-level and
                    // app-level show run for the same tag.
                    if (windowBuilder == null) setWindow() else {
                        EasyFloat.show(activity, tag)
                        EasyFloat.showAppFloat(tag)
                    }
                }
            }
        }
    }

    fun dismiss() {
        // With windowBuilder reset, the next show (after initData) rebuilds the float through
        // setWindow.
        windowBuilder = null
        dialog?.dismiss()
        EasyFloat.dismiss(activity, tag)
        EasyFloat.dismissAppFloat(tag)
        activity = null
    }

    fun hide() {
        EasyFloat.hide(activity, tag)
        EasyFloat.hideAppFloat(tag)
    }

    companion object {
        private var instance: NetwortUtils? = null
            get() {
                return if (field == null) {
                    field = NetwortUtils()
                    field
                } else {
                    field
                }
            }


        /**
         * 设置单例模式
         */
        private fun setInstance(utils: NetwortUtils) {
            instance = utils
        }

        fun get(): NetwortUtils {
            return instance!!
        }
    }

}
