/*
 * Slides a view down out of sight and back by animating its translationY, with hideState tracking
 * the phase. hidden() starts the 200 ms slide-out only from the shown state. show() schedules
 * showRunnable 500 ms later, and the runnable slides the view back only if it is fully hidden by
 * then.
 */
package cn.kt.baselib.utils

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.view.View

class HiddenBottomUtlis(context: Context, view: View, height: Float) {
    // 1: shown, 2: hiding, 3: hidden, 4: showing
    var hideState = 1
    /**
     * The no-argument Handler binds to the looper of the thread that creates this object, and
     * showRunnable runs on that thread.
     */
    var myHandler = Handler()

    var showRunnable: Runnable = object : Runnable {
        override fun run() {
            // A show requested during hiding (2) whose delay ends before the slide-out finishes is
            // dropped.
            if (hideState == 3) {
                val trans = ObjectAnimator.ofFloat(this@HiddenBottomUtlis.view, "translationY", this@HiddenBottomUtlis.height ?: DensityUtil.dip2px(this@HiddenBottomUtlis.context, 270).toFloat(), 0f)
                trans.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(p0: Animator?) {
                    }

                    override fun onAnimationEnd(p0: Animator?) {
                        hideState = 1
                    }

                    override fun onAnimationCancel(p0: Animator?) {
                    }

                    override fun onAnimationStart(p0: Animator?) {
                        hideState = 4
                    }
                })
                trans.duration = 200
                trans.start()
            }
        }
    }

    var context: Context? = context
    var view: View? = view
    var height: Float? = height

    fun hidden() {
        if (hideState == 1) {
            log(" hideState == $hideState hidden1")
            val trans = ObjectAnimator.ofFloat(view, "translationY", 0f, height ?: DensityUtil.dip2px(context, 270).toFloat())
            trans.duration = 200
            trans.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(p0: Animator?) {
                }

                override fun onAnimationEnd(p0: Animator?) {
                    hideState = 3
                }

                override fun onAnimationCancel(p0: Animator?) {
                }

                override fun onAnimationStart(p0: Animator?) {
                    hideState = 2
                }

            })
            trans.start()
        } else {
            log(" hideState == $hideState hidden2")
            // Only a pending show is cancelled here; a running slide-in (state 4) is not reversed.
            myHandler.removeCallbacks(showRunnable)
        }
    }

    fun show() {
        if (hideState == 2 || hideState == 3) {
            log(" hideState == $hideState show")
            // Removing first restarts the 500 ms wait, so repeated show() calls leave one runnable
            // timed from the last call.
            myHandler.removeCallbacks(showRunnable)
            myHandler.postDelayed(showRunnable, 500)
        }
    }
}
