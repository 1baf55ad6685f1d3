// Stand-in for the driver backend (the real backend dispatches orders to drivers and cannot be had
// here): the app's JSON-over-HTTP paths, uploaded files and agreement pages on this machine, plus
// the pushes the backend sends through its MQTT broker.
package backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.math.BigDecimal
import java.net.InetSocketAddress
import java.net.URLConnection
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.imageio.ImageIO

/** A file sent to driver/file/upload (or drawn for the seed), served again under /files/. */
class Upload(val name: String, val contentType: String, val bytes: ByteArray)

/** A successful reply: data goes to Resp.data, msg to Resp.msg. */
class Ok(val data: Any? = null, val msg: String = "操作成功")

/** One request: its path without the leading "/", its parameters (query, form or JSON body) and files. */
class Call(val exchange: HttpExchange, val path: String, val base: String) {
    val params = HashMap<String, String?>()
    val files = LinkedHashMap<String, Upload>()
    var token: String? = null

    fun p(name: String): String? = params[name]?.takeIf { it.isNotEmpty() }
    fun need(name: String): String = p(name) ?: refuse("缺少参数 $name")
}

class DriverBackend private constructor(
    private val http: HttpServer,
    private val executor: ExecutorService,
    val broker: Broker,
    val store: Store,
    private val host: String
) {
    val port: Int get() = http.address.port
    val baseUrl: String get() = "http://$host:$port/"
    val mqttPort: Int get() = broker.port
    val driverId: String get() = store.driver.str("id")!!

    /** Where the app listens for dispatches and cancellations, and for being logged in elsewhere. */
    val orderTopic: String get() = "inter-driver-$driverId"
    val statusTopic: String get() = "online-status/inter-driver/$driverId"

    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val files = LinkedHashMap<String, Upload>()
    private val routes = HashMap<String, (Call) -> Ok>()
    private val publicPaths = setOf(
        "driver/auth/code", "driver/auth/login", "driver/auth/dict", "driver/auth/sms/send",
        "driver/auth/sms/check", "driver/auth/password/forget"
    )

    fun stop() {
        http.stop(0)
        executor.shutdownNow()
        broker.stop()
    }

    /** The code last sent to phone by driver/auth/sms/send (the SMS gateway is not rebuilt). */
    fun lastSmsCode(phone: String): String? = synchronized(store) { store.lastSmsCode(phone) }

    // ---------------------------------------------------------------- pushes

    /**
     * Dispatches an order into routerId and tells the app (code 160). Without orderId a new
     * passenger is booked; an orderId of another router is moved here. Code 161 takes the
     * router's orders away and cancels the router. Returns the published payload.
     */
    fun pushDispatch(routerId: String, orderId: String? = null, code: Int = 160): String {
        if (code != 160 && code != 161) refuse("调度推送的 code 只能是 160 或 161")
        val id = synchronized(store) { store.dispatch(routerId, orderId, code) }
        return pushOrder(code, if (code == 160) "有订单被调度" else "有订单被调度，并取消了行程", id, routerId)
    }

    /** Cancels orderId (by its passenger) or, without it, the whole router, and tells the app (code 410). */
    fun pushCancel(routerId: String, orderId: String? = null): String {
        synchronized(store) { store.cancelOrder(routerId, orderId) }
        return pushOrder(410, if (orderId == null) "行程已取消" else "订单已被用户取消！", orderId ?: "", routerId)
    }

    /** Tells the app its account was logged in on another device (code -2); the app then logs out. */
    fun pushLoggedInElsewhere(msg: String = "系统检测到您的账号在其他设备登录"): String {
        val payload = gson.toJson(obj("code" to -2, "msg" to msg))
        broker.publish(statusTopic, payload)
        return payload
    }

    private fun pushOrder(code: Int, msg: String, orderId: String, routerId: String): String {
        val content = gson.toJson(obj("orderId" to orderId, "routerId" to routerId))
        val payload = gson.toJson(obj("code" to code, "msg" to msg, "content" to content))
        broker.publish(orderTopic, payload)
        return payload
    }

    // ---------------------------------------------------------------- HTTP

    private fun handle(ex: HttpExchange) {
        try {
            // "//driver/x" would read as a host name, so the path is taken from the request as sent
            val uri = ex.requestURI
            val path = (if (uri.isAbsolute) uri.rawPath else uri.toString().substringBefore('?')).trim('/')
            val base = "http://${ex.requestHeaders.getFirst("Host") ?: "$host:$port"}/"
            when {
                path.startsWith("files/") -> serveFile(ex, path.removePrefix("files/"))
                path.startsWith("pages/") -> servePage(ex, path.removePrefix("pages/"))
                else -> serveApi(ex, Call(ex, path, base))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            if (ex.responseCode == -1) {
                send(ex, 500, "application/json; charset=utf-8", gson.toJson(obj("code" to 500, "msg" to "服务器内部错误", "data" to null)).toByteArray())
            }
        } finally {
            ex.close()
        }
    }

    private fun serveApi(ex: HttpExchange, call: Call) {
        val handler = if (call.path == "stub/push") ({ c: Call -> push(c) }) else routes[call.path]
        val reply = synchronized(store) {
            val r = if (handler == null) obj("code" to 404, "msg" to "接口不存在: ${call.path}", "data" to null) else try {
                readParams(call)
                if (call.path.startsWith("driver/") && call.path !in publicPaths) {
                    call.token = ex.requestHeaders["Authorization"].orEmpty()
                        .map { it.removePrefix("Bearer ").trim() }
                        .firstOrNull { it in store.tokens } ?: throw Refusal(NOT_LOGGED_IN, "登录已失效，请重新登录")
                    if (store.cancelled && call.path != "driver/driver/logout") throw Refusal(NOT_LOGGED_IN, "账号已注销")
                }
                val ok = handler(call)
                obj("code" to 0, "msg" to ok.msg, "data" to ok.data)
            } catch (r: Refusal) {
                obj("code" to r.code, "msg" to r.message, "data" to null)
            } catch (e: JsonParseException) {
                obj("code" to 400, "msg" to "请求格式错误", "data" to null)
            }
            println("[driver-backend] ${ex.requestMethod} /${call.path} -> ${r.int("code")} ${r.str("msg")}")
            gson.toJson(r).replace("{base}", call.base)
        }
        send(ex, if (handler == null) 404 else 200, "application/json; charset=utf-8", reply.toByteArray(Charsets.UTF_8))
    }

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
    }

    private fun serveFile(ex: HttpExchange, name: String) {
        val file = synchronized(store) { files[URLDecoder.decode(name, "UTF-8")] }
        if (file == null) send(ex, 404, "text/plain; charset=utf-8", "no such file".toByteArray())
        else send(ex, 200, file.contentType, file.bytes)
    }

    private fun servePage(ex: HttpExchange, name: String) {
        val title = store.pages.str(name) ?: name
        val html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head>" +
            "<body><h2>$title</h2><p>本页由测试用的服务端替身提供。</p></body></html>"
        send(ex, 200, "text/html; charset=utf-8", html.toByteArray(Charsets.UTF_8))
    }

    /** Query string, then the body: form fields, a JSON object or multipart parts. */
    private fun readParams(call: Call) {
        call.exchange.requestURI.rawQuery?.let { decodeForm(it, call.params) }
        val type = call.exchange.requestHeaders.getFirst("Content-Type")?.lowercase() ?: ""
        val body = call.exchange.requestBody.readBytes()
        if (body.isEmpty()) return
        val text = { String(body, Charsets.UTF_8) }
        when {
            type.startsWith("multipart/form-data") -> readMultipart(call, body)
            type.contains("x-www-form-urlencoded") -> decodeForm(text(), call.params)
            type.contains("json") || text().trimStart().startsWith("{") -> {
                val element = JsonParser.parseString(text())
                if (element.isJsonObject) for ((k, v) in element.asJsonObject.entrySet()) {
                    call.params[k] = when {
                        v.isJsonNull -> null
                        v.isJsonPrimitive -> v.asString
                        else -> v.toString()
                    }
                }
            }
        }
    }

    private fun decodeForm(text: String, into: MutableMap<String, String?>) {
        text.split('&').filter { it.isNotEmpty() }.forEach {
            val i = it.indexOf('=')
            val key = URLDecoder.decode(if (i < 0) it else it.substring(0, i), "UTF-8")
            into[key] = if (i < 0) "" else URLDecoder.decode(it.substring(i + 1), "UTF-8")
        }
    }

    private fun readMultipart(call: Call, body: ByteArray) {
        val header = call.exchange.requestHeaders.getFirst("Content-Type")!!
        val boundary = header.substringAfter("boundary=", "").substringBefore(';').trim('"')
        if (boundary.isEmpty()) refuse("上传格式错误")
        val delimiter = "--$boundary".toByteArray(Charsets.ISO_8859_1)
        var start = indexOf(body, delimiter, 0)
        while (start >= 0) {
            val partStart = start + delimiter.size + 2
            if (partStart > body.size || body[start + delimiter.size] == '-'.code.toByte()) break
            val next = indexOf(body, delimiter, partStart)
            if (next < 0) break
            val headersEnd = indexOf(body, "\r\n\r\n".toByteArray(), partStart)
            if (headersEnd < 0 || headersEnd > next) refuse("上传格式错误")
            val headers = String(body, partStart, headersEnd - partStart, Charsets.UTF_8)
            val content = body.copyOfRange(headersEnd + 4, next - 2)
            val disposition = headers.lines().firstOrNull { it.lowercase().startsWith("content-disposition") } ?: ""
            val name = Regex("[; ]name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: ""
            val fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
            val partType = headers.lines().firstOrNull { it.lowercase().startsWith("content-type") }
                ?.substringAfter(':')?.trim() ?: "application/octet-stream"
            if (fileName != null) call.files[name] = Upload(fileName, partType, content)
            else call.params[name] = String(content, Charsets.UTF_8)
            start = next
        }
    }

    private fun indexOf(data: ByteArray, part: ByteArray, from: Int): Int {
        outer@ for (i in from..data.size - part.size) {
            for (j in part.indices) if (data[i + j] != part[j]) continue@outer
            return i
        }
        return -1
    }

    private fun storeFile(upload: Upload, wanted: String?): String {
        val clean = (wanted ?: upload.name).replace(Regex("[^A-Za-z0-9._-]"), "_").ifEmpty { "file" }
        val name = "${files.size + 1}-$clean"
        val type = upload.contentType.takeUnless { '*' in it || it == "application/octet-stream" }
            ?: URLConnection.guessContentTypeFromName(name) ?: "application/octet-stream"
        files[name] = Upload(name, type, upload.bytes)
        return name
    }

    /** POST /stub/push: {"topic","payload"} as given, or {"code":160|161|410|-2, "routerId", "orderId", "msg"}. */
    private fun push(call: Call): Ok {
        val topic = call.p("topic")
        val code = call.p("code")?.toIntOrNull()
        return when {
            topic != null -> {
                val payload = call.p("payload") ?: ""
                broker.publish(topic, payload)
                Ok(obj("topic" to topic, "payload" to payload), "已推送")
            }
            code == 160 || code == 161 -> Ok(obj("topic" to orderTopic, "payload" to pushDispatch(call.need("routerId"), call.p("orderId"), code)), "已推送")
            code == 410 -> Ok(obj("topic" to orderTopic, "payload" to pushCancel(call.need("routerId"), call.p("orderId"))), "已推送")
            code == -2 -> Ok(obj("topic" to statusTopic, "payload" to pushLoggedInElsewhere(call.p("msg") ?: "系统检测到您的账号在其他设备登录")), "已推送")
            else -> refuse("请给出 topic 与 payload，或 code 160/161/410/-2")
        }
    }

    // ---------------------------------------------------------------- paths

    private fun month(call: Call): String = call.p("month")?.takeIf { Regex("^\\d{6}$").matches(it) }
        ?: if (call.p("month") == null) format("yyyyMM", System.currentTimeMillis()) else refuse("月份格式错误")

    /** One page of items: pageIndex/pageSize (or current/size), counted from 1. */
    private fun <T> page(call: Call, items: List<T>): List<T> {
        val index = (call.p("pageIndex") ?: call.p("current"))?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val size = (call.p("pageSize") ?: call.p("size"))?.toIntOrNull()?.takeIf { it > 0 } ?: 20
        return items.drop((index - 1) * size).take(size)
    }

    private fun monthList(call: Call, records: List<JsonObject>): JsonObject {
        val m = month(call)
        val all = records.filter { it.str("month") == m }.sortedByDescending { it.long("createTime") }
        return obj(
            "total" to all.filter { it.int("state") != 4 }.fold(BigDecimal.ZERO) { s, r -> s + r.money("money") }.text(),
            "count" to all.size,
            "list" to page(call, all)
        )
    }

    private fun loginBean(token: String): JsonObject =
        store.driverInfo(token).also { it.add("roles", json(listOf("driver"))) }

    private fun on(path: String, handler: (Call) -> Ok) {
        routes[path] = handler
    }

    private fun routes() {
        val s = store

        // auth
        on("driver/auth/dict") { Ok(s.dict) }
        on("driver/auth/sms/send") { s.sendSms(it.p("phone")); Ok(null, "验证码已发送") }
        on("driver/auth/sms/check") { s.checkSms(it.p("phone"), it.p("code"), consume = false); Ok(it.p("phone"), "验证成功") }
        on("driver/auth/code") { Ok(loginBean(s.loginWithCode(it.p("phone"), it.p("code"))), "登录成功") }
        on("driver/auth/login") {
            val token = if (it.p("password") == null && it.p("code") != null) s.loginWithCode(it.p("phone"), it.p("code"))
            else s.loginWithPassword(it.p("phone"), it.p("password"))
            Ok(loginBean(token), "登录成功")
        }
        on("driver/auth/password/forget") {
            s.forgetPassword(it.p("phone"), it.p("code"), it.p("newPassword") ?: it.p("password"))
            Ok(null, "密码已重置，请重新登录")
        }

        // the driver
        on("driver/driver/info") { Ok(s.driverInfo(it.token)) }
        on("driver/driver/device/update") {
            for (key in listOf("deviceModel", "deviceToken", "appVersion")) it.p(key)?.let { v -> s.device.addProperty(key, v) }
            Ok(null)
        }
        on("driver/driver/logout") { s.endToken(it.token); Ok(null, "已退出登录") }
        on("driver/driver/logoff") { s.logoff(it.p("id"), it.token); Ok(null, "账号已注销") }
        on("driver/driver/modify/phone") { s.modifyPhone(it.p("phone"), it.p("code")); Ok(null, "手机号已修改，请重新登录") }
        on("driver/driver/password/reset") { s.password = s.checkPassword(it.p("password")); Ok(null, "密码已修改") }
        on("driver/driver/token/refresh") { s.endToken(it.token); Ok(s.newToken()) }
        on("driver/info/avatar") { s.setAvatar(it.p("avatarUrl")); Ok(null, "头像已提交审核") }
        on("driver/info/avatar/rule") { Ok(s.avatarRule) }
        on("driver/dashboard/index/inter") { Ok(s.dashboard()) }
        on("driver/file/upload") {
            val upload = it.files["file"] ?: it.files.values.firstOrNull() ?: refuse("请选择要上传的文件")
            Ok(it.base + "files/" + storeFile(upload, it.p("name")), "上传成功")
        }

        // routers and orders
        on("driver/order/inter/router/service/List") {
            Ok(s.routers.filter { r -> r.state in 1..3 }.sortedBy { r -> r.ridingTime }.map { r -> s.briefBean(r) })
        }
        on("driver/order/inter/router/day") {
            val day = it.p("day") ?: format("yyyyMMdd", System.currentTimeMillis())
            if (!Regex("^\\d{8}$").matches(day)) refuse("日期格式错误")
            Ok(s.routers.filter { r -> format("yyyyMMdd", r.ridingTime) == day }.sortedBy { r -> r.ridingTime }.map { r -> s.briefBean(r) })
        }
        on("driver/order/inter/router/month") {
            val m = month(it)
            val days = JsonObject()
            s.routers.filter { r -> format("yyyyMM", r.ridingTime) == m }.groupBy { r -> format("yyyyMMdd", r.ridingTime) }
                .toSortedMap().forEach { (day, rs) -> days.addProperty(day, if (rs.any { r -> r.state in 1..3 }) 1 else 0) }
            Ok(days)
        }
        on("driver/order/inter/router/detail") { Ok(s.routerBean(s.router(it.p("routerId")))) }
        on("driver/order/inter/router/start") { Ok(s.routerBean(s.startRouter(it.p("routerId"))), "行程已开始") }
        on("driver/order/inter/router/toDepAddress") { Ok(s.routerBean(s.toDepAddress(it.p("routerId"))), "请前往乘客上车点") }
        on("driver/order/inter/router/arriveDepAddress") { Ok(s.routerBean(s.arriveDepAddress(it.p("orderId"))), "已到达上车点") }
        on("driver/order/inter/router/passenger/get") { Ok(s.routerBean(s.passengerGet(it.p("orderId"))), "已接到乘客") }
        on("driver/order/inter/router/passenger/arrive") { Ok(s.routerBean(s.passengerArrive(it.p("orderId"))), "已送达") }
        on("driver/order/inter/order/complete/list") { Ok(s.overRouterBean(s.router(it.p("routerId")))) }
        on("driver/order/inter/order/complete/detail") { Ok(s.orderBean(s.findOrder(it.p("orderId")).second)) }
        on("driver/order/inner/info") { Ok(s.orderBean(s.findOrder(it.p("orderId")).second)) }
        on("driver/order/inner/list/ordering") { Ok(s.ordering()) }
        on("driver/router/complete/list") {
            val m = month(it)
            val done = s.routers.filter { r -> r.state == 5 && format("yyyyMM", r.ridingTime) == m }.sortedByDescending { r -> r.ridingTime }
            Ok(obj("routerCount" to done.size, "completeRouterVoList" to page(it, done).map { r -> s.overRouterBean(r) }))
        }

        // wallet
        on("driver/wallet/balance/info") {
            Ok(obj(
                "isBindAlipay" to (if (s.alipayBound) 1 else 0),
                "balance" to s.balance.text(),
                "canWithDraw" to s.canWithDraw.text(),
                "withDrawing" to s.withDrawing().text()
            ))
        }
        on("driver/wallet/alipay/bind") {
            if (it.p("auth_code") == null) refuse("支付宝授权失败")
            if (s.alipayBound) refuse("已绑定支付宝账号")
            s.alipayBound = true
            Ok(null, "绑定成功")
        }
        on("driver/wallet/alipay/unbind") {
            if (!s.alipayBound) refuse("未绑定支付宝账号")
            s.alipayBound = false
            Ok(null, "解绑成功")
        }
        on("driver/income/list") { Ok(monthList(it, s.incomes)) }
        on("driver/income/info") {
            val income = s.incomes.firstOrNull { i -> i.str("id") == it.p("incomeId") } ?: refuse("收入记录不存在")
            Ok(obj(
                "remark" to income.str("remark"), "money" to income.money("money").toDouble(), "type" to income.int("type"),
                "orderType" to income.int("orderType"), "orderId" to income.str("orderId"), "createTime" to income.get("createTime")
            ))
        }
        on("driver/withdraw/payType") {
            Ok(s.payTypes.map { t ->
                val bound = if (t.str("code") == "2") s.alipayBound else s.bankCards.isNotEmpty()
                obj("code" to t.str("code"), "name" to t.str("name"), "isBind" to (if (bound) 1 else 0))
            })
        }
        on("driver/withdraw/rule") { Ok(s.withdrawRuleText()) }
        on("driver/withdraw/bank") { s.withdraw(it.p("withDrawMoney"), 1, it.p("cardNo")); Ok(null, "提现申请已提交") }
        on("driver/withdraw/alipay") { s.withdraw(it.p("withDrawMoney"), 2, null); Ok(null, "提现申请已提交") }
        on("driver/withdraw/bankList") { Ok(monthList(it, s.withdrawals)) }
        on("driver/withdraw/withdrawalProgress") { Ok(s.withdrawalProgress(it.p("withdrawalId"))) }

        // bank cards
        on("driver/bankcard/bankDropdown") { Ok(s.banks) }
        on("driver/bankcard/city/allCity") { Ok(s.cities) }
        on("driver/bankcard/driverIdCard") {
            Ok(obj("cardholder" to s.idCard.str("cardholder"), "accountName" to s.idCard.str("cardholder"), "idCardNo" to s.idCard.str("idCardNo")))
        }
        on("driver/bankcard/rule") { Ok(s.bankCardRule) }
        on("driver/bankcard/bankCardList") { Ok(JsonArray().also { a -> s.bankCards.forEach { c -> a.add(c) } }) }
        on("driver/bankcard/bankCardInfo") { Ok(s.bankCard(it.p("cardId"))) }
        on("driver/bankcard/bankCardBind") {
            s.bindBankCard(it.p("bankId"), it.p("bankcard"), it.p("createBank"), it.p("attribution"))
            Ok(null, "绑定成功")
        }
        on("driver/bankcard/bankCardUnbind") { s.bankCards.remove(s.bankCard(it.p("cardId"))); Ok(null, "解绑成功") }
    }

    private fun drawSeedImages() {
        for ((name, color) in store.images.entrySet()) {
            val image = BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB)
            val g = image.createGraphics()
            g.color = Color.decode(color.asString)
            g.fillRect(0, 0, 96, 96)
            g.dispose()
            val out = ByteArrayOutputStream()
            ImageIO.write(image, "png", out)
            files[name] = Upload(name, "image/png", out.toByteArray())
        }
    }

    companion object {
        /**
         * Starts the backend stand-in and its broker on host (0 picks a free port), with the state
         * of seed.json; every start is a fresh state.
         */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0, mqttPort: Int = 0, host: String = "127.0.0.1"): DriverBackend {
            if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true")
            val store = Store.fromResource()
            val broker = Broker.start(mqttPort, host)
            val http = try {
                HttpServer.create(InetSocketAddress(host, port), 0)
            } catch (e: Exception) {
                broker.stop()
                throw e
            }
            val executor = Executors.newCachedThreadPool { r -> Thread(r, "driver-backend").apply { isDaemon = true } }
            http.executor = executor
            val backend = DriverBackend(http, executor, broker, store, host)
            backend.routes()
            backend.drawSeedImages()
            http.createContext("/") { backend.handle(it) }
            http.start()
            return backend
        }
    }
}
