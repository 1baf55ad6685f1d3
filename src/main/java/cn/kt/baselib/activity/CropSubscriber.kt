/*
 * Handles the result of an image-processing Flowable for CropImageActivity by closing its progress
 * dialog. It returns the activity's url as the result on success, or shows a toast on failure.
 */
package cn.kt.baselib.activity

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import io.reactivex.FlowableSubscriber
import org.reactivestreams.Subscription

/**
 * 图片处理结果的订阅者
 */
class CropSubscriber(private val activity: CropImageActivity) : FlowableSubscriber<String> {

    override fun onSubscribe(s: Subscription) {
        // Asks for a single item, so onNext runs at most once.
        s.request(1)
    }

    override fun onComplete() {
    }

    override fun onError(t: Throwable?) {
        Toast.makeText(activity, "处理出错！", Toast.LENGTH_SHORT).show()
        activity.dismissDialog()
    }

    override fun onNext(t: String?) {
        activity.dismissDialog()
        val intent = Intent()
        // The emitted string is ignored; both extras carry activity.url.
        intent.putExtra("data", activity.url)
        intent.putExtra("path", activity.url)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }
}
