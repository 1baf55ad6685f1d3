/*
 * Shows the progress of one withdrawal as a vertical chain of step dots. The record passed in the
 * launching intent under "data" supplies the id, type and amount. onCreate sets up the title bar
 * and amount first, then initData posts the id and type to the withdrawal-progress endpoint. On
 * success, the response fills in the bank name and logo, is kept in detailBean, and is handed to
 * initSteps. initSteps adds four dots to the steps container and colours those reached by the
 * returned state.
 */
package com.dalledor.inter.ui.wallet

import android.os.Bundle
import android.util.Log
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.defaultScheduler
import cn.kt.baselib.utils.gone
import com.facebook.drawee.view.SimpleDraweeView
import com.dalledor.inter.R
import com.dalledor.inter.models.IncomeListBean
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.Api
import com.dalledor.inter.net.RespSubscriber
import com.dalledor.inter.ui.wallet.bank.bean.ExtractDetailBean
import com.dalledor.inter.utils.toRequestBody
import com.dalledor.inter.widget.IItemTextRightView
import com.dalledor.inter.widget.StepsDotLayout
import com.dalledor.inter.widget.StepsLineLayout
import java.text.SimpleDateFormat

class ExtractDetailActivity : TitleActivity() {
    /**
     * Read on first access from the intent extra "data". It is null when no such extra exists.
     */
    val extractInfo: IncomeListBean.IncomeBean? by lazy {
        intent.getSerializableExtra("data")
                as IncomeListBean.IncomeBean?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_extractsteos)
        initView()
        initData()

    }


    var detailBean: ExtractDetailBean? = null
    private fun initData() {
        // The type falls back to "1" when the record or its type is null, and is always sent as a
        // string.
        Api.get().post("driver/withdraw/withdrawalProgress",
                mapOf("withdrawalId" to extractInfo?.id,"type" to (extractInfo?.type ?: "1").toString()).toRequestBody())
                .defaultScheduler()
                .subscribe(object : RespSubscriber<ExtractDetailBean>(this, true) {
                    override fun onSuccess(resp: Resp<ExtractDetailBean>?, msg: String?) {
                        // With no data in the response, the bank name is set to an empty string
                        // rather than left unchanged.
                        findViewById<TextView>(R.id.ac_extract_bankname).text=resp?.data?.bankDesc?:""
                        resp?.data?.bankLog?.run {
                            findViewById<SimpleDraweeView>(R.id.ac_extract_bankicon).setImageURI(this)
                        }
                        detailBean=resp?.data
                        // state "4" marks a failed withdrawal
                        if (resp?.data?.state=="4"){
                            // A failed withdrawal shows no bank row, so the whole bank block is
                            // hidden.
                            findViewById<LinearLayout>(R.id.ac_extract_bankLL).gone()
                        }
                        // Steps are only drawn when the response carries data. Each successful
                        // callback appends dots, so running it twice would show eight.
                        detailBean?.let {
                            initSteps(it)
                        }
                    }

                    override fun showToast() = true

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        // The base class handles the error first. No steps are drawn in this case,
                        // so the step container stays empty.
                        Log.e("utils", "code = $code , msg = $msg ")
                    }
                })
    }

    private fun initView() {
        immersionBar
                .statusBarColor(R.color.color_314)
                .init()
        titleLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_314))
        tv_title.text = "提现进度"
        tv_title.setTextColor(ContextCompat.getColor(this, R.color.white))
        findViewById<IItemTextRightView>(R.id.ac_extract_money).setText("￥${extractInfo?.money.toString()}")

    }


    /**
     * Builds one StepsDotLayout per index 0 to 3, in order, and appends each to the steps
     * container before configuring it.
     */
    fun initSteps(detailBean: ExtractDetailBean?) {
        for (index in 0..3) {
            val dot = StepsDotLayout(this)
            findViewById<LinearLayout>(R.id.activity_es_steps).addView(dot)
            // Dots up to the state index are coloured. For example, state "2" colours dots 0, 1
            // and 2. State "4" colours all four, and dot 3 is then recoloured below. A null state
            // counts as "0", so only the first dot is coloured.
            if (index <= (detailBean?.state ?: "0").toInt()) {
                dot.setColor(1)
            }
            if (index==0){
                dot.setTitleStr("申请成功，提交至平台审核")
                detailBean?.applyTime?.let {
                    dot.setHintStr(it)
                }
                // The first dot draws only a bottom line, the middle dots draw both lines, and the
                // last draws only a top line, so the dots join into one continuous chain.
                dot.isBottmline(true)
            }
            if (index==1){
                dot.setTitleStr("平台审核成功")
                detailBean?.examineTime?.let {
                    dot.setHintStr(it)
                }
                dot.isBottmline(true)
                dot.isTopline(true)
            }
            if (index==2){
                dot.setTitleStr("提现中")
                detailBean?.progressTime?.let {
                    dot.setHintStr(it)
                }
                dot.isTopline(true)
                dot.isBottmline(true)
            }
            if (index==3){
                // The last step switches between failure and success, taking its title, time and
                // colour from the state.
                if (detailBean?.state=="4"){
                    dot.setTitleStr("提现失败")
                    detailBean?.failTime?.let {
                        dot.setHintStr(it)
                    }
                    dot.setColor(3)
                    dot.isTopline(true)
                }else{
                    dot.setTitleStr("到账成功")
                    detailBean?.successTime?.let {
                        dot.setHintStr(it)
                    }
                    dot.isTopline(true)
                }
            }


        }
    }
    private fun initStepsFromExtractInfo() {
        for (index in 1..3) {
            val dot = StepsDotLayout(this)
            findViewById<LinearLayout>(R.id.activity_es_steps).addView(dot)
            if (index == 1) {
                dot.setTitleStr("申请成功,提交至平台审核")
                val sf = SimpleDateFormat("yyyy-MM-dd HH:mm")

                // Without a creation time, the current time is shown instead, in the pattern
                // year-month-day hour:minute.
                dot.setHintStr(sf.format(extractInfo?.createTime ?: System.currentTimeMillis()))
                dot.isBottmline(true)

            }
            if (index == 2) {
                dot.setTitleStr("平台审核成功")
                val sf = SimpleDateFormat("yyyy-MM-dd HH:mm")
                dot.setHintStr(sf.format(extractInfo?.createTime ?: System.currentTimeMillis()))
                dot.isBottmline(true)
                dot.isTopline(true)
            }
            if (index == 3) {
                dot.setTitleStr("到账成功")
                val sf = SimpleDateFormat("yyyy-MM-dd HH:mm")
                dot.setHintStr(sf.format(extractInfo?.finishTime ?: System.currentTimeMillis()))
                dot.setColor(1)
                dot.isTopline(true)
            }
            // A separator line follows steps 1 and 2 only, so three dots are joined by two lines.
            if (index != 3) {
                val line = StepsLineLayout(this)
                findViewById<LinearLayout>(R.id.activity_es_steps).addView(line)
            }
        }
    }
}
