package com.dalledor.inter.utils

class ContinuousClickUtils(clickNumber: Int = 3, JetLag: Int = 3000) {

    var mThisClickNumber: Int = 0
    var mClickNumber: Int = 3
    var mClickTime: Long? = null
    var mJetLag: Int = 3000

    /** 当前窗口内的点击次数 */
    val count: Int
        get() = mThisClickNumber

    /** 记一次点击，连续点击够数时为 true */
    val isFastClick: Boolean
        get() {
            var fast = false
            click { fast = true }
            return fast
        }

    init {
        mClickNumber = clickNumber
        mJetLag = JetLag
    }

    // Runs next() once enough clicks have landed within mJetLag ms of the first click
    fun click(next: () -> Unit){
        val _nowTime = System.currentTimeMillis()
        if (mClickTime != null){
            val _jetLog = _nowTime - mClickTime!!

            when(_jetLog < mJetLag){
                true -> {
                    // With the default 3, next() runs on the third click, which closes the window.
                    when(mThisClickNumber + 1 == mClickNumber){
                        true -> {
                            next()
                            mClickTime = null
                            mThisClickNumber = 0
                        }
                        else -> {
                            mThisClickNumber += 1
                        }
                    }
                }
                else -> {
                    // A late click opens a new window as its first click.
                    mClickTime = _nowTime
                    mThisClickNumber = 1
                }
            }
        }else{
            mClickTime = _nowTime
            mThisClickNumber = 1
        }
    }
}
