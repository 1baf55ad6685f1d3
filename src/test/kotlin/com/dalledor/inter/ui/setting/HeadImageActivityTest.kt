/*
 * Drives the avatar upload from photo pick to review. HeadImageActivity opens the photo picker
 * dialog, which launches an album pick. The picked file goes back through the dialog to the head
 * image screen, which starts the crop screen. The crop screen returns the cropped file path as a
 * "data" string extra, and confirming uploads it. Robolectric does not pass results between
 * activities, so each step reads the started intent from a shadow and builds the next activity
 * from it. Results are fed back with receiveResult in the order the app would deliver them.
 */
package com.dalledor.inter.ui.setting

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.widget.TextView
import backend.str
import cn.kt.baselib.activity.CropImageActivity
import cn.kt.baselib.activity.SelectPhotoDialog
import com.dalledor.inter.AppTest
import com.dalledor.inter.tap
import com.dalledor.inter.R
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class HeadImageActivityTest : AppTest() {

    @Test
    fun albumPhotoIsCroppedAndUploadedAsTheAvatar() {
        loggedIn()
        val ac = Robolectric.buildActivity(HeadImageActivity::class.java).setup().get()
        // The rule text comes from the server, so matching it shows the screen's first request is
        // done before any tap.
        waitUntil { ac.findViewById<TextView>(R.id.ac_headimage_rule).text.toString() == backend.store.avatarRule }

        // pick a 300x200 photo from the album
        ac.findViewById<View>(R.id.ac_headimage_cameraIV).tap()
        val pick = shadowOf(ac).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(SelectPhotoDialog::class.java, pick.intent).setup().get()
        picker.findViewById<View>(R.id.tv_photo_album).tap()
        // A real PNG is written with ImageIO on the JVM. Its 300x200 size makes the square cut
        // measurable below.
        val photo = File.createTempFile("album", ".png").also { ImageIO.write(BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", it) }
        // The album result goes to the dialog first. The dialog then has to finish with RESULT_OK
        // and its own result intent, which is handed on to the head image screen.
        shadowOf(picker).receiveResult(shadowOf(picker).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        shadowOf(ac).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)

        // the crop screen cuts the middle square out
        val cropIntent = shadowOf(ac).nextStartedActivityForResult
        assertEquals(CropImageActivity::class.java.name, cropIntent.intent.component!!.className)
        val crop = Robolectric.buildActivity(CropImageActivity::class.java, cropIntent.intent).setup().get()
        crop.findViewById<View>(R.id.crop_ok).tap()
        // The crop screen finishes only after the cut, so the result intent is read once it is
        // finishing.
        waitUntil { crop.isFinishing }
        val cropped = shadowOf(crop).resultIntent.getStringExtra("data")!!
        // inJustDecodeBounds decodes only the size. From a 300x200 source the middle square is
        // min(300, 200) = 200 on each side.
        val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }.also { BitmapFactory.decodeFile(cropped, it) }
        assertEquals(listOf(200, 200), listOf(size.outWidth, size.outHeight))
        shadowOf(ac).receiveResult(cropIntent.intent, Activity.RESULT_OK, shadowOf(crop).resultIntent)

        // confirm: uploaded, then set as the avatar under review
        ac.findViewById<TextView>(R.id.tv_right).tap()
        waitUntil { ac.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(ac).resultCode)
        // The stored avatar must be a URL under the backend's files path, with avatarState "1"
        // marking it as under review.
        assertTrue(backend.store.driver.str("avatar")!!.startsWith(backend.baseUrl + "files/"))
        assertEquals("1", backend.store.driver.str("avatarState"))
    }
}
