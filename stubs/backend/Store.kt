// Stand-in for the driver backend's data and rules (the real backend cannot be had here):
// the in-memory state loaded from seed.json and everything the HTTP paths do to it.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.UUID

/** A refused request: the app shows msg (3004 logs it out, 3006 shows the account dialog). */
class Refusal(val code: Int, msg: String) : RuntimeException(msg)

fun refuse(msg: String, code: Int = 1): Nothing = throw Refusal(code, msg)

const val NOT_LOGGED_IN = 3004
const val ACCOUNT_CANCELLED = 3006

/** The app's code fields take 4 characters (LengthFilter(4) on both login screens). */
const val SMS_CODE_LENGTH = 4
const val SMS_CODE_TTL_MS = 5 * 60 * 1000L

// Order states read by the app: below 3 unpaid; 3 paid, driver not yet on the way; 4 on the way
// to the pickup; 5 at the pickup; 6 passenger aboard; 7 delivered; 20/21/22 cancelled by
// passenger/driver/platform.
// Router states: 1 not started; 2 picking up; 3 everyone aboard; 5 completed; 21/22 cancelled.

fun obj(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().also { o -> pairs.forEach { (k, v) -> o.add(k, json(v)) } }

fun json(v: Any?): JsonElement = when (v) {
    null -> JsonNull.INSTANCE
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Iterable<*> -> JsonArray().also { a -> v.forEach { a.add(json(it)) } }
    else -> JsonPrimitive(v.toString())
}

fun JsonObject.str(key: String): String? = get(key)?.takeUnless { it.isJsonNull }?.asString
fun JsonObject.int(key: String): Int = get(key)?.takeUnless { it.isJsonNull }?.asInt ?: 0
fun JsonObject.long(key: String): Long = get(key)?.takeUnless { it.isJsonNull }?.asLong ?: 0L
fun JsonObject.money(key: String): BigDecimal = str(key)?.let { BigDecimal(it) } ?: BigDecimal.ZERO
fun JsonObject.objects(key: String): List<JsonObject> = getAsJsonArray(key)?.map { it.asJsonObject } ?: emptyList()
fun JsonObject.strings(key: String): List<String> = getAsJsonArray(key)?.map { it.asString } ?: emptyList()

fun BigDecimal.text(): String = setScale(2, RoundingMode.HALF_UP).toPlainString()

fun format(pattern: String, time: Long): String = SimpleDateFormat(pattern, Locale.CHINA).format(Date(time))

/** Parses an amount the app typed ("12", "12.5"); refuses anything else. */
fun amount(text: String?): BigDecimal =
    text?.trim()?.toBigDecimalOrNull()?.takeIf { it.signum() > 0 } ?: refuse("请输入正确的金额")

class Router(
    val id: String,
    var state: Int,
    val ridingTime: Long,
    val info: JsonObject,
    val price: BigDecimal,
    val seatPrice: BigDecimal,
    val orders: MutableList<JsonObject>
) {
    /** Seat rows as the app's seat view lays them out; "D" is the driver's seat. */
    val seatRows = listOf(listOf("D", "1"), listOf("2", "3", "4"))

    fun order(id: String?): JsonObject? = orders.firstOrNull { it.str("id") == id }

    fun takenSeats(): Set<String> =
        orders.filter { it.int("state") !in 20..22 }.flatMap { it.strings("seatIds") }.toSet()

    fun freeSeats(): List<String> = seatRows.flatten().filter { it != "D" && it !in takenSeats() }

    fun passengers(): Int = orders.filter { it.int("state") !in 20..22 }.sumOf { it.int("ridingNum") }
}

class Store(seed: JsonObject, val startTime: Long = System.currentTimeMillis()) {
    private val random = Random()
    private val zone = ZoneId.systemDefault()

    val driver: JsonObject = seed.getAsJsonObject("driver").deepCopy()
    var password: String = seed.str("password") ?: ""
    var cancelled = false
    /** What driver/driver/device/update last sent (model, push token, app version). */
    val device = JsonObject()
    private val joinTime = startTime - seed.int("joinedDaysAgo") * 86_400_000L
    val car: JsonObject = seed.getAsJsonObject("car")
    val idCard: JsonObject = seed.getAsJsonObject("idCard")
    var alipayBound = seed.getAsJsonObject("alipay")?.get("bound")?.asBoolean ?: false
    var balance: BigDecimal = seed.getAsJsonObject("wallet").money("balance")
    var canWithDraw: BigDecimal = seed.getAsJsonObject("wallet").money("canWithDraw")
    val withdrawRule: JsonObject = seed.getAsJsonObject("withdrawRule")
    val payTypes = seed.objects("payTypes")
    val bankCardRule = seed.str("bankCardRule") ?: ""
    val avatarRule = seed.str("avatarRule") ?: ""
    val banks = seed.objects("banks")
    val cities = seed.objects("cities")
    val dict: JsonObject = seed.getAsJsonObject("dict")
    val pages: JsonObject = seed.getAsJsonObject("pages")
    val images: JsonObject = seed.getAsJsonObject("images") ?: JsonObject()

    val routers = mutableListOf<Router>()
    val incomes = mutableListOf<JsonObject>()
    val withdrawals = mutableListOf<JsonObject>()
    val bankCards = mutableListOf<JsonObject>()

    /** token -> driver id */
    val tokens = LinkedHashMap<String, String>()
    private val tokenTimes = HashMap<String, Long>()
    /** phone -> code, expiry */
    private val smsCodes = HashMap<String, Pair<String, Long>>()
    private var nextId = 1

    init {
        driver.addProperty("systemAuditTime", format("yyyy-MM-dd HH:mm:ss", joinTime))
        seed.objects("routers").forEach { r ->
            val router = Router(
                id = r.str("id")!!,
                state = r.int("state"),
                ridingTime = seedTime(r),
                info = obj(
                    "lineName" to r.str("lineName"),
                    "depCityName" to r.str("depCityName"),
                    "destCityName" to r.str("destCityName")
                ),
                price = r.money("price"),
                seatPrice = r.money("seatPrice"),
                orders = mutableListOf()
            )
            routers.add(router)
            r.objects("orders").forEach { router.orders.add(newOrder(router, it.deepCopy())) }
            router.orders.filter { it.int("state") == 7 }.forEach { addIncome(it) }
        }
        seed.objects("bankCards").forEach { c ->
            bankCards.add(newBankCard(c.str("id")!!, c.str("bankId"), c.str("cardNo")!!, c.str("createBank")!!, c.str("attribution")))
        }
        seed.objects("withdrawals").forEach { w ->
            val card = bankCards.firstOrNull { it.str("id") == w.str("cardId") }
            withdrawals.add(newWithdrawal(w.str("id")!!, w.int("type"), card, w.money("money"), seedTime(w), w.int("state")))
        }
    }

    private fun seedTime(o: JsonObject): Long =
        LocalDate.now(zone).plusDays(o.int("days").toLong())
            .atTime(LocalTime.parse(o.str("at") ?: "09:00"))
            .atZone(zone).toInstant().toEpochMilli()

    fun newId(prefix: String): String = prefix + format("MMddHHmmss", System.currentTimeMillis()) + (nextId++)

    // ---------------------------------------------------------------- auth

    fun checkPhone(phone: String?): String {
        val p = phone?.replace(" ", "")
        if (p == null || !Regex("^1[3-9]\\d{9}$").matches(p)) refuse("请输入正确的手机号")
        return p
    }

    fun sendSms(phone: String?): String {
        val p = checkPhone(phone)
        val code = (1..SMS_CODE_LENGTH).joinToString("") { random.nextInt(10).toString() }
        smsCodes[p] = code to System.currentTimeMillis() + SMS_CODE_TTL_MS
        println("[driver-backend] SMS code for $p: $code")
        return code
    }

    fun lastSmsCode(phone: String): String? = smsCodes[phone]?.first

    /** Checks the code sent to phone; consume = false leaves it usable (sms/check precedes password/forget). */
    fun checkSms(phone: String?, code: String?, consume: Boolean) {
        val p = checkPhone(phone)
        val sent = smsCodes[p] ?: refuse("请先获取验证码")
        if (sent.second < System.currentTimeMillis()) refuse("验证码已过期，请重新获取")
        if (code.isNullOrEmpty() || code != sent.first) refuse("验证码错误")
        if (consume) smsCodes.remove(p)
    }

    private fun driverOf(phone: String?): JsonObject {
        if (checkPhone(phone) != driver.str("phone")) refuse("该手机号未注册")
        if (cancelled) refuse("该账号已注销，如有疑问请联系客服", ACCOUNT_CANCELLED)
        return driver
    }

    fun loginWithCode(phone: String?, code: String?): String {
        driverOf(phone)
        checkSms(phone, code, consume = true)
        return newToken()
    }

    fun loginWithPassword(phone: String?, pwd: String?): String {
        driverOf(phone)
        if (pwd.isNullOrEmpty() || pwd != password) refuse("密码错误")
        return newToken()
    }

    fun newToken(): String {
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens[token] = driver.str("id")!!
        tokenTimes[token] = System.currentTimeMillis()
        return token
    }

    fun endToken(token: String?) {
        tokens.remove(token)
    }

    fun checkPassword(pwd: String?): String {
        if (pwd == null || pwd.length < 8 || pwd.length > 16) refuse("密码长度为8-16位,支持数字、大小写字母、特殊符号")
        return pwd
    }

    fun forgetPassword(phone: String?, code: String?, newPassword: String?) {
        driverOf(phone)
        val pwd = checkPassword(newPassword)
        checkSms(phone, code, consume = true)
        password = pwd
    }

    fun modifyPhone(phone: String?, code: String?) {
        val p = checkPhone(phone)
        if (p == driver.str("phone")) refuse("新手机号与当前手机号相同")
        checkSms(p, code, consume = true)
        driver.addProperty("phone", p)
    }

    /** Cancels the account; only the caller's token lives on, for the logout the app sends next. */
    fun logoff(id: String?, token: String?) {
        if (!id.isNullOrEmpty() && id != driver.str("id")) refuse("账号信息不符")
        cancelled = true
        tokens.keys.retainAll(setOf(token))
    }

    fun driverInfo(token: String?): JsonObject = driver.deepCopy().also {
        it.addProperty("token", token)
        it.addProperty("joinDays", ((System.currentTimeMillis() - joinTime) / 86_400_000L).toInt())
    }

    fun setAvatar(url: String?) {
        if (url.isNullOrEmpty()) refuse("请先上传头像")
        driver.addProperty("avatar", url)
        driver.addProperty("avatarState", "1")
    }

    // ---------------------------------------------------------------- orders

    private fun newOrder(router: Router, o: JsonObject): JsonObject {
        val seats = o.strings("seatIds")
        val n = if (seats.isEmpty()) 1 else seats.size
        val money = (router.price + router.seatPrice).multiply(BigDecimal(n))
        val created = router.ridingTime - 20 * 3_600_000L
        o.addProperty("orderNo", o.str("orderNo") ?: "NO" + o.str("id"))
        o.addProperty("ridingNum", n)
        o.addProperty("ridingTime", router.ridingTime)
        o.addProperty("serviceTime", format("yyyy-MM-dd HH:mm", router.ridingTime))
        o.addProperty("createTime", created)
        o.addProperty("matchTime", created + 600_000L)
        o.addProperty("cityId", driver.str("cityId"))
        o.addProperty("secretPhone", o.str("secretPhone") ?: o.str("passengerPhone"))
        o.addProperty("linkman", o.str("passengerName"))
        o.addProperty("linkphone", o.str("passengerPhone"))
        o.addProperty("isDepPoint", 1)
        o.addProperty("isDestPoint", 1)
        o.addProperty("isAppointmentOrder", 1)
        o.addProperty("isCharge", 1)
        o.addProperty("payType", 1)
        o.addProperty("routerMoney", router.price.multiply(BigDecimal(n)).text())
        o.addProperty("seatMoney", router.seatPrice.multiply(BigDecimal(n)).text())
        o.addProperty("totalMoney", money.text())
        o.addProperty("money", money.toDouble())
        o.addProperty("orderFee", money.toDouble())
        o.addProperty("payMoney", if (o.int("state") >= 3) money.toDouble() else 0.0)
        o.addProperty("hotline", dict.str("customerService"))
        o.addProperty("driverPhone", driver.str("phone"))
        o.addProperty("driverNickName", driver.str("driverName"))
        o.addProperty("carTypeId", driver.str("carTypeId"))
        for (key in listOf("carType", "vehicleModel", "vehicleColor", "vehicleNo")) o.addProperty(key, car.str(key))
        val state = o.int("state")
        if (state >= 6 && state < 20) {
            o.addProperty("onCarTime", router.ridingTime + 1_200_000L)
            o.addProperty("beginTravelTime", router.ridingTime + 1_200_000L)
        }
        if (state == 7) {
            o.addProperty("endTravelTime", router.ridingTime + 3 * 3_600_000L)
            o.addProperty("checkouTime", router.ridingTime + 3 * 3_600_000L)
        }
        if (state in 20..22) {
            o.addProperty("cancelTime", router.ridingTime - 3_600_000L)
            o.addProperty("cancelMoney", o.str("cancelMoney") ?: "0.00")
            o.addProperty("refundState", 1)
            o.addProperty("refundMoney", money.subtract(o.money("cancelMoney")).toDouble())
        }
        o.add("seatIds", json(if (seats.isEmpty()) router.freeSeats().take(1) else seats))
        return o
    }

    fun router(id: String?): Router = routers.firstOrNull { it.id == id } ?: refuse("行程不存在")

    fun findOrder(id: String?): Pair<Router, JsonObject> {
        for (r in routers) r.order(id)?.let { return r to it }
        refuse("订单不存在")
    }

    /** TotalOrderBean: the router, its orders and its seats. */
    fun routerBean(r: Router): JsonObject = r.info.deepCopy().also { b ->
        b.addProperty("id", r.id)
        b.addProperty("ridingTime", r.ridingTime)
        b.addProperty("state", r.state)
        val free = r.freeSeats().size
        b.add("orders", JsonArray().also { a -> r.orders.forEach { a.add(orderBean(it, free)) } })
        b.add("seatDescribe", JsonArray().also { rows ->
            r.seatRows.forEach { row ->
                rows.add(JsonArray().also { cells ->
                    row.forEach { seat ->
                        val owner = r.orders.firstOrNull { it.int("state") !in 20..22 && seat in it.strings("seatIds") }
                        val state = when {
                            seat == "D" -> 9
                            owner == null -> 0
                            owner.int("state") < 3 -> 1
                            else -> 2
                        }
                        cells.add(obj(
                            "seat" to (if (seat == "D") "司机" else seat),
                            "state" to state,
                            "edit" to (if (state == 0) 1 else 0),
                            "price" to (r.price + r.seatPrice).toDouble()
                        ))
                    }
                })
            }
        })
    }

    fun orderBean(o: JsonObject, freeSeats: Int? = null): JsonObject = o.deepCopy().also { b ->
        val seats = freeSeats ?: routers.firstOrNull { o in it.orders }?.freeSeats()?.size ?: 0
        b.addProperty("count", seats)
    }

    /** BriefOrderBean: one router in a list. */
    fun briefBean(r: Router): JsonObject = r.info.deepCopy().also {
        it.addProperty("id", r.id)
        it.addProperty("ridingTime", r.ridingTime)
        it.addProperty("passengers", r.passengers())
    }

    /** OverRouterBean: a finished router with its order count, takings and unpaid count. */
    fun overRouterBean(r: Router): JsonObject = routerBean(r).also { b ->
        val done = r.orders.filter { it.int("state") == 7 }
        b.addProperty("orderCount", r.orders.size)
        b.addProperty("money", done.fold(BigDecimal.ZERO) { s, o -> s + o.money("totalMoney") }.text())
        b.addProperty("notPay", r.orders.count { it.int("state") < 3 })
    }

    /** Router state from its orders, once the driver has started it. */
    private fun settle(r: Router) {
        if (r.state !in 2..3) return
        val open = r.orders.filter { it.int("state") in 3..6 }
        r.state = when {
            open.isEmpty() && r.orders.any { it.int("state") == 7 } -> 5
            open.isEmpty() -> 22
            open.any { it.int("state") < 6 } -> 2
            else -> 3
        }
    }

    private fun refuseRouterState(r: Router): Nothing = when (r.state) {
        1 -> refuse("该行程尚未开始")
        5 -> refuse("该行程已完成")
        21, 22 -> refuse("该行程已取消")
        else -> refuse("行程状态不允许此操作")
    }

    fun startRouter(routerId: String?): Router {
        val r = router(routerId)
        if (r.state in 2..3) refuse("该行程已开始")
        if (r.state != 1) refuseRouterState(r)
        if (r.orders.none { it.int("state") in 3..6 }) refuse("该行程暂无已支付的乘客")
        depart(r)
        return r
    }

    /** The router leaves state 1; passengers who have not paid by then lose their seats. */
    private fun depart(r: Router) {
        r.orders.filter { it.int("state") < 3 }.forEach { cancel(it, 22, "乘客未支付，行程开始后自动取消") }
        r.state = 2
    }

    /** The driver sets off to the pickups: every paid order not yet under way moves 3 -> 4. */
    fun toDepAddress(routerId: String?): Router {
        val r = router(routerId)
        if (r.state !in 1..3) refuseRouterState(r)
        val waiting = r.orders.filter { it.int("state") == 3 }
        if (waiting.isEmpty()) refuse(if (r.orders.any { it.int("state") < 3 }) "乘客尚未支付" else "没有待接的乘客")
        if (r.state == 1) depart(r)
        waiting.forEach { it.addProperty("state", 4) }
        settle(r)
        return r
    }

    private fun step(orderId: String?, from: Int, to: Int, wrongState: String): Router {
        val (r, o) = findOrder(orderId)
        if (r.state !in 2..3) refuseRouterState(r)
        if (o.int("state") != from) refuse(wrongState)
        o.addProperty("state", to)
        return r
    }

    fun arriveDepAddress(orderId: String?): Router =
        step(orderId, 4, 5, "请先前往乘客上车点").also { r ->
            r.order(orderId)!!.addProperty("waitTimeDriver", System.currentTimeMillis())
        }

    fun passengerGet(orderId: String?): Router =
        step(orderId, 5, 6, "请先到达乘客上车点").also { r ->
            val now = System.currentTimeMillis()
            r.order(orderId)!!.apply {
                addProperty("onCarTime", now)
                addProperty("beginTravelTime", now)
            }
            settle(r)
        }

    /** The passenger is delivered (6 -> 7); repeating it for a delivered order answers the router again. */
    fun passengerArrive(orderId: String?): Router {
        val (r, o) = findOrder(orderId)
        if (o.int("state") == 7) return r
        val router = step(orderId, 6, 7, "乘客尚未上车")
        val now = System.currentTimeMillis()
        o.addProperty("endTravelTime", now)
        o.addProperty("checkouTime", now)
        addIncome(o)
        balance += o.money("totalMoney")
        canWithDraw += o.money("totalMoney")
        settle(router)
        return router
    }

    /** Dispatch: moves orderId (or a new passenger) into routerId; code 161 also cancels the router. */
    fun dispatch(routerId: String, orderId: String?, code: Int): String {
        val r = router(routerId)
        if (r.state !in 1..3) refuseRouterState(r)
        if (code == 161) {
            r.orders.filter { it.int("state") < 7 }.forEach { cancel(it, 22, "平台调度取消") }
            r.state = 22
            return orderId ?: r.orders.firstOrNull()?.str("id") ?: ""
        }
        val moved = orderId?.let { id -> routers.firstOrNull { it.order(id) != null } }
        val order = if (moved != null && moved !== r) {
            val o = moved.order(orderId)!!
            if (o.strings("seatIds").size > r.freeSeats().size) refuse("没有空余座位")
            moved.orders.remove(o)
            settle(moved)
            o.add("seatIds", json(r.freeSeats().take(o.strings("seatIds").size.coerceAtLeast(1))))
            newOrder(r, o)
        } else if (moved === r) {
            r.order(orderId)!!
        } else {
            if (r.freeSeats().isEmpty()) refuse("没有空余座位")
            val id = orderId ?: newId("O")
            newOrder(r, obj(
                "id" to id, "state" to 3, "passengerName" to "调度乘客", "passengerPhone" to "1370000" + (1000 + nextId),
                "seatIds" to r.freeSeats().take(1),
                "depAddress" to "${r.info.str("depCityName")}汽车客运站", "depLat" to 37.85, "depLon" to 112.55,
                "destAddress" to "${r.info.str("destCityName")}汽车客运站", "destLat" to 39.33, "destLon" to 112.43
            ))
        }
        if (order !in r.orders) r.orders.add(order)
        settle(r)
        return order.str("id")!!
    }

    private fun cancel(o: JsonObject, state: Int, reason: String) {
        o.addProperty("state", state)
        o.addProperty("cancelTime", System.currentTimeMillis())
        o.addProperty("reason", reason)
        o.addProperty("cancelMoney", o.str("cancelMoney") ?: "0.00")
    }

    /** Cancels one order (by the passenger, 20) or, without orderId, the whole router (by the platform, 22). */
    fun cancelOrder(routerId: String, orderId: String?) {
        val r = router(routerId)
        if (r.state !in 1..3) refuseRouterState(r)
        if (orderId == null) {
            r.orders.filter { it.int("state") < 7 }.forEach { cancel(it, 22, "平台取消行程") }
            r.state = 22
            return
        }
        val o = r.order(orderId) ?: refuse("订单不存在")
        if (o.int("state") >= 7) refuse("订单已结束")
        cancel(o, 20, "乘客取消订单")
        settle(r)
    }

    fun isToday(time: Long): Boolean = format("yyyyMMdd", time) == format("yyyyMMdd", System.currentTimeMillis())

    fun dashboard(): JsonObject {
        val today = incomes.filter { isToday(it.long("createTime")) }
        val earned = today.fold(BigDecimal.ZERO) { s, i -> s + i.money("money") }
        val driverCancels = routers.flatMap { it.orders }.count { it.int("state") == 21 && isToday(it.long("cancelTime")) }
        val rate = if (today.size + driverCancels == 0) 100.0 else today.size * 100.0 / (today.size + driverCancels)
        val firstLogin = tokenTimes.values.filter { isToday(it) }.minOrNull()
        val hours = if (firstLogin == null) 0.0 else (System.currentTimeMillis() - firstLogin) / 3_600_000.0
        return obj(
            "todayEarn" to earned.text(),
            "todayOrderCount" to today.size.toString(),
            "todayOnlineTime" to String.format(Locale.ROOT, "%.1f", hours),
            "todayOrderSuccessRate" to String.format(Locale.ROOT, "%.1f", rate),
            "balanceCanWithDraw" to canWithDraw.text()
        )
    }

    /** ThisOrderBean: the order under way and the booked orders of routers not yet started. */
    fun ordering(): JsonObject {
        val running = routers.filter { it.state in 2..3 }.sortedBy { it.ridingTime }
        val current = running.flatMap { it.orders }.filter { it.int("state") in 3..6 }.minByOrNull { it.int("state") }
        val booked = routers.filter { it.state == 1 }.sortedBy { it.ridingTime }
            .flatMap { it.orders }.filter { it.int("state") in 3..6 }
        return obj("ordering" to current?.let { orderBean(it) }, "reservationOrders" to booked.map { orderBean(it) })
    }

    // ---------------------------------------------------------------- wallet

    private fun addIncome(o: JsonObject) {
        val time = o.long("endTravelTime").takeIf { it > 0 } ?: System.currentTimeMillis()
        incomes.add(obj(
            "id" to "I" + o.str("id"),
            "driverId" to driver.str("id"),
            "orderId" to o.str("id"),
            "type" to 1,
            "orderType" to 2,
            "incomeType" to 1,
            "createTime" to time,
            "finishTime" to time,
            "state" to 1,
            "remark" to "城际订单收入",
            "money" to o.money("totalMoney").text(),
            "month" to format("yyyyMM", time)
        ))
    }

    fun withDrawing(): BigDecimal =
        withdrawals.filter { it.int("state") in 0..2 }.fold(BigDecimal.ZERO) { s, w -> s + w.money("money") }

    fun bankOf(id: String?): JsonObject = banks.firstOrNull { it.str("id") == id } ?: refuse("请选择开户银行")

    /** Province and city names of an area code from the picker's list. */
    fun areaName(code: String?): String {
        for (p in cities) {
            if (p.str("code") == code) return p.str("name")!!
            p.objects("child").firstOrNull { it.str("code") == code }?.let { return "${p.str("name")} ${it.str("name")}" }
        }
        refuse("请选择开户行归属地")
    }

    private fun newBankCard(id: String, bankId: String?, cardNo: String, createBank: String, attribution: String?): JsonObject {
        val bank = bankOf(bankId)
        return obj(
            "id" to id,
            "cardNo" to cardNo,
            "createBank" to createBank,
            "accountType" to "1",
            "accountTypeName" to "对私",
            "addType" to "1",
            "addTypeName" to "司机自绑",
            "cardholder" to idCard.str("cardholder"),
            "accountName" to idCard.str("cardholder"),
            "idCardNo" to idCard.str("idCardNo"),
            "bankInfo" to obj(
                "id" to bank.str("id"), "bankName" to bank.str("bankName"), "bankLogo" to bank.str("bankLogo"),
                "bankImage" to bank.str("bankImage"), "bankCode" to bank.str("bankCode")
            ),
            "attribution" to attribution,
            "attributionName" to areaName(attribution)
        )
    }

    fun bindBankCard(bankId: String?, cardNo: String?, createBank: String?, attribution: String?) {
        val no = cardNo?.replace(" ", "")
        if (no == null || !Regex("^\\d{16,19}$").matches(no)) refuse("请输入正确的银行卡号")
        if (createBank.isNullOrBlank()) refuse("请输入开户行")
        val card = newBankCard(newId("C"), bankId, no, createBank.trim(), attribution)
        if (bankCards.any { it.str("cardNo") == no }) refuse("该银行卡已绑定")
        if (bankCards.count { it.str("addTypeName") == "司机自绑" } >= 3) refuse("最多可绑定3张银行卡")
        bankCards.add(card)
    }

    fun bankCard(id: String?): JsonObject = bankCards.firstOrNull { it.str("id") == id } ?: refuse("银行卡不存在")

    fun withdrawRuleText(): String {
        val r = withdrawRule
        return "单笔提现金额最低${r.str("min")}元，最高${r.str("max")}元;" +
            "每笔提现收取手续费${r.str("fee")}元，从提现金额中扣除;" +
            "每日最多提现${r.int("timesPerDay")}次;" +
            "提现申请提交后，平台审核通过将于1-3个工作日内到账"
    }

    private fun newWithdrawal(id: String, type: Int, card: JsonObject?, money: BigDecimal, time: Long, state: Int): JsonObject {
        val bank = card?.getAsJsonObject("bankInfo")
        return obj(
            "id" to id,
            "driverId" to driver.str("id"),
            "type" to type,
            "createTime" to time,
            "finishTime" to (if (state >= 3) time + 2 * 86_400_000L else null),
            "state" to state,
            "remark" to "手续费${withdrawRule.str("fee")}元",
            "bankStatus" to listOf("待审核", "审核通过", "打款中", "打款已到账", "打款失败")[state],
            "bankCardNo" to card?.str("cardNo"),
            "bankName" to bank?.str("bankName"),
            "bankLogo" to bank?.str("bankLogo"),
            "withDrawNo" to "TX$id",
            "money" to money.text(),
            "month" to format("yyyyMM", time)
        )
    }

    /** A withdrawal of text to a bank card (type 1, cardId) or Alipay (type 2). */
    fun withdraw(text: String?, type: Int, cardId: String?) {
        val money = amount(text)
        val rule = withdrawRule
        if (money < rule.money("min")) refuse("单笔最低提现${rule.str("min")}元")
        if (money > rule.money("max")) refuse("单笔最高提现${rule.str("max")}元")
        if (money <= rule.money("fee")) refuse("提现金额需大于手续费${rule.str("fee")}元")
        if (money > canWithDraw) refuse("提现金额超出可提现余额")
        if (withdrawals.count { isToday(it.long("createTime")) } >= rule.int("timesPerDay")) refuse("今日提现次数已达上限")
        val card = if (type == 1) bankCards.firstOrNull { it.str("id") == cardId || it.str("cardNo") == cardId }
            ?: refuse("请选择提现银行卡") else null
        if (type == 2 && !alipayBound) refuse("请先绑定支付宝账号")
        withdrawals.add(newWithdrawal(newId("W"), type, card, money, System.currentTimeMillis(), 0))
        balance -= money
        canWithDraw -= money
    }

    /** ExtractDetailBean: state "0" applied, "1" approved, "2" paying, "3" paid, "4" failed. */
    fun withdrawalProgress(id: String?): JsonObject {
        val w = withdrawals.firstOrNull { it.str("id") == id } ?: refuse("提现记录不存在")
        val t = w.long("createTime")
        val state = w.int("state")
        fun at(offset: Long) = format("yyyy-MM-dd HH:mm", t + offset)
        val desc = if (w.int("type") == 2) "支付宝" else "${w.str("bankName")}(${w.str("bankCardNo")?.takeLast(4)})"
        return obj(
            "state" to state.toString(),
            "amt" to w.str("money"),
            "bankDesc" to desc,
            "bankLog" to w.str("bankLogo"),
            "applyTime" to at(0),
            "examineTime" to (if (state in 1..4) at(2 * 3_600_000L) else null),
            "progressTime" to (if (state in 2..4) at(86_400_000L) else null),
            "successTime" to (if (state == 3) at(2 * 86_400_000L) else null),
            "failTime" to (if (state == 4) at(86_400_000L + 3_600_000L) else null)
        )
    }

    companion object {
        fun fromResource(path: String = "/backend/seed.json"): Store {
            val text = Store::class.java.getResourceAsStream(path)?.use { it.readBytes().toString(Charsets.UTF_8) }
                ?: error("seed data $path is not on the class path")
            return Store(JsonParser.parseString(text).asJsonObject)
        }
    }
}
