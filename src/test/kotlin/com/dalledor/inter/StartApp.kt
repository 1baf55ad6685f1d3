/*
 * Walks the app from its launcher as a JUnit test that main can also run directly. DriverBackend
 * starts on fixed ports 18080 and 11883. Each screen is then allowed to settle, its visible texts
 * and any showing dialog are printed, and the next activity is built from the intent it started,
 * for up to five screens. The backend is stopped in finally, even when a screen throws. main runs
 * the class through JUnitCore, prints the failure traces and exits with 0 on success or 1
 * otherwise.
 */
package com.dalledor.inter

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.DriverBackend
import com.dalledor.inter.ui.login.LauncherActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import kotlin.system.exitProcess

/**
 * The app's start (README: mvn -B test-compile exec:java): the backend stand-in and the broker on
 * this machine at the app's default ports, then the manifest's launcher under Robolectric; prints
 * each screen the app opens and the texts it shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val backend = DriverBackend.start(18080, 11883)
        try {
            var activity: Activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
            for (step in 0 until 5) {
                settle()
                show(activity)
                // The walk ends early when a screen starts nothing. The next screen is built from
                // that intent, so it receives the same extras.
                val next = shadowOf(activity).nextStartedActivity ?: break
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(next.component!!.className) as Class<Activity>
                activity = Robolectric.buildActivity(type, next).setup().get()
            }
        } finally {
            backend.stop()
        }
    }

    /** Lets timers, requests and the main looper run for a while. */
    private fun settle() {
        // Twenty rounds of 100 ms of looper time and 50 ms of real sleep give about 2 s of virtual
        // time and 1 s of wall time, so work from other threads can post back.
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
    }

    private fun show(activity: Activity) {
        println("== ${activity.javaClass.simpleName}")
        texts(activity.window.decorView).forEach { println("   $it") }
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing) {
            println("   [dialog]")
            texts(dialog.window!!.decorView).forEach { println("   $it") }
        }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        // Blank text falls back to the hint in parentheses, so an empty field with the hint
        // "phone" prints "(phone)". When there is no hint either, listOfNotNull drops the view.
        view is TextView -> listOfNotNull((view.text?.toString() ?: "").ifBlank { view.hint?.toString()?.let { "($it)" } })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(StartApp::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
