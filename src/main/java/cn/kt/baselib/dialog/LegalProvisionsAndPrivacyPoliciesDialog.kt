/*
 * Shows a bottom dialog that cannot be dismissed by touch or back, asking the user to accept the
 * legal terms and privacy policy. Accepting reports 1 to dialogListener, while closing or
 * cancelling reports 0. The terms URL comes from AppBasicData cached on MyApplication. When that
 * cache is empty, the dialog fetches it through GetDictSubscriber, whose success path calls
 * refreshData to store it.
 */
package cn.kt.baselib.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.kt.baselib.activity.WebViewActivity
import cn.kt.baselib.fragment.BaseDialogFragment
import cn.kt.baselib.utils.defaultScheduler
import com.dalledor.inter.R
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.models.AppBasicData
import com.dalledor.inter.net.Api
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * @Description  法律条文及隐私政策dialog
 */
class LegalProvisionsAndPrivacyPoliciesDialog : BaseDialogFragment<String>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //覆盖默认样式(无边框)
        setStyle(DialogFragment.STYLE_NO_FRAME, cn.velviren.amaplib.R.style.Dialog)
    }

    /**
     * Window settings are applied here because the dialog's window exists by now: full width,
     * content height, pinned to the bottom.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.setLayout(matchParent, wrapContent)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        // Neither an outside touch nor the back key closes the dialog, so the user must press one
        // of its buttons.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //实例化布局
        return inflater.inflate(R.layout.dialog_legal_provisions_privacy_policies, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_close).setOnClickListener { dismissAllowingStateLoss() }
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismissAllowingStateLoss() }
        // With no cached data, the first tap only starts the fetch; the web page opens on a later
        // tap, once refreshData has stored the result.
        requireView().findViewById<TextView>(R.id.tv_legal).setOnClickListener {
            val myApp = MyApplication.instance
            if (myApp?.mAppBaseData == null) getData()
            else {
                AnkoInternals.internalStartActivity(
                    requireActivity(),
                    WebViewActivity::class.java,
                    arrayOf<Pair<String, Any?>>(
                        "url" to MyApplication.instance?.mAppBaseData?.userAgree,
                        "title" to "法律条款及隐私政策"
                    )
                )
            }
        }
        requireView().findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            dialogListener?.onClick(1, "")
            dismissAllowingStateLoss()
        }

        // Close and cancel report 0 and ok reports 1, so the caller can tell a refusal from an
        // acceptance.
        requireView().findViewById<TextView>(R.id.tv_close).onClick { dialogListener?.onClick(0, "");dismissAllowingStateLoss() }
        requireView().findViewById<TextView>(R.id.tv_cancel).onClick { dialogListener?.onClick(0, "");dismissAllowingStateLoss() }
        // Fetching as soon as the view exists lets the legal link open on its first tap once the
        // request has finished.
        if (MyApplication.instance?.mAppBaseData == null) {
            getData()
        }else {
            refreshData(((activity?.application as MyApplication).mAppBaseData))
        }
    }
    /**
     * Posts with an empty body. The dialog itself acts as the RequestHelper, with a loading
     * indicator and error toasts enabled, and the result comes back through refreshData.
     */
    private fun getData() {
        Api.get().post("driver/auth/dict", emptyMap())
            .defaultScheduler()
            .subscribe(GetDictSubscriber(true, this, true, this))
    }

    /**
     * Only non-null data is cached on the application instance. No view here is updated; the cache
     * is read when the legal link is tapped.
     */
    fun refreshData(data: AppBasicData?) {
        data?.let {
            MyApplication.instance?.mAppBaseData = it
        }
    }
}
