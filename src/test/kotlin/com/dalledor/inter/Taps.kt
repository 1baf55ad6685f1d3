package com.dalledor.inter

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import org.robolectric.Shadows.shadowOf

/** Clicks a view and runs what the click posted (the coroutine listeners go through the main looper). */
fun View.tap() {
    performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** What this activity started, in order (Robolectric hands it back newest first). */
fun Activity.startedIntents(): List<Intent> = generateSequence { shadowOf(this).nextStartedActivity }.toList().reversed()

fun Activity.startedScreens(): List<String?> = startedIntents().map { it.component?.className }
