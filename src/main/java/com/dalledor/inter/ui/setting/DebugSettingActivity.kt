package com.dalledor.inter.ui.setting

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import cn.kt.baselib.activity.TitleActivity

import com.google.gson.Gson
import com.dalledor.inter.R
import com.dalledor.inter.models.Config
import com.dalledor.inter.net.Api
import com.dalledor.wl.net.RRetrofit
import com.tencent.mmkv.MMKV

/**
 * @description 请求地址选择界面
 */
class DebugSettingActivity : TitleActivity() {
  /**
   * Order matters: the layout must be set before initView and initClick look up views by id, or
   * the casts on findViewById results fail.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_debug_setting)
    setTitle("设置请求地址")
    initView()
    initClick()
  }
  /**
   * Fills the three fields from the values Api currently holds. The reset button calls this again
   * to throw away unsaved edits.
   */
  fun initView(){
    (findViewById(R.id.et_content) as EditText).setText("${Api.getUrl}")
    (findViewById(R.id.et_content1) as EditText).setText(Api.getIP)
    (findViewById(R.id.et_content2) as EditText).setText("${Api.MQTT_PORT}")


  }
  private fun initClick(){

    (findViewById(R.id.tv_save) as TextView).setOnClickListener(object : View.OnClickListener {
      // Checks the fields in order and stops at the first bad one with a toast, so nothing is
      // stored or applied. Input is trimmed first, so "  " counts as empty.
      override fun onClick(view: View) {
        val ip = (findViewById(R.id.et_content) as EditText).text.toString().trim()
        val socket_ip = (findViewById(R.id.et_content1) as EditText).text.toString().trim()
        val socket_port = (findViewById(R.id.et_content2) as EditText).text.toString().trim()
        if (ip.length == 0) {
          Toast.makeText(this@DebugSettingActivity, "接口地址不能为空", Toast.LENGTH_SHORT).show()
          return
        }
        if (socket_ip.length == 0) {
          Toast.makeText(this@DebugSettingActivity, "socket地址不能为空", Toast.LENGTH_SHORT).show()
          return
        }
        if (socket_port.length == 0) {
          Toast.makeText(this@DebugSettingActivity, "socket端口不能为空", Toast.LENGTH_SHORT).show()
          return
        }
        // Builds a Config from the socket address, then sets the base URL and port on it.
        val config = Config(socket_ip)
        config.baseUrl = ip
        // A port that is not a whole number in Int's range stops the save like an empty field.
        config.port = socket_port.toIntOrNull()
        if (config.port == null) {
          Toast.makeText(this@DebugSettingActivity, "socket端口格式不正确", Toast.LENGTH_SHORT).show()
          return
        }
        // Stores the whole Config as JSON under the key "config" in the default MMKV store. This
        // happens before the branch below, so the value is stored whether or not that branch runs.
        val config_json = Gson().toJson(config)
        MMKV.defaultMMKV().encode("config",config_json)
        // When the base URL is present, the new values are copied into Api and RRetrofit is
        // pointed at that base URL. Only then do later requests use them.
        if(!(config.baseUrl.isNullOrEmpty())){
          Api.getUrl = config.baseUrl ?: ""
          Api.getIP = config.socket_ip ?: ""
          Api.MQTT_PORT = config.port ?: 0
          RRetrofit.get().setBaseURI(config.baseUrl!!)
        }
        Toast.makeText(this@DebugSettingActivity, "保存成功", Toast.LENGTH_SHORT).show()
      }
    })
    (findViewById(R.id.tv_reset_default) as TextView).setOnClickListener(object : View.OnClickListener{
      override fun onClick(view: View?) {
        //重置默认
        initView()
      }

    })

    (findViewById(R.id.et_text) as TextView).setOnClickListener(object : View.OnClickListener{
      override fun onClick(view: View?) {
          (findViewById(R.id.et_content) as EditText).setText("https://"+Api.BASE_IP)
        (findViewById(R.id.et_content1) as EditText).setText("${Api.SOCKET_SERVER}")
        (findViewById(R.id.et_content2) as EditText).setText("${Api.MQTT_PORT}")
      }


    })
    (findViewById(R.id.et_form) as TextView).setOnClickListener(object : View.OnClickListener{
      // Same as the other preset but with the _ZS values. Both presets keep the port at
      // Api.MQTT_PORT.
      override fun onClick(view: View?) {
          (findViewById(R.id.et_content) as EditText).setText("https://"+Api.BASE_IP_ZS)

        (findViewById(R.id.et_content1) as EditText).setText("${Api.SOCKET_SERVER_ZS}")
        (findViewById(R.id.et_content2) as EditText).setText("${Api.MQTT_PORT}")
      }
    })
  }
}
