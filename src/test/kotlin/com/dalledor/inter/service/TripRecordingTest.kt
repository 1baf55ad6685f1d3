/*
 * Tests trip recording from the run-order screen, through Mp3Service, to the upload services.
 * Before each test ShadowAudioRecord is fed a synthetic microphone, and it is cleared after.
 * recordAndStop is the shared path: it opens the run screen for R1002, checks the recording
 * intent, runs Mp3Service until a file has data, tears everything down and returns the upload
 * intent. upload runs Mp3UploadFileService until it stops itself. The tests then check deletion
 * against refusal, the hand-off at the length limit, and the sweep of leftover .mp3 files.
 */
package com.dalledor.inter.service

import android.Manifest
import android.content.Intent
import android.os.Parcel
import com.czt.mp3recorder.Mp3Client
import com.czt.mp3recorder.RecordState
import com.czt.mp3recorder.Mp3Service
import com.czt.mp3recorder.util.FileUtli
import com.dalledor.inter.AppTest
import com.dalledor.inter.ui.order.run.startRunOrder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import java.io.File
import kotlin.math.sin

class TripRecordingTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The microphone: a 440 Hz tone, as fast as a real one delivers it. */
    @Before
    fun microphone() {
        // t counts samples across reads, so the tone stays continuous from one buffer to the next.
        var t = 0
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(data: ShortArray, offset: Int, size: Int, isBlocking: Boolean): Int {
                // Each sample is 8000·sin(2π·440·t/44100): a 440 Hz tone at 44.1 kHz. The sleep
                // lasts as long as the samples would play, so 4410 samples sleep 100 ms.
                for (i in 0 until size) data[offset + i] = (8000 * sin(2 * Math.PI * 440 * t++ / 44100)).toInt().toShort()
                Thread.sleep(size * 1000L / 44100)
                return size
            }
        })
    }

    @After
    fun noMicrophone() = ShadowAudioRecord.clearSource()

    /** Records on route R1002 (its passengers are on board) until the route screen stops it; the upload request the app then makes. */
    private fun recordAndStop(): Intent {
        val run = startRunOrder("R1002")
        val start = shadowOf(app).nextStartedService
        assertEquals(Mp3Service::class.java.name, start.component!!.className)
        assertEquals("R1002", start.getStringExtra("orderID"))
        // startCommand(0, 1) passes no flags and the start id of a first start.
        val recording = Robolectric.buildService(Mp3Service::class.java, start).create().startCommand(0, 1)
        waitUntil { recordings().any { it.length() > 0 } }
        run.get().stopRecordMp3()
        run.pause().stop().destroy()
        recording.destroy()
        // The upload intent can appear only after the teardown, so it is polled for rather than
        // read at once.
        waitUntil { shadowOf(app).peekNextStartedService() != null }
        return shadowOf(app).nextStartedService
    }

    private fun recordings(): List<File> = FileUtli.getFile(app).listFiles()?.toList() ?: emptyList()

    private fun upload(intent: Intent) {
        Robolectric.buildService(Mp3UploadFileService::class.java, intent).create().startCommand(0, 1)
        waitUntil { shadowOf(app).nextStoppedService?.component?.className == Mp3UploadFileService::class.java.name }
    }

    @Test
    fun stoppedRecordingIsUploadedAndItsFileDeleted() {
        loggedIn()
        val uploadRequest = recordAndStop()
        val file = File(uploadRequest.getStringExtra("fileName")!!)
        assertTrue(file.name.startsWith("R1002_") && file.length() > 0)
        upload(uploadRequest)
        assertFalse(file.exists())
    }

    @Test
    fun refusedUploadLeavesTheRecordingOnDisk() {
        val token = backend.store.newToken()
        loggedIn(token)
        val uploadRequest = recordAndStop()
        // The token is revoked under the store's lock only after recording, so the recording works
        // and only the upload is refused.
        synchronized(backend.store) { backend.store.endToken(token) }
        upload(uploadRequest)
        assertTrue(File(uploadRequest.getStringExtra("fileName")!!).exists())
    }

    @Test
    fun recordingReachingItsLimitIsSentForUploadAndTheNextOneBegins() {
        loggedIn()
        var given = 0L
        // a microphone that has already given three minutes, then goes on in real time
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(data: ShortArray, offset: Int, size: Int, isBlocking: Boolean): Int {
                // The first 180 × 44100 = 7,938,000 samples come back without sleeping, and only
                // then do reads follow real time. The recording therefore reaches three minutes
                // almost at once.
                if (given >= 180L * 44100) Thread.sleep(size * 1000L / 44100)
                given += size
                return size
            }
        })
        val before = recordings()
        val run = startRunOrder("R1002")
        val recording = Robolectric.buildService(Mp3Service::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        waitUntil { shadowOf(app).peekNextStartedService() != null }
        val full = File(shadowOf(app).nextStartedService.getStringExtra("fileName")!!)
        assertTrue(full.length() >= 180L * 44100 * 2)
        // The follow-on recording is a new file that is not the full one and already has data,
        // which shows that recording went on.
        waitUntil { recordings().any { it !in before && it != full && it.length() > 0 } }
        run.get().stopRecordMp3()
        run.pause().stop().destroy()
        recording.destroy()
        (recordings() - before.toSet()).forEach { it.delete() }
    }

    @Test
    fun stateReportsReachTheListenerSetOnTheClient() {
        val states = mutableListOf<RecordState>()
        val client = Mp3Client.getInstance()
        client.init(app, "100001", "行程录音", 1009)
        client.setOnConnectListener { state, _ -> states += state }
        client.startService("R1002")
        // the system hands the service a copy of the intent
        val parcel = Parcel.obtain().apply { shadowOf(app).nextStartedService.writeToParcel(this, 0); setDataPosition(0) }
        val recording = Robolectric.buildService(Mp3Service::class.java, Intent.CREATOR.createFromParcel(parcel)).create().startCommand(0, 1)
        waitUntil { RecordState.ONSTART in states }
        client.stopService()
        recording.destroy()
        recordings().forEach { it.delete() }
    }

    @Test
    fun recordingsLeftOnDiskAreAllUploaded() {
        loggedIn()
        // The two .mp3 files follow the recordings' order-id_number naming. Only those files are
        // expected to be uploaded and removed, and notes.txt must stay.
        val left = listOf("R1002_1700000000000.mp3", "R1001_1700000300000.mp3").map { File(FileUtli.getFile(app), it).apply { writeBytes(ByteArray(64)) } }
        val other = File(FileUtli.getFile(app), "notes.txt").apply { writeText("-") }
        Mp3UploadAllFileService.start(app)
        Robolectric.buildService(Mp3UploadAllFileService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        waitUntil { !Mp3UploadAllFileService.isStart }
        assertTrue(left.none { it.exists() })
        assertTrue(other.exists())
    }

    @Test
    fun uploadOfLeftRecordingsStartsAgainAfterAPassThatFoundNone() {
        // isStart is static and outlives tests, so it is reset first. With no files on disk, both
        // start calls must really start the service, which shows that an empty pass clears the
        // flag.
        Mp3UploadAllFileService.isStart = false // as in a fresh app
        recordings().forEach { it.delete() }
        repeat(2) {
            Mp3UploadAllFileService.start(app)
            val start = shadowOf(app).nextStartedService
            assertEquals(Mp3UploadAllFileService::class.java.name, start?.component?.className)
            Robolectric.buildService(Mp3UploadAllFileService::class.java, start).create().startCommand(0, 1)
        }
    }

    @Test
    fun noRecordingWithoutTheStoragePermission() {
        loggedIn()
        val run = startRunOrder("R1002", Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The queue is only peeked. Without the storage permission, no recording service may have
        // been started.
        val started = shadowOf(app).peekNextStartedService()
        run.get().stopRecordMp3()
        run.pause().stop().destroy()
        assertNull(started)
    }
}
