package org.eclipse.paho.android.service

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/**
 * The host's part of Paho's MqttService under Robolectric, which runs no bound service by itself:
 * the service is created and bindService is answered with its binder. Its store of arrived messages
 * is kept in memory (the service's own is an SQLite database, and Robolectric has SQLite only where
 * its native runtime runs, not on Arm Linux).
 */
fun bindMqttService(app: Context) {
    val service = Robolectric.setupService(MqttService::class.java)
    service.messageStore = MemoryMessageStore()
    shadowOf(app as android.app.Application).setComponentNameAndServiceForBindServiceForIntent(
        Intent().setClassName(app, MqttService::class.java.name),
        ComponentName(app, MqttService::class.java), service.onBind(Intent()))
}

private class MemoryMessageStore : MessageStore {
    private class Stored(val id: String, val client: String, val where: String, val msg: MqttMessage) : MessageStore.StoredMessage {
        override fun getMessageId() = id
        override fun getClientHandle() = client
        override fun getTopic() = where
        override fun getMessage() = msg
    }

    private val stored = LinkedHashMap<String, Stored>()

    override fun storeArrived(clientHandle: String, topic: String, message: MqttMessage): String =
        UUID.randomUUID().toString().also { stored[it] = Stored(it, clientHandle, topic, message) }

    override fun discardArrived(clientHandle: String, id: String) = stored.remove(id) != null

    override fun getAllArrivedMessages(clientHandle: String): Iterator<MessageStore.StoredMessage> =
        stored.values.filter { it.client == clientHandle }.iterator()

    override fun clearArrivedMessages(clientHandle: String) {
        stored.values.removeIf { it.client == clientHandle }
    }

    override fun close() {}
}
