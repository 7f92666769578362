/*
 * Stub backend for the app's server: one JDK HttpServer on 127.0.0.1 that stands in for both the
 * app's API and its Aliyun OSS storage. Routes:
 *   GET|POST /               API; the "service" field picks the handler (see Api.kt), answer
 *                            {"ret":200,"msg":"...","data":...}; Auth-Token header = user token.
 *   GET /files/<name>        seed files from stubs/data (pictures, meishi-update.apk, clip.mp4).
 *   PUT|GET|HEAD|DELETE /<bucket>/<key>   OSS objects, kept in memory (the OSS SDK uses this
 *                            path-style URL for an IP endpoint). GetUploadKey hands out
 *                            Endpoint = base URL without "/", ImgDomain = VideoDomain = <base><bucket>/.
 * Seed dir: -Dmeishi.stubData, else the first stubs/data found from the working dir upwards.
 *
 * For tests:
 *   StubServer.start(port = 0): StubServer   new server; .url = "http://127.0.0.1:<port>/"; .stop()
 *   StubServer.shared(): StubServer          one per class loader, started on first use; each call
 *                                            sets System property meishi.baseUrl to its url
 *   smsCode(phone)        last code sent to phone (null once used by a login)
 *   user(phone)           the live stored User (nickname, sex, birthday, description, headimgurl)
 *   collected(phone, video) / liked(phone, video)   ids the user collects / likes (recipes or videos)
 *   recipe(id) / video(id)                          stored items (like_num, collect_num, ...)
 *   publishedRecipes(phone) / publishedVideos(phone) items the user published
 *   proposals()           feedback received;  objects()  stored OSS objects by key
 * Run as a process: main(args) = [port (default 0)]; prints the URL.
 */
package backend

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Executors

class StubServer private constructor(private val dataDir: File, port: Int) {
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val server: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    val url = "http://127.0.0.1:${server.address.port}/"
    val bucket = "meishi-oss"
    private val store = Store(gson.fromJson(File(dataDir, "seed.json").readText(), Seed::class.java))
    private val api = Api(store, url, bucket)

    init {
        server.createContext("/") { ex -> try { handle(ex) } finally { ex.close() } }
        server.executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-backend").apply { isDaemon = true } }
        server.start()
    }

    fun stop() = server.stop(0)

    // ---- state for tests ----
    fun smsCode(phone: String): String? = synchronized(store) { store.smsCodes[phone] }
    fun user(phone: String): User? = synchronized(store) { store.byPhone(phone) }
    fun collected(phone: String, video: Boolean) = marks(store.collects, phone, video)
    fun liked(phone: String, video: Boolean) = marks(store.likes, phone, video)
    fun recipe(id: Int): Recipe? = synchronized(store) { store.recipe(id) }
    fun video(id: Int): Video? = synchronized(store) { store.video(id) }
    fun publishedRecipes(phone: String) = synchronized(store) { store.recipes.filter { it.user == user(phone)?.id } }
    fun publishedVideos(phone: String) = synchronized(store) { store.videos.filter { it.user == user(phone)?.id } }
    fun proposals(): List<Proposal> = synchronized(store) { store.proposals.toList() }
    fun objects(): Map<String, StoredObject> = synchronized(store) { LinkedHashMap(store.objects) }

    private fun marks(map: HashMap<Int, LinkedHashSet<String>>, phone: String, video: Boolean) = synchronized(store) {
        val prefix = if (video) "video:" else "recipe:"
        user(phone)?.let { u -> map[u.id]?.filter { it.startsWith(prefix) }?.map { it.removePrefix(prefix).toInt() } }.orEmpty()
    }

    // ---- HTTP ----
    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path ?: "/"
            when {
                path == "/" -> api(ex)
                path.startsWith("/files/") -> file(ex, path.removePrefix("/files/"))
                path.startsWith("/$bucket/") -> synchronized(store) { oss(ex, path.removePrefix("/$bucket/")) }
                ex.requestMethod != "GET" -> ossError(ex, 404, "NoSuchBucket", "The specified bucket does not exist.")
                else -> send(ex, 404, "text/plain", "not found".toByteArray())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            send(ex, 500, "text/plain", e.toString().toByteArray())
        }
    }

    private fun api(ex: HttpExchange) {
        val p = HashMap<String, String>()
        form(ex.requestURI.rawQuery, p)
        if (ex.requestMethod == "POST") form(ex.requestBody.readBytes().toString(Charsets.UTF_8), p)
        val token = ex.requestHeaders.getFirst("Auth-Token")?.trim().orEmpty()
        val body = synchronized(store) {
            try {
                val d = api.call(p["service"]?.trim().orEmpty(), p, token)
                if (d is Ok) mapOf("ret" to 200, "msg" to d.msg, "data" to d.data) else mapOf("ret" to 200, "msg" to (d as? String ?: "请求成功"), "data" to d)
            } catch (e: ApiError) {
                mapOf("ret" to e.ret, "msg" to (e.message ?: ""))
            }
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).toByteArray())
    }

    private fun form(s: String?, into: MutableMap<String, String>) = s?.split('&')?.filter { it.isNotEmpty() }?.forEach {
        val i = it.indexOf('=')
        into[dec(if (i < 0) it else it.substring(0, i))] = if (i < 0) "" else dec(it.substring(i + 1))
    }

    private fun dec(s: String) = try { URLDecoder.decode(s, "UTF-8") } catch (e: IllegalArgumentException) { s }

    private fun file(ex: HttpExchange, name: String) {
        val f = File(dataDir, name)
        if (!Regex("[A-Za-z0-9._-]+").matches(name) || name == "seed.json" || !f.isFile) return send(ex, 404, "text/plain", "not found".toByteArray())
        send(ex, 200, type(name), f.readBytes())
    }

    private fun type(name: String) = when (name.substringAfterLast('.').lowercase()) {
        "png" -> "image/png"; "jpg", "jpeg" -> "image/jpeg"; "mp4" -> "video/mp4"
        "apk" -> "application/vnd.android.package-archive"; else -> "application/octet-stream"
    }

    /** OSS object API; the signature is not checked, a Content-MD5 that does not match is refused. */
    private fun oss(ex: HttpExchange, key: String) {
        val h = ex.responseHeaders
        h["x-oss-request-id"] = listOf(java.util.UUID.randomUUID().toString().replace("-", "").uppercase())
        when (ex.requestMethod) {
            "PUT" -> {
                if (key.isEmpty()) return ossError(ex, 400, "InvalidObjectName", "The object name is empty.")
                val bytes = ex.requestBody.readBytes()
                val md5 = MessageDigest.getInstance("MD5").digest(bytes)
                val sent = ex.requestHeaders.getFirst("Content-MD5")
                if (sent != null && sent != Base64.getEncoder().encodeToString(md5)) return ossError(ex, 400, "InvalidDigest", "The Content-MD5 you specified was invalid.")
                val etag = "\"" + md5.joinToString("") { "%02X".format(it) } + "\""
                val ct = ex.requestHeaders.getFirst("Content-Type")?.takeIf { !it.startsWith("application/octet-stream") } ?: type(key)
                store.objects[key] = StoredObject(bytes, ct, etag, System.currentTimeMillis())
                h["ETag"] = listOf(etag)
                send(ex, 200, null, ByteArray(0))
            }
            "GET", "HEAD" -> {
                val o = store.objects[key] ?: return ossError(ex, 404, "NoSuchKey", "The specified key does not exist.")
                h["ETag"] = listOf(o.etag)
                h["Last-Modified"] = listOf(httpDate(o.time))
                send(ex, 200, o.contentType, o.bytes)
            }
            "DELETE" -> { store.objects.remove(key); send(ex, 204, null, ByteArray(0)) }
            else -> ossError(ex, 405, "MethodNotAllowed", "The specified method is not allowed.")
        }
    }

    private fun ossError(ex: HttpExchange, status: Int, code: String, msg: String) {
        val id = ex.responseHeaders.getFirst("x-oss-request-id") ?: ""
        send(ex, status, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>$code</Code><Message>$msg</Message>" +
            "<RequestId>$id</RequestId><HostId>127.0.0.1</HostId></Error>").toByteArray())
    }

    private fun httpDate(t: Long) = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).apply { timeZone = TimeZone.getTimeZone("GMT") }.format(Date(t))

    private fun send(ex: HttpExchange, status: Int, type: String?, body: ByteArray) {
        type?.let { ex.responseHeaders["Content-Type"] = listOf(it) }
        if (ex.requestMethod == "HEAD" || status == 204) {
            if (ex.requestMethod == "HEAD") ex.responseHeaders["Content-Length"] = listOf(body.size.toString())
            ex.sendResponseHeaders(status, -1)
        } else {
            // A byte range ("Range: bytes=a-" or "bytes=a-b") of a whole answer is sent as 206, as file servers do.
            val range = Regex("bytes=(\\d+)-(\\d*)").matchEntire(ex.requestHeaders.getFirst("Range").orEmpty())
            val from = range?.groupValues?.get(1)?.toInt() ?: 0
            val to = minOf(range?.groupValues?.get(2)?.toIntOrNull() ?: Int.MAX_VALUE, body.size - 1)
            if (status == 200 && range != null && from <= to) {
                ex.responseHeaders["Content-Range"] = listOf("bytes $from-$to/${body.size}")
                return send(ex, 206, null, body.copyOfRange(from, to + 1))
            }
            ex.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
            ex.responseBody.write(body)
        }
    }

    companion object {
        private var instance: StubServer? = null

        fun dataDir(): File {
            System.getProperty("meishi.stubData")?.let { return File(it) }
            var d: File? = File("").absoluteFile
            while (d != null) {
                File(d, "stubs/data").takeIf { File(it, "seed.json").isFile }?.let { return it }
                d = d.parentFile
            }
            error("stubs/data/seed.json not found (set -Dmeishi.stubData)")
        }

        @JvmStatic @JvmOverloads
        fun start(port: Int = 0): StubServer = StubServer(dataDir(), port)

        /** One server per class loader (Robolectric sandboxes have their own); points meishi.baseUrl at it. */
        @JvmStatic @Synchronized
        fun shared(): StubServer = (instance ?: start().also { instance = it }).also { System.setProperty("meishi.baseUrl", it.url) }

        @JvmStatic
        fun main(args: Array<String>) {
            val s = start(args.getOrNull(0)?.toInt() ?: 0)
            println("Stub backend listening on ${s.url}")
            Thread.currentThread().join()
        }
    }
}
