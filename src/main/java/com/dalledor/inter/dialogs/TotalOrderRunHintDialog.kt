/*
 * 显示一个贴在屏幕底部、不可取消的提示框：可选的标题行加上一个持续走动的 Chronometer，用户只能通过两个按钮之一关闭它。参数 "isShowTitle"
 * 控制标题行是否显示；只有在显示标题时，才会读取 "time" 作为计时起点。按钮把结果码 1（左）或 0（右）回报给 dialogListener，然后关闭对话框。
 */
package com.dalledor.inter.dialogs

import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.kt.baselib.fragment.BaseDialogFragment
import cn.kt.baselib.utils.gone
import cn.kt.baselib.utils.visible
import com.dalledor.inter.R
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.wrapContent

//总跑单提示的dialog
class TotalOrderRunHintDialog : BaseDialogFragment<String>() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FadeDialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // 窗口尺寸和位置在 super 之后设置，所以这里使用的是已经创建好的 dialog 窗口：宽度铺满，高度随内容，贴在底部。
        dialog?.window?.setLayout(matchParent, wrapContent)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.setCanceledOnTouchOutside(false)    //触摸取消
        // 点外部和按返回键都不能关闭，所以只有两个按钮会触发 dialogListener 并关闭对话框。
        dialog?.setCancelable(false)                //按返回取消
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_totalorderrun, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 默认起点是当前时间，计时从 00:00 开始走。
        var value= SystemClock.elapsedRealtime()
        // 没有该 key 时，标题行保持布局里的默认可见性，"time" 也不会被读取。
        if(arguments!=null&&requireArguments().containsKey("isShowTitle")){
            if(arguments?.getBoolean("isShowTitle")==true){
                visible(requireView().findViewById<LinearLayout>(R.id.dialog_tatal_titleLL))
                if(arguments!=null&& arguments!!.containsKey("time")){
                    // "time" 要用 elapsedRealtime 时基，例如传入当前 elapsedRealtime 减 90000，计时就从 01:30 开始。
                    value=arguments?.getLong("time")?: SystemClock.elapsedRealtime()
                }
            }else{
                gone(requireView().findViewById<LinearLayout>(R.id.dialog_tatal_titleLL))
            }
        }

        requireView().findViewById<Chronometer>(R.id.dialog_title_time).base=value
        // "%s" 只显示计时本身的 MM:SS 文本，不加前后缀。
        requireView().findViewById<Chronometer>(R.id.dialog_title_time).format="%s"// 设置格式
        requireView().findViewById<Chronometer>(R.id.dialog_title_time).start()
        initClick()
    }

    private fun initClick() {
        requireView().findViewById<TextView>(R.id.dialog_tatal_left).onClick {
            // 先回调再关闭；左按钮回 1，右按钮回 0，附带的字符串是空的。
            dialogListener?.onClick(1, "")
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.dialog_tatal_right).onClick {
            dialogListener?.onClick( 0, "")
            dismissAllowingStateLoss()
        }
    }


}
