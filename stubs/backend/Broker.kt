// Stand-in for the driver backend's MQTT broker (the real one cannot be had here): a moquette
// broker on this machine that the app connects to, and that the backend stand-in publishes through.
package backend

import io.moquette.broker.Server
import io.moquette.broker.config.MemoryConfig
import io.netty.buffer.Unpooled
import io.netty.handler.codec.mqtt.MqttMessageBuilders
import io.netty.handler.codec.mqtt.MqttQoS
import java.util.Properties

class Broker private constructor(private val server: Server, val host: String) {

    /** The port the broker listens on (the one asked for, or the one picked for 0). */
    val port: Int get() = server.port

    /** Publishes payload on topic to every client subscribed to it (QoS 1, not retained). */
    fun publish(topic: String, payload: String) {
        val message = MqttMessageBuilders.publish()
            .topicName(topic)
            .retained(false)
            .qos(MqttQoS.AT_LEAST_ONCE)
            .messageId(1)
            .payload(Unpooled.copiedBuffer(payload.toByteArray(Charsets.UTF_8)))
            .build()
        server.internalPublish(message, "driver-backend")
        println("[driver-backend] MQTT $topic <- $payload")
    }

    fun stop() = server.stopServer()

    companion object {
        /** Starts a broker on host:port (0 picks a free port): anonymous clients, nothing kept on disk. */
        fun start(port: Int = 0, host: String = "127.0.0.1"): Broker {
            val props = Properties()
            props.setProperty("host", host)
            props.setProperty("port", port.toString())
            props.setProperty("websocket_port", "disabled")
            props.setProperty("allow_anonymous", "true")
            props.setProperty("allow_zero_byte_client_id", "true")
            props.setProperty("persistence_enabled", "false")
            props.setProperty("telemetry_enabled", "false")
            val server = Server()
            try {
                server.startServer(MemoryConfig(props))
            } catch (e: Exception) {
                server.stopServer() // a failed start leaves its threads running otherwise
                throw e
            }
            return Broker(server, host)
        }
    }
}
