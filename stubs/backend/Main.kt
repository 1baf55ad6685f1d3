// Runs the stand-ins for the driver backend and its MQTT broker (neither can be had here) so a
// person can point the app at this machine: java ... backend.MainKt [httpPort] [mqttPort]
// (-Dbackend.host=... changes the address both listen on).
package backend

fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toIntOrNull() ?: 18080
    val mqttPort = args.getOrNull(1)?.toIntOrNull() ?: 11883
    val host = System.getProperty("backend.host") ?: "127.0.0.1"
    val backend = DriverBackend.start(port, mqttPort, host)
    Runtime.getRuntime().addShutdownHook(Thread { backend.stop() })
    val driver = backend.store.driver
    println(
        """
        |Driver backend stand-in
        |  HTTP  ${backend.baseUrl}  (the app's driver/... paths, /files/..., /pages/...)
        |  MQTT  tcp://$host:${backend.mqttPort}  (anonymous)
        |  Driver ${driver.str("id")}: phone ${driver.str("phone")}, password ${backend.store.password};
        |    SMS codes are printed here instead of being sent.
        |  Topics the app listens on: ${backend.orderTopic} (160/161 dispatch, 410 cancel),
        |    ${backend.statusTopic} (-2 logged in elsewhere)
        |  Push: POST ${backend.baseUrl}stub/push with JSON
        |    {"code":160,"routerId":"R1001"}  {"code":161,"routerId":"R1003"}
        |    {"code":410,"routerId":"R1001","orderId":"O100102"}  {"code":-2,"msg":"..."}
        |    {"topic":"...","payload":"..."}
        |Ctrl-C stops it.
        """.trimMargin()
    )
}
