/*
 * Lets the user replace their avatar: a photo is picked in SelectPhotoDialog, cropped in
 * CropImageActivity, previewed, then uploaded in two requests. onActivityResult chains the two
 * screens by request code, stores the cropped file path in headPath and only then wires the right
 * title button. Pressing that button runs uploadFile, which uploads the file and passes the
 * returned URL to uploadHead. uploadHead posts the URL to the avatar endpoint and closes the
 * screen with RESULT_OK. On open, initData fetches the avatar rule text and initView shows the
 * avatar URL stored in MMKV.
 */
package com.dalledor.inter.ui.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.core.content.ContextCompat

import cn.kt.baselib.activity.CropImageActivity
import cn.kt.baselib.activity.SelectPhotoDialog
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.defaultScheduler
import cn.kt.baselib.utils.ioScheduler
import cn.kt.baselib.utils.log

import com.dalledor.inter.R
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.Api
import com.dalledor.inter.net.HttpSubscriber
import com.dalledor.inter.net.RespSubscriber
import com.dalledor.inter.utils.toRequestBody
import com.tencent.mmkv.MMKV

import io.reactivex.Flowable

import java.io.File

import kotlinx.android.synthetic.main.activity_headimage.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.textColor
import org.jetbrains.anko.toast

class HeadImageActivity : TitleActivity() {

    /**
     * onActivityResult uses these request codes to tell the picker result (0) from the crop result
     * (1).
     */
    private val START_PHOTO = 0
    private val START_CROPIMAGE = 1
    /**
     * Set only from a crop result and read by uploadFile, so it stays null until a crop has
     * returned data.
     */
    var headPath:String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_headimage)
        initView()
        initClick()
        initData()
    }

    private fun initData(){
        // Posts an empty map; the returned string, when present, becomes the rule text shown on
        // screen.
        Api.get().post("/driver/info/avatar/rule",   mapOf()).defaultScheduler().subscribe(object : RespSubscriber<String>(this, true) {
            override fun onSuccess(resp: Resp<String>?, msg: String?) {
                resp?.data?.let {
                    ac_headimage_rule.text = it
                }
            }

            override fun showToast(): Boolean {
                return true
            }

            override fun onError(code: Int, msg: String) {
                super.onError(code, msg)
                Log.e("utils" , "code = $code , msg = $msg " )
            }
        })
    }
    private fun initClick() {
        ac_headimage_cameraIV.onClick {
            showPhotoDialog()
        }
        ac_headimage_headView.onClick {
            showPhotoDialog()
        }
    }

    fun showPhotoDialog() {
        startActivityForResult<SelectPhotoDialog>(START_PHOTO)
    }

    private fun initView() {
        setTitleBackground(R.color.color_314)
        tv_right.textColor = ContextCompat.getColor(this,R.color.white)
        tv_left.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_back, 0, 0, 0)
        // Falls back to an empty string when no AVATAR key is stored or the read gives null.
        val avatar = MMKV.defaultMMKV().getString("AVATAR", "") ?: ""

        ac_headimage_headView.setImageURI(avatar)
    }
    /**
     * Runs on each crop result, so the click listener is replaced rather than stacked; before any
     * crop the right button has no action.
     */
    fun initRight(){
        tv_right.text = "确认"
        tv_right.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                uploadFile()
            }
        })
    }
    fun uploadFile(){
        // The File is built on the io scheduler, then defaultScheduler moves the result back so
        // uploadHead and its UI work run there.
        Flowable.just(headPath).ioScheduler().flatMap {
            Api.uploadFile(this, File(it))
        }.defaultScheduler().subscribe(object : HttpSubscriber<String>(this){
            override fun onNext(t: String?) {
                super.onNext(t)
                // A null or empty URL from the upload ends the chain without calling uploadHead.
                if (!t.isNullOrEmpty()) {
                    uploadHead(t.toString())
                }
            }

            override fun onError(t: Throwable?) {
                super.onError(t)
                log(this ,"文件上传失败")
            }
        })
    }
    fun uploadHead(pathUrl:String){
        Api.get().post("/driver/info/avatar", mapOf("avatarUrl" to pathUrl).toRequestBody()).defaultScheduler().subscribe(object : RespSubscriber<String>(this , true){
            override fun showToast(): Boolean {
                return true
            }

            override fun onSuccess(resp: Resp<String>?, msg: String?) {
                toast("上传成功")
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onError(code: Int, msg: String) {
                super.onError(code, msg)
                Log.e("utils" , "code = $code , msg = $msg " )
            }
        })
    }
    override  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A picker result opens the crop screen, passing the picked path as uri together with mode
        // 1.
        if (requestCode == START_PHOTO && data != null) {
            startActivityForResult<CropImageActivity>(START_CROPIMAGE, "uri" to data.getStringExtra(SelectPhotoDialog.PATH),
                    "mode" to 1)
        } else if (requestCode == START_CROPIMAGE && data != null) {
            val path = data.getStringExtra("data")
            ac_headimage_headView.setImageURI("file://${path}")
            ac_headimage_borderHead.setImageURI("file://${path}")
            headPath = path
            initRight()
        }
    }
}
