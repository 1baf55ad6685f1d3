/*
 * Shows the driver's account settings (name, masked phone, days since joining and avatar review
 * status) and opens screens for changing the avatar, phone or password and for cancelling the
 * account. The screen is drawn twice. It is first drawn in onCreate from values cached in the
 * default MMKV store. It is drawn again when DriverInfoSubscriber gets the driver-info reply,
 * caches it and calls initView with the bean. Each linked screen is opened for a result, and any
 * return starts a new fetch.
 */
package com.dalledor.inter.ui.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.defaultScheduler
import cn.kt.baselib.utils.gone
import cn.kt.baselib.utils.hidePhone
import cn.kt.baselib.utils.visible

import com.dalledor.inter.R
import com.dalledor.inter.models.DriverInfoBean
import com.dalledor.inter.net.Api
import com.tencent.mmkv.MMKV.defaultMMKV

import kotlinx.android.synthetic.main.activity_accountsetting.*

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.textColor

class AccountSettingActivity : TitleActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_accountsetting)
        initTitleBar()
        // initView runs with no bean, so cached values appear before the network reply, which
        // initData then requests.
        initView()
        initData()
        initClick()
    }
    private fun initTitleBar(){
        tv_left.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_back,0,0,0)
        setTitleBackground(R.color.color_314,R.color.white)
        tv_title.text = "设置"
    }

    private fun initData(){
        // Posts an empty body. The activity serves as both request helpers, and the first argument
        // true makes the subscriber toast errors.
        Api.get().post("driver/driver/info", mapOf())
            .defaultScheduler()
            .subscribe(DriverInfoSubscriber(true,this,false,this,false,this))
    }

    private fun initClick(){
        ac_accset_headView.onClick {
            // Reads the cached state from the last successful fetch. "0" (not reviewed) and "3"
            // (rejected) open the upload screen, "1" (in review) only toasts, and "2" or any other
            // value does nothing.
            var avatarState = defaultMMKV().getString("AVATARSTATE","")?:""
            when(avatarState){
                "0","3"->{
                    this@AccountSettingActivity.startActivityForResult<HeadImageActivity>(10001)
                }
                "1"->{
                    Toast.makeText(this@AccountSettingActivity,"头像正在审核中",Toast.LENGTH_SHORT).show()
                }
            }

        }

        ac_accset_phoneITRV.onClick {
            this@AccountSettingActivity.startActivityForResult<UpdatePhoneActivity>(10002)
        }

        ac_accset_pwdITRV.onClick {
            this@AccountSettingActivity.startActivityForResult<UpdatePwdActivity>(10003)
        }

        ac_accset_cancel.onClick {
            this@AccountSettingActivity.startActivityForResult<UserCancelActivity>(10004)
        }
    }

    /**
     * With a bean, each field takes the bean's value and falls back to the cached MMKV value when
     * that property is null. Without a bean, only cached values are used.
     */
    fun initView(driverInfo : DriverInfoBean? = null){
        val avatar = driverInfo?.run{
            driverInfo?.avatar
        } ?: defaultMMKV().getString("AVATAR","")?:""
        val joinDays = driverInfo?.run{
            driverInfo?.joinDays?.toString()
        } ?: defaultMMKV().getString("JOINDAYS","1")?:"1"
        val avatarState = driverInfo?.run{
            // toString on a null avatarState gives the text "null", which matches no branch below,
            // so the status views stay as they were.
            driverInfo?.avatarState.toString()
        } ?: defaultMMKV().getString("AVATARSTATE","")?:""
        val phone = driverInfo?.run{
            driverInfo?.phone
        } ?: defaultMMKV().getString("PHONE","")?:""

        val driverName = driverInfo?.run{
            driverInfo?.driverName
        }?: defaultMMKV().getString("DRIVERNAME","")?:""

        ac_accset_phoneITRV.setText(phone.hidePhone())
        ac_accset_nameITRV.setText(driverName)
        // Blank or "0" join days are shown as 1, so a cached "0" displays 1 while "15" displays
        // 15.
        ac_accset_joinDays.setText("加入省运专车${if(joinDays.isNotEmpty() && joinDays != "0") joinDays else "1"}天")
        headView.setImageURI(avatar)
        when(avatarState){
            "0"->{//未审核
                ac_accset_dot.gone()
                ac_accset_type.gone()
                ac_accset_hint.visible()
                ac_accset_hint.setText("请上传司机头像 ")
            }
            "1"->{//审核中
                // Colours step 1 with its connector line, then step 2, in the in-review palette.
                setTypeView(ac_accset_type1,ac_accset_dot1,ac_accset_line1)
                setTypeView(ac_accset_type2,ac_accset_dot2)
                ac_accset_dot.visible()
                ac_accset_type.visible()
                ac_accset_hint.gone()
            }
            "2"->{//通过
                ac_accset_dot.gone()
                ac_accset_type.gone()
                ac_accset_hint.gone()
            }
            "3"->{//不通过
                ac_accset_dot.gone()
                ac_accset_type.gone()
                ac_accset_hint.visible()
                ac_accset_hint.setText("审核失败,请重新上传 ")
            }
        }
    }

    /**
     * Sets a status step's dot drawable and label colour, and the colour of its connector line
     * when one is passed.
     */
    fun setTypeView(textView: TextView, dotView : View,line : View? = null){
        dotView.backgroundDrawable = ResourcesCompat.getDrawable(resources,R.drawable.dot_edge_round993,null)
        textView.textColor = ContextCompat.getColor(this,R.color.color_3d9)
        line?.backgroundColor = ContextCompat.getColor(this,R.color.color_3d9)
    }

    fun setTypeNoView(textView: TextView, dotView : View,line : View? = null){
        dotView.backgroundDrawable = ResourcesCompat.getDrawable(resources,R.drawable.dot_edge_roundfa6,null)
        textView.textColor = ContextCompat.getColor(this,R.color.color_fa6)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Refetches after any returning screen, whatever the request or result code, so changes
        // made there are reloaded.
        initData()
    }
}
