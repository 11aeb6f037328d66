// Stand-in for the app's back end (its REST server): a small in-process HTTP server on 127.0.0.1
// with in-memory state, not the real server. Tests and the app's start command start it.
package backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.OutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class LocalBackend private constructor(private val server: HttpServer, private val executor: ExecutorService) {

    val baseUrl: String = "http://127.0.0.1:${server.address.port}"

    /**
     * Decides whether a Firebase ID token belongs to the given Firebase uid. Default: accepts any
     * non-blank token for a non-blank uid (the Firebase Auth stand-in will hand in a real check later).
     */
    @Volatile
    var idTokenVerifier: (idToken: String, firebaseUid: String) -> Boolean =
        { idToken, firebaseUid -> idToken.isNotBlank() && firebaseUid.isNotBlank() }

    /**
     * Google Play's verdict on a purchase token (the server cannot ask Google Play): the product id and
     * purchase state when Play vouches for the token. Default: always null = not verified, so no purchase
     * is ever granted; only test code may hand in another verifier.
     */
    @Volatile
    var playVerifier: (purchaseToken: String, productId: String?) -> PlayPurchase? = { _, _ -> null }

    /** AI credits a new user starts with (what the client implies); only test code may hand in another amount. */
    @Volatile
    var newUserCredits: Long = 10_000

    /** Test hook: runs as each OCR request arrives, before its pages are recognized (a test may hold it there). */
    @Volatile
    var beforeOcr: () -> Unit = {}

    /** Test hook: a quota record (a usage is negative) for the logged-in user of this Firebase uid. */
    fun addQuotaRecord(firebaseUid: String, amount: Long, sourceType: String) = synchronized(lock) {
        addRecord(users.getValue(firebaseUid), amount, sourceType, "", null)
    }

    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val lock = Any()
    private val users = mutableMapOf<String, User>()           // by Firebase uid
    private val accessTokens = mutableMapOf<String, User>()
    private val records = mutableListOf<QuotaRecord>()
    private val products = mutableMapOf<String, InAppPurchase>()          // by purchase token
    private val subscriptions = mutableMapOf<String, SubscriptionPurchase>()

    fun stop() {
        server.stop(0)
        executor.shutdownNow()
    }

    /** An error answer: the envelope's code and message, and data (null, or false for acknowledge). */
    private class Failure(val code: String, message: String, val data: Any? = null) : Exception(message)

    /** Runs a handler under the lock for the user of the request's access token. */
    private fun authed(block: (User, HttpExchange) -> Any?): (HttpExchange) -> Any? =
        { exchange -> synchronized(lock) { block(user(exchange), exchange) } }

    private val routes: Map<String, (HttpExchange) -> Any?> = mapOf(
        "POST /v1/user/login" to { exchange -> synchronized(lock) { login(body(exchange)) } },
        "GET /v1/user" to authed { user, _ -> userInfo(user) },
        "POST /v1/quota" to authed { user, exchange -> quota(user, body(exchange)) },
        // not under the lock: tesseract may take seconds per page
        "POST /v1/images-to-html" to { exchange -> imagesToHtml(exchange, user(exchange)) },
        "POST /v1/productpuchase/submit" to authed { user, exchange -> submitProducts(user, body(exchange)) },
        "GET /v2/productpurchase/list" to authed { user, _ -> mapOf("list" to products.values.filter { it.userId == user.id }) },
        "POST /v1/productpurchase/acknowledge" to authed { user, exchange -> acknowledgeProduct(user, body(exchange)) },
        "POST /v1/subscriptionpuchase/submit" to authed { user, exchange -> submitSubscriptions(user, body(exchange)) },
        "GET /v1/subscriptionpurchase/list" to authed { user, _ -> mapOf("list" to subscriptions.values.filter { it.userId == user.id }) },
        "POST /v1/subscriptionpurchase/acknowledge" to authed { user, exchange -> acknowledgeSubscription(user, body(exchange)) },
        "POST /v1/purchase/submit" to authed { user, exchange -> submitAny(user, body(exchange)) },
        "POST /v1/productpurchase/bindstatuslist" to
            authed { user, exchange -> bindStatuses(user, body(exchange), products.mapValues { it.value.userId }) },
        "POST /v1/subscriptionpurchase/bindstatuslist" to
            authed { user, exchange -> bindStatuses(user, body(exchange), subscriptions.mapValues { it.value.userId }) },
    )

    private fun handle(exchange: HttpExchange) {
        exchange.use {
            val route = routes["${exchange.requestMethod} ${exchange.requestURI.path}"]
            val envelope = try {
                if (route == null) throw Failure("100001", "Not found: ${exchange.requestURI.path}")
                envelope("0", "", route(exchange))
            } catch (e: Failure) {
                envelope(e.code, e.message.orEmpty(), e.data)
            } catch (e: Exception) {
                envelope("100001", e.toString(), null)
            }
            // read what is left of the body (a client still sending would see a reset); already closed is fine
            runCatching { exchange.requestBody.transferTo(OutputStream.nullOutputStream()) }
            val bytes = gson.toJson(envelope).toByteArray()
            exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(if (route == null) 404 else 200, bytes.size.toLong())
            exchange.responseBody.write(bytes)
        }
    }

    private fun envelope(code: String, message: String, data: Any?) =
        mapOf("success" to (code == "0"), "code" to code, "message" to message, "data" to data)

    private fun body(exchange: HttpExchange): JsonObject =
        JsonParser.parseString(exchange.requestBody.readBytes().decodeToString()).asJsonObject

    private fun user(exchange: HttpExchange): User = synchronized(lock) {
        accessTokens[exchange.requestHeaders.getFirst("Authorization").orEmpty()]
            ?: throw Failure("100001", "Unknown access token")
    }

    private fun JsonObject.str(key: String): String? = get(key)?.takeIf { !it.isJsonNull }?.asString

    private fun JsonObject.strings(key: String): List<String> = getAsJsonArray(key).map { it.asString }

    // --- users

    private fun login(body: JsonObject): Map<String, Any> {
        val idToken = body.str("idToken").orEmpty()
        val uid = body.str("firebaseUserId").orEmpty()
        if (uid.isBlank() || !idTokenVerifier(idToken, uid)) throw Failure("200001", "Login refused")
        val now = System.currentTimeMillis()
        val user = users.getOrPut(uid) {
            User(UUID.randomUUID().toString(), uid, null, null, now).also {
                addRecord(it, newUserCredits, "initial_credits", "", null)
            }
        }
        body.str("displayName")?.let { user.displayName = it }
        body.str("email")?.let { user.email = it }
        val token = UUID.randomUUID().toString()
        accessTokens[token] = user
        return mapOf("userId" to user.id, "createdAt" to user.createdAt, "accessToken" to token,
            "accessExpireAt" to now + THIRTY_DAYS_MS)
    }

    private fun userInfo(user: User) = mapOf("id" to user.id, "firebaseUserId" to user.firebaseUserId,
        "displayName" to user.displayName.orEmpty(), "email" to user.email.orEmpty(), "createdAt" to user.createdAt)

    // --- quota

    private fun addRecord(user: User, amount: Long, sourceType: String, purchaseToken: String, usage: UsageMetadata?) {
        records += QuotaRecord(UUID.randomUUID().toString(), user.id, amount, sourceType, purchaseToken, usage,
            System.currentTimeMillis())
    }

    private fun balance(user: User) = synchronized(lock) { records.filter { it.userId == user.id }.sumOf { it.amount } }

    private fun quota(user: User, body: JsonObject): Map<String, Any> {
        val since = body.get("last_sync_time")?.asLong ?: 0
        val page = body.get("page").asInt
        val pageSize = body.get("page_size").asInt
        if (page < 1 || pageSize < 1) throw Failure("100001", "Bad page")
        val matching = records.filter { it.userId == user.id && it.createdAt >= since }
            .sortedWith(compareBy({ it.createdAt }, { it.id }))
        val from = (page - 1).toLong() * pageSize
        val list = if (from >= matching.size) emptyList() else matching.drop(from.toInt()).take(pageSize)
        return mapOf("total_records" to matching.size, "list" to list)
    }

    // --- OCR: tesseract runs outside the lock; each page is charged as soon as it is recognized

    private fun imagesToHtml(exchange: HttpExchange, user: User): Map<String, Any> {
        beforeOcr()
        if (balance(user) <= 0) throw Failure("500001", "No AI quota left")
        val lang = exchange.requestURI.rawQuery.orEmpty().split('&').map { it.split('=', limit = 2) }
            .firstOrNull { it[0] == "lang" }?.getOrNull(1)?.let { URLDecoder.decode(it, "UTF-8") }
        val request = readOcrRequest(exchange.requestHeaders.getFirst("Content-Type").orEmpty(), exchange.requestBody)
        val language = Tesseract.language(lang)
        val results = request.files.map { file ->
            if (balance(user) <= 0) return@map OcrResult(file.fileName, "", "500005", "AI quota exhausted")
            Tesseract.recognize(file.bytes, language).fold(
                onSuccess = { text ->
                    val count = billableCharacters(text)
                    val usage = (request.metadata.getOrNull(file.slot)?.let { gson.fromJson(it, UsageMetadata::class.java) }
                        ?: UsageMetadata(filename = file.fileName, fileMimeType = "image/jpeg"))
                        .copy(totalBillableCharacters = count)
                    synchronized(lock) { addRecord(user, -count, "ocr", "", usage) }
                    OcrResult(file.fileName, textToHtml(text), "0", "")
                },
                onFailure = { OcrResult(file.fileName, "", "100001", it.message ?: it.toString()) },
            )
        }
        return mapOf("results" to results)
    }

    // --- purchases: only tokens Google Play vouches for (playVerifier) are stored

    /** Stores or refreshes a verified in-app purchase for the user, unless another user holds the token. */
    private fun storeProduct(user: User, token: String, verdict: PlayPurchase) {
        val existing = products[token]
        when {
            existing == null -> products[token] = InAppPurchase(token, verdict.productId, user.id, purchaseState = verdict.purchaseState)
            existing.userId == user.id -> { existing.productId = verdict.productId; existing.purchaseState = verdict.purchaseState }
        }
    }

    private fun storeSubscription(user: User, token: String, verdict: PlayPurchase) {
        val existing = subscriptions[token]
        if (existing != null && existing.userId != user.id) return
        val lineItems = listOf(LineItem(verdict.productId, Instant.now().plusMillis(THIRTY_DAYS_MS).toString(),
            OfferDetails(listOf("month"))))
        val state = if (verdict.purchaseState == 0) "SUBSCRIPTION_STATE_ACTIVE" else "SUBSCRIPTION_STATE_PENDING"
        if (existing == null) subscriptions[token] = SubscriptionPurchase(token, user.id, lineItems, subscriptionState = state)
        else { existing.lineItems = lineItems; existing.subscriptionState = state }
    }

    private fun ownProducts(user: User, tokens: List<String>) = tokens.mapNotNull { products[it] }.filter { it.userId == user.id }

    private fun ownSubscriptions(user: User, tokens: List<String>) =
        tokens.mapNotNull { subscriptions[it] }.filter { it.userId == user.id }

    private fun submitProducts(user: User, body: JsonObject): Map<String, Any> {
        val tokens = body.getAsJsonArray("list").map { item ->
            val token = item.asJsonObject.str("purchaseToken").orEmpty()
            playVerifier(token, item.asJsonObject.str("productId"))?.let { storeProduct(user, token, it) }
            token
        }
        return mapOf("list" to ownProducts(user, tokens))
    }

    private fun submitSubscriptions(user: User, body: JsonObject): Map<String, Any> {
        val tokens = body.strings("list")
        for (token in tokens) playVerifier(token, null)?.let { storeSubscription(user, token, it) }
        return mapOf("list" to ownSubscriptions(user, tokens))
    }

    private fun submitAny(user: User, body: JsonObject): Map<String, Any> {
        val tokens = body.strings("list")
        for (token in tokens) {
            val verdict = playVerifier(token, null) ?: continue
            if (verdict.productId.startsWith("vip_subscription")) storeSubscription(user, token, verdict)
            else storeProduct(user, token, verdict)
        }
        return mapOf("productPurchases" to ownProducts(user, tokens), "subscriptionPurchases" to ownSubscriptions(user, tokens))
    }

    private fun acknowledgeProduct(user: User, body: JsonObject): Boolean {
        // a token not yet submitted is checked with Google Play here, as a first purchase is
        val token = body.str("purchaseToken").orEmpty()
        if (products[token] == null) playVerifier(token, body.str("productId"))?.let { storeProduct(user, token, it) }
        val purchase = products[token]
        if (purchase == null || purchase.userId != user.id || purchase.purchaseState != 0) throw ackFailure()
        val wasAcknowledged = purchase.acknowledgementState == 1
        purchase.acknowledgementState = 1
        if (purchase.productId.startsWith("ai_quota_") && !wasAcknowledged) {
            QUOTA_PACKS[purchase.productId]?.let { addRecord(user, it, "purchase", purchase.purchaseToken, null) }
            purchase.consumptionState = 1
        }
        return true
    }

    private fun acknowledgeSubscription(user: User, body: JsonObject): Boolean {
        val subscription = subscriptions[body.str("purchaseToken")]
        if (subscription == null || subscription.userId != user.id) throw ackFailure()
        subscription.acknowledgementState = "ACKNOWLEDGEMENT_STATE_ACKNOWLEDGED"
        return true
    }

    private fun ackFailure() = Failure("100001", "Purchase not found or not purchased", false)

    private fun bindStatuses(user: User, body: JsonObject, owners: Map<String, String>) = mapOf("list" to
        body.strings("list").map { token ->
            val owner = owners[token]
            mapOf("purchaseToken" to token, "status" to when (owner) { null -> 0; user.id -> 1; else -> 2 })
        })

    companion object {
        private const val THIRTY_DAYS_MS = 30L * 24 * 60 * 60 * 1000
        private val QUOTA_PACKS = mapOf("ai_quota_0_2_m" to 200_000L, "ai_quota_2_m" to 2_000_000L)

        /** Starts the server on 127.0.0.1; port 0 takes any free port. */
        fun start(port: Int = 0): LocalBackend {
            val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
            val executor = Executors.newCachedThreadPool { Thread(it, "local-backend").apply { isDaemon = true } }
            val backend = LocalBackend(server, executor)
            server.createContext("/") { backend.handle(it) }
            server.executor = executor
            server.start()
            return backend
        }
    }
}
