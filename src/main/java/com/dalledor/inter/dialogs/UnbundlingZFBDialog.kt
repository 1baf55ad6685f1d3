/*
 * 显示一个贴在屏幕底部的支付宝解绑确认框。确认按钮会通过 dialogListener 回报结果码 1 和文字
 * "解绑"，然后关闭对话框；取消按钮和点外部只关闭对话框，不调用回调。调用方只有在收到这个回调后才应该执行解绑。
 */
package com.dalledor.inter.dialogs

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

/*
*   支付宝解绑提示框
*/
class UnbundlingZFBDialog : BaseDialogFragment<String>() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.setLayout(matchParent, wrapContent)
        dialog?.window?.setGravity(Gravity.BOTTOM)
       // 这里只打开了点外部关闭；返回键没有设置，保持 DialogFragment 默认的可取消行为。
       dialog?.setCanceledOnTouchOutside(true)    //触摸取消
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_unbundling_zfb, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.dialog_unbundzfb_but).onClick {
            // 先回调再关闭，这样回调执行时对话框仍然存在。
            dialogListener?.onClick(1, "解绑")
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.cancel).onClick {
            // 取消时不通知 dialogListener，调用方收不到任何结果。
            dismissAllowingStateLoss()
        }
    }


}
