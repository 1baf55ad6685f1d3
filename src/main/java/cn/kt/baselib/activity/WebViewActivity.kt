/*
 * Shows either a web address or an HTML string from the intent extras in a WebView, beneath
 * TitleActivity's title bar. When the page asks for a file, the WebChromeClient hooks store the
 * page's callback and open a photo-source dialog. The result returns through onActivityResult:
 * request code 18 carries a picked file, and code 19 carries a camera shot whose target Uri
 * PhotoPermissionConsumer stores in uri. Links outside http, https and ftp are handed to an
 * external app when one resolves. The back key and onBackPressed step through web history before
 * closing the page.
 */
package cn.kt.baselib.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebHistoryItem
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

import cn.kt.baselib.R
import cn.kt.baselib.dialog.SelectPhotoTPDialig
import cn.kt.baselib.utils.getUrlPath
import cn.kt.baselib.utils.log

import java.io.File

class WebViewActivity : TitleActivity() {

    /**
     * Resolves from activity_web_view, so it is only usable after onCreate has called
     * setContentView.
     */
    private val webView  by lazy {
        findViewById<WebView>(R.id.webView)
    }

    /**
     * The camera output target, written by PhotoPermissionConsumer and read and cleared in the
     * request 19 branch.
     */
    var uri:Uri ?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view=View.inflate(this,R.layout.activity_web_view,null)
        // TitleActivity's setContentView(view) adds the view with its own params, so these
        // MATCH_PARENT params let the WebView layout fill rootLayout.
        view?.layoutParams=   LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setContentView(view)
        val t = intent.getStringExtra("title")
        setTitle(t)
        initView()
    }
    private fun initView() {

        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        //设置字符编码   这样显示中文就不会有问题
        webSettings.defaultTextEncodingName = "utf-8"
        //设置webview支持DOM存储
        webSettings.domStorageEnabled = true
        //设置webview支持获取内容
        webSettings.allowContentAccess = true
        //设置webview支持获取任何文件
        webSettings.allowFileAccess = true
        //不使用缓存
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE

        webView.webChromeClient = object :WebChromeClient(){
            override fun onReceivedTitle(view: WebView, title: String?) {
                super.onReceivedTitle(view, title)
                // The title is read from the current back-forward item rather than from the title
                // argument.
                getWebTitle()
            }
            /*****
             * 打开文件选择器, 上传图片
             * 文件选择结果,调用mFilePathCallback 返回 uri
             */
            override fun onShowFileChooser( webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>? ,fileChooserParams: FileChooserParams?): Boolean {
                // Returning true means the app will answer the request itself, so the stored
                // callback must later receive exactly one value.
                mFilePathCallback = filePathCallback
                showPhotoOrTPDialog()
                return true
            }

            /*****
             * 旧版WebView的文件选择回调,结果通过mValueCallback返回
             */
            override fun openFileChooser(valueCallback: ValueCallback<Uri>?, acceptType: String?, capture: String?) {
                // The single-Uri callback is stored separately from the array form.
                // onActivityResult answers whichever one is pending.
                mValueCallback = valueCallback
                showPhotoOrTPDialog()
            }
        }
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                dismissDialog()
            }

            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                showDialog()
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                // Returns true only when openApp started another activity; false lets the WebView
                // load the url itself.
                return openApp(url)
            }

        }
        var type = intent.getIntExtra("type", 0)
        val url = intent.getStringExtra("url")
        log("url == $url")
        // Type 1 means the url extra holds HTML markup. Any other value, including a missing extra
        // (0), loads it as an address.
        if (type == 1) {
            webView.loadData(url, "text/html; charset=utf-8", "utf-8")
        } else {
            webView.loadUrl(url)
        }

        // Replaces the listener set by initLeft; both simply finish the activity.
        tv_left.setOnClickListener {
            finish()
        }
    }
    override fun onBackPressed() {
        if(webView.canGoBack()){
            webView.goBack()
        }else{
            finish()
        }
    }
    override fun finishWhenCancelDialog(): Boolean {

        return false
    }






      /**
       * Each pending callback is set to null after it is answered, so a page request is never
       * answered twice.
       */
      var  mValueCallback: ValueCallback<Uri>? = null
      var  mFilePathCallback: ValueCallback<Array<Uri>>? = null
     override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
         super.onActivityResult(requestCode, resultCode, data)
         // 18: 文件选择结果
         if (requestCode == 18) {

             var results: Array<Uri>? = null
             // With no pending callback there is nobody to answer, so the result is dropped.
             if (mFilePathCallback == null && mValueCallback == null) {
                 return
             }
             if (data != null && resultCode == Activity.RESULT_OK) {
                 // On cancel or missing data, results stays null, and passing null ends the page's
                 // chooser without a file.
                 results = arrayOf(data.data)
             }
             if (mFilePathCallback != null) {
                 mFilePathCallback!!.onReceiveValue(results)
             }

             var result: Uri? = null
             if (data != null && resultCode == Activity.RESULT_OK) {
                 result = data.data
             }
             if (mValueCallback != null) {
                 mValueCallback!!.onReceiveValue(result)
             }
             mValueCallback = null
             mFilePathCallback = null
         // 19: 拍照结果
         }else if (requestCode == 19) {
             // A camera that writes to EXTRA_OUTPUT may return no data, so the stored uri serves
             // as the fallback result.
             var result: Uri? = null

             if (resultCode == Activity.RESULT_OK && data != null && data.data != null) {
                 result = data.data

             }
             // 取消拍照时没有照片文件
             if (resultCode != Activity.RESULT_OK) uri = null
if (result==null&&uri!=null){
    result=uri
}

             if (mFilePathCallback != null) {
                 // The array callback is built from the stored uri alone, giving null when the
                 // shot was cancelled. Only one of the two callbacks is answered in this branch.
                 mFilePathCallback!!.onReceiveValue(uri?.let { arrayOf(it) })
                 mFilePathCallback = null
             }else if (mValueCallback != null) {
                 mValueCallback!!.onReceiveValue(result)
                 mValueCallback = null
             }
// Cleared so that a later request cannot reuse an earlier photo target.
uri=null
         }

     }


    private fun openApp(url: String?): Boolean {
        if (url == null || url.isEmpty()) {
            return false
        }
        try {
            if (url.startsWith("http")
                || url.startsWith("https")
                || url.startsWith("ftp")
            ) return false
            var uri = Uri.parse(url)
            var host = uri?.host
            var scheme = uri?.scheme
            if (TextUtils.isEmpty(host) or TextUtils.isEmpty(scheme)) {
                return false
            }
            var intent = Intent(Intent.ACTION_VIEW, uri)
            if (isInstall(intent)) {
                startActivity(intent)
                return true
            }

        } catch (e: Exception) {

            return false
        }
        return false
    }

    private fun isInstall(intent: Intent): Boolean {
        // Only activities that accept CATEGORY_DEFAULT are counted, since startActivity with an
        // implicit intent can only reach those.
        return packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size > 0
    }
 /**
  * Opened by both file-chooser hooks. The listener gets this activity, which holds the pending
  * callbacks.
  */
 fun showPhotoOrTPDialog(){
     val dialog = SelectPhotoTPDialig()
     dialog.setDialogListener(PhotoOrTPDialogListener(this))
     dialog.show(supportFragmentManager,"PhotoOrTP")
}


    fun hasFile(uri: Uri?):Boolean{
        var canFile = false
        // The Uri is converted to a filesystem path first, and the check is whether a File exists
        // at that path. Any exception while building or checking the File is logged under the tag
        // "error" and yields false.
        val urlPath = getUrlPath( this,uri)

        try {
            val f = File(urlPath)
            if (f.exists()) {
                canFile = true
            } else {
                canFile = false
            }
        } catch (e: java.lang.Exception) {
            Log.i("error", "" + e.toString())
        }
        if (canFile) {
            return true
        }else {
            return false
        }
    }

    private fun getWebTitle() {

        // copyBackForwardList returns a snapshot. Its current item is null before any page has
        // entered history, and in that case the title stays unchanged.
        val webBackForwardList = webView.copyBackForwardList()
        // 获取当前所在item
        val item: WebHistoryItem? = webBackForwardList.getCurrentItem()
        if (item != null) {
            setTitle(item.title)
        }
    }

    //WebView重新回到上一个页面-针对当前有网页时
    private fun onWebViewGoBack() {
        webView.goBack()
        // onReceivedTitle also refreshes the title when the previous page reports its title.
        getWebTitle()
    }

    /**
     * 返回键响应，WebView可以后退时回到网页上一步
     */
    override fun onKeyDown(keyCode: Int,event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            return super.onKeyDown(keyCode, event)
        }
        //WebView处理按键
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            // With history available, back goes one page back in the WebView and super is not
            // called.
            onWebViewGoBack()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }




    /**
     * 获取切图文件存储路径
     */
     fun getDestinationUri(): Uri {
         val fileName = String.format(
             "fr_crop_%s.jpg",
             System.currentTimeMillis()
         )
         val cropFile = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName)
         return Uri.fromFile(cropFile)
     }


}
