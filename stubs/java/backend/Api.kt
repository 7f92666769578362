/*
 * Stub backend for the app's server: the service handlers. Api.call picks the handler from the
 * "service" field (case-insensitive) and returns the envelope's data, or throws ApiError(ret, msg)
 * (400 bad input, 403 no valid Auth-Token, 404 unknown item). Every answer is built from the seed
 * plus the stored state, shaped like the app's entities (MenuEntity, MenuDetailsEntity, ShortVideo,
 * UserInfo, Category, ...), with every non-null field present. Item kinds: typeid 3 = short video,
 * any other integer = recipe (the app sends 0, or the recipe's own type 1/2, or -1).
 */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlin.random.Random

class ApiError(val ret: Int, msg: String) : Exception(msg)

/** Data with its own envelope msg (the app toasts msg after publishing). */
class Ok(val msg: String, val data: Any)

class Api(private val s: Store, private val base: String, private val bucket: String) {
    private val ossDomain get() = "$base$bucket/"
    private val tokenTtl = 7 * 24 * 3600

    /** Seed files ("files/x.png") are served by the stub, other relative paths are OSS object keys. */
    fun abs(p: String) = when {
        p.isEmpty() || p.startsWith("http://") || p.startsWith("https://") -> p
        p.startsWith("files/") -> base + p
        else -> ossDomain + p.trimStart('/')
    }

    private class Req(val p: Map<String, String>, val token: String)

    private fun Req.str(k: String) = p[k] ?: throw ApiError(400, "缺少参数: $k")
    private fun Req.text(k: String) = str(k).trim().ifEmpty { throw ApiError(400, "参数不能为空: $k") }
    private fun Req.int(k: String, def: Int? = null): Int {
        val v = p[k]?.trim()
        if (v.isNullOrEmpty()) return def ?: throw ApiError(400, "缺少参数: $k")
        return v.toIntOrNull() ?: throw ApiError(400, "参数错误: $k")
    }
    private fun Req.filter(k: String) = p[k]?.trim().let { if (it.isNullOrEmpty()) null else it.toIntOrNull() ?: throw ApiError(400, "参数错误: $k") }
    private fun Req.me() = s.tokens[token]?.let { s.users[it] }?.takeIf { !it.cancelled }
    private fun Req.need() = me() ?: throw ApiError(403, "请先登录")
    private fun <T> Req.page(items: List<T>): List<T> {
        val page = int("page", 1); val limit = int("limit", 10)
        if (page < 1 || limit < 1) throw ApiError(400, "参数错误: page/limit")
        return items.drop((page - 1) * limit).take(limit)
    }
    private fun isVideo(typeid: Int) = typeid == 3

    fun call(service: String, params: Map<String, String>, token: String): Any? {
        val r = Req(params, token)
        return when (service.lowercase()) {
            "app.sms.sendsms" -> sendSms(r)
            "app.user.login" -> login(r)
            "app.user.propose" -> r.text("content").let { s.proposals.add(Proposal(r.me()?.id, r.p["phone"], it, r.p["picture"])); "反馈成功" }
            "app.usercenters.getuserinfo" -> user(r.need(), token)
            "app.usercenters.profile" -> profile(r)
            "app.usercenters.cancellation" -> cancel(r.need())
            "app.usercenters.collect" -> toggle(r, s.collects, "收藏成功", "已取消收藏") { v, d -> if (v is Recipe) v.collect_num += d else (v as Video).collect_num += d }
            "app.usercenters.good" -> toggle(r, s.likes, "点赞成功", "已取消点赞") { v, d -> if (v is Recipe) v.like_num += d else (v as Video).like_num += d }
            "app.usercenters.collectlist" -> marked(r, s.collects)
            "app.usercenters.goodlist" -> marked(r, s.likes)
            "app.usercenters.myput" -> myPut(r)
            "app.meishi.getcategory" -> s.seed.groups.mapIndexed { i, g -> cat(g, g.field, 101 + i) }
            "app.meishi.getcaipucategory" -> caiPuCategory(r)
            "app.meishi.gethotlist" -> r.page(hot()).map { menu(it, r.me()) }
            "app.meishi.getjplist" -> r.page(newest()).map { menu(it, r.me()) }
            "app.meishi.getlists" -> lists(r)
            "app.meishi.search" -> search(r)
            "app.meishi.getdetail" -> r.int("id").let { s.recipe(it) ?: throw ApiError(404, "菜谱不存在") }.let { it.view_num++; detail(it, r.me()) }
            "app.meishi.hotsearch" -> s.searchCounts.entries.sortedByDescending { it.value }.take(10).map { it.key }
            "app.meishi.index" -> index(r.me())
            "app.meishi.getshicailist" -> shiCaiList(r)
            "app.meishi.shicai" -> food(r)
            "app.shortv.videolist" -> r.filter("category").let { c -> r.page(s.videos.filter { c == null || it.category == c }.sortedByDescending { it.showtime }).map { video(it, r.me()) } }
            "app.shortv.videorm" -> r.page(s.videos.sortedByDescending { it.like_num }).map { video(it, r.me()) }
            "app.sys.system" -> system()
            "app.putdata.getuploadkey" -> sts()
            "app.putdata.getshicai" -> r.str("keywords").trim().let { k -> s.seed.ingredients.filter { k in it.name || k in it.alias }.map { mapOf("id" to it.id, "ingredientsId" to it.id.toString(), "name" to it.name, "picture" to abs(it.picture)) } }
            "app.putdata.putcook" -> putCook(r)
            "app.putdata.putvideo" -> putVideo(r)
            "app.course.getbanner" -> s.seed.courseBanners.mapNotNull { s.recipe(it) }.map { courseBanner(it) }
            "app.course.index" -> s.seed.courses.map { c -> mapOf("id" to c.id, "name" to c.name, "field" to "course", "data" to newest().filter { it.course == c.id }.take(5).map { menu(it, r.me()) }) }
            "app.course.getcategory" -> s.seed.courses.map { cat(it, "course") }
            "app.course.getlists" -> r.int("category").let { c -> r.page(newest().filter { c <= 0 || it.course == c }).map { menu(it, r.me()) } }
            "" -> throw ApiError(400, "缺少参数: service")
            else -> throw ApiError(400, "未知的接口: $service")
        }
    }

    // ---- users ----
    private fun phone(r: Req) = r.text("phone").also { if (!Regex("1\\d{10}").matches(it)) throw ApiError(400, "手机号格式错误") }

    private fun sendSms(r: Req): String {
        val phone = phone(r)
        val code = (1..Random.nextInt(4, 7)).joinToString("") { Random.nextInt(10).toString() }
        s.smsCodes[phone] = code
        // Unlike a real SMS service, this stub sends nothing: it keeps the code in Store.smsCodes
        // for login to check and prints it to standard output.
        println("[stub backend] SMS code for $phone: $code")
        return "验证码已发送"
    }

    private fun login(r: Req): Map<String, Any> {
        val phone = phone(r)
        val code = r.p["code"]?.trim().orEmpty()
        if (code.isEmpty()) throw ApiError(400, "请输入验证码")
        if (s.smsCodes[phone] != code) throw ApiError(400, "验证码错误")
        s.smsCodes.remove(phone)
        val u = s.byPhone(phone) ?: User().apply {
            id = s.nextId(s.users.keys.toList()); this.phone = phone; nickname = "用户" + phone.takeLast(4)
            headimgurl = "files/avatar.png"; s.users[id] = this
        }
        u.loginTime = (System.currentTimeMillis() / 1000).toInt()
        val token = UUID.randomUUID().toString().replace("-", "")
        s.tokens[token] = u.id
        return user(u, token)
    }

    private fun profile(r: Req): String {
        val u = r.need()
        r.p["sex"]?.let { u.sex = it.trim().toIntOrNull() ?: throw ApiError(400, "参数错误: sex") }
        r.p["nickname"]?.let { u.nickname = it.trim().ifEmpty { throw ApiError(400, "昵称不能为空") } }
        r.p["headimgurl"]?.let { u.headimgurl = it.trim() }
        r.p["birthday"]?.let { u.birthday = it.trim() }
        r.p["description"]?.let { u.description = it.trim() }
        return "保存成功"
    }

    private fun cancel(u: User): String {
        u.cancelled = true
        s.tokens.values.removeAll { it == u.id }
        s.collects.remove(u.id)?.forEach { item(it)?.let { v -> if (v is Recipe) v.collect_num-- else (v as Video).collect_num-- } }
        s.likes.remove(u.id)?.forEach { item(it)?.let { v -> if (v is Recipe) v.like_num-- else (v as Video).like_num-- } }
        return "注销成功"
    }

    /** UserInfo; the token (and phone) only for the user's own profile, empty for authors. */
    fun user(u: User, token: String = "") = linkedMapOf(
        "id" to u.id, "device_type" to 1, "favourite" to (s.likes[u.id]?.size ?: 0), "forks" to (s.collects[u.id]?.size ?: 0),
        "headimgurl" to abs(u.headimgurl), "login_time" to u.loginTime, "nickname" to u.nickname,
        "published" to s.recipes.count { it.user == u.id } + s.videos.count { it.user == u.id }, "sex" to u.sex,
        "token" to mapOf("token" to token, "ttl" to if (token.isEmpty()) 0 else tokenTtl),
        "description" to u.description, "birthday" to u.birthday, "phone" to if (token.isEmpty()) "" else u.phone, "name" to u.nickname)

    private fun author(id: Int) = s.users[id]?.let { user(it) } ?: user(User().apply { this.id = id; nickname = "已注销用户" })

    // ---- collects / likes ----
    private fun key(typeid: Int, id: Int) = (if (isVideo(typeid)) "video:" else "recipe:") + id
    private fun item(key: String): Any? = key.substringAfter(':').toInt().let { if (key.startsWith("video")) s.video(it) else s.recipe(it) }

    private fun toggle(r: Req, map: HashMap<Int, LinkedHashSet<String>>, on: String, off: String, count: (Any, Int) -> Unit): String {
        val u = r.need()
        val k = key(r.int("typeid"), r.int("id"))
        val v = item(k) ?: throw ApiError(404, "内容不存在")
        val set = s.set(map, u.id)
        return if (set.remove(k)) { count(v, -1); off } else { set.add(k); count(v, 1); on }
    }

    /** Collectlist / Goodlist: typeid 3 or missing (the video player sends none) = ShortVideo, else MenuEntity. */
    private fun marked(r: Req, map: HashMap<Int, LinkedHashSet<String>>): List<Any> {
        val u = r.need()
        val videos = isVideo(r.int("typeid", 3))
        val items = s.set(map, u.id).reversed().filter { it.startsWith("video") == videos }.mapNotNull { item(it) }
        return r.page(items).map { if (it is Recipe) menu(it, u) else video(it as Video, u) }
    }

    /** classify 2 = recipes (MenuEntity), 1 or missing = short videos. */
    private fun myPut(r: Req): List<Any> {
        val u = r.need()
        return when (r.int("classify", 1)) {
            2 -> r.page(newest().filter { it.user == u.id }).map { menu(it, u) }
            1 -> r.page(s.videos.filter { it.user == u.id }.sortedByDescending { it.showtime }).map { video(it, u) }
            else -> throw ApiError(400, "参数错误: classify")
        }
    }

    /** [is_collect, is_like] of the caller for an item key. */
    private fun flags(me: User?, key: String) = listOf(s.collects, s.likes).map { m -> if (me != null && m[me.id]?.contains(key) == true) 1 else 0 }

    // ---- recipes ----
    private fun newest() = s.recipes.sortedWith(compareByDescending<Recipe> { it.showtime }.thenByDescending { it.id })
    private fun hot() = s.recipes.sortedByDescending { it.view_num + it.like_num + it.collect_num }
    private fun names(lines: List<List<String>>) = lines.map { l -> s.ingredient(l[0])?.name ?: l[0] }

    fun menu(r: Recipe, me: User?): Map<String, Any> {
        val (c, l) = flags(me, "recipe:${r.id}")
        return linkedMapOf("id" to r.id, "item_id" to r.id, "type" to r.type, "title" to r.title, "picture" to abs(r.picture),
            "sc_name" to names(r.zhushi).take(3), "showtime" to r.showtime, "user" to author(r.user),
            "collect_num" to r.collect_num, "like_num" to r.like_num, "share_num" to r.share_num, "view_num" to r.view_num,
            "comment_num" to r.comment_num, "is_collect" to c, "is_like" to l)
    }

    private fun lines(lines: List<List<String>>) = lines.map { l ->
        val ing = s.ingredient(l[0])
        mapOf("id" to (ing?.id?.toString() ?: ""), "name" to (ing?.name ?: l[0]), "yl" to l.getOrElse(1) { "" })
    }

    private fun detail(r: Recipe, me: User?): Map<String, Any> {
        val (c, l) = flags(me, "recipe:${r.id}")
        val tj = r.tj.mapNotNull { s.recipe(it) }.ifEmpty { hot().filter { it.id != r.id && it.category == r.category }.take(4) }
        return linkedMapOf("id" to r.id, "title" to r.title, "longtitle" to r.title, "xinxiliu_title" to r.title, "picture" to abs(r.picture),
            "category" to r.category, "degree" to s.catName("degree", r.degree), "flavor" to s.catName("flavor", r.flavor),
            "way" to s.catName("way", r.way), "zu_time" to s.catName("time", r.time), "digest" to r.digest, "longanswer" to r.digest,
            "keywords" to (listOf(r.title) + names(r.zhushi)).joinToString(","), "zhushi" to lines(r.zhushi), "fushi" to lines(r.fushi),
            "seasoning" to lines(r.seasoning),
            "buzhou" to r.steps.mapIndexed { i, st -> mapOf("steps" to i + 1, "content" to st[0], "picture" to abs(st.getOrElse(1) { r.picture })) },
            "tj" to tj.map { menu(it, me) },
            "others" to newest().filter { it.user == r.user && it.id != r.id }.take(4).map { mapOf("id" to it.id, "title" to it.title, "picture" to abs(it.picture), "sc_name" to names(it.zhushi).take(3)) },
            "user" to author(r.user), "writer" to (s.users[r.user]?.nickname ?: ""), "pudate" to r.showtime.take(10), "showtime" to r.showtime,
            "video_path" to abs(r.video), "is_collect" to c, "is_like" to l, "collect_num" to r.collect_num, "like_num" to r.like_num,
            "comment_num" to r.comment_num, "view_num" to r.view_num)
    }

    private fun lists(r: Req): List<Any> {
        val f = listOf("category", "caixi", "time", "flavor", "way", "typeid").associateWith { r.filter(it) }
        val type = f["typeid"]?.takeIf { it != 0 }
        return r.page(newest().filter { x ->
            (f["category"] == null || f["category"] == x.category || f["category"] == x.degree) && // the app sends degree ids as category
                (f["caixi"] == null || f["caixi"] == x.caixi) && (f["time"] == null || f["time"] == x.time) &&
                (f["flavor"] == null || f["flavor"] == x.flavor) && (f["way"] == null || f["way"] == x.way) && (type == null || type == x.type)
        }).map { menu(it, r.me()) }
    }

    private fun search(r: Req): List<Any> {
        val k = r.str("keywords").trim()
        if (k.isNotEmpty()) s.searchCounts[k] = (s.searchCounts[k] ?: 0) + 1
        return r.page(newest().filter { k in it.title }).map { menu(it, r.me()) }
    }

    private fun cat(c: Cat, field: String, id: Int = c.id) = linkedMapOf("id" to id, "name" to c.name, "picture" to abs(c.picture),
        "field" to field, "catalog" to c.catalog, "parent_id" to 0, "alias" to "", "description" to "", "keyword" to c.name, "is_hot" to c.is_hot)

    private fun caiPuCategory(r: Req): Any {
        val field = r.p["field"]?.trim().orEmpty()
        if (field.isEmpty()) return s.seed.categories.mapValues { (f, l) -> l.map { cat(it, f) } }
        return s.group(field)?.map { cat(it, field) } ?: throw ApiError(400, "分类不存在: $field")
    }

    private fun index(me: User?): Map<String, Any> {
        val mr = s.recipes.maxByOrNull { it.like_num }!!
        return linkedMapOf(
            "banner" to s.seed.banners.mapNotNull { s.recipe(it) }.map { mapOf("item_id" to it.id, "type" to it.type, "title" to it.title, "picture" to abs(it.picture), "url" to "") },
            "category" to s.seed.categories.flatMap { (f, l) -> l.filter { it.is_hot == 1 }.map { cat(it, f) } },
            "hot" to hot().take(6).map { mapOf("item_id" to it.id, "type" to it.type, "title" to it.title, "picture" to abs(it.picture)) },
            "mr" to mapOf("item_id" to mr.id, "type" to mr.type, "title" to mr.title, "picture" to abs(mr.picture), "good" to mr.like_num,
                "user" to author(mr.user), "is_like" to flags(me, "recipe:${mr.id}")[1]),
            "shortvideo" to s.videos.sortedByDescending { it.showtime }.take(4).map { video(it, me) })
    }

    private fun courseBanner(r: Recipe) = linkedMapOf("item_id" to r.id, "type" to r.type, "title" to r.title, "picture" to abs(r.picture),
        "url" to "", "like_num" to r.like_num, "collect_num" to r.collect_num, "share_num" to r.share_num, "user" to author(r.user))

    // ---- ingredients ----
    private fun shiCaiList(r: Req): Map<String, Any> {
        val py = r.p["pinyin"]?.trim().orEmpty()
        if (py.isNotEmpty() && s.seed.catalogs.none { it.catalog == py }) throw ApiError(400, "食材分类不存在: $py")
        return mapOf("category" to s.seed.catalogs.map { cat(it, "shicai") },
            "shicai" to s.seed.ingredients.filter { py.isEmpty() || it.catalog == py }.map { mapOf("id" to it.id, "name" to it.name, "picture" to abs(it.picture), "catalog" to it.catalog) })
    }

    private fun food(r: Req): Map<String, Any> {
        val i = r.int("id").let { id -> s.seed.ingredients.firstOrNull { it.id == id } } ?: throw ApiError(404, "食材不存在")
        val uses = { l: List<List<String>> -> l.any { s.ingredient(it[0]) === i } }
        return mapOf("data" to mapOf("id" to i.id, "name" to i.name, "alias" to i.alias, "picture" to abs(i.picture), "energy" to i.energy,
            "info" to i.info, "choose" to i.choose, "conserve" to i.conserve),
            "nature" to i.nature.map { mapOf("name" to it.name, "value" to it.value) },
            "relevant" to newest().filter { uses(it.zhushi) || uses(it.fushi) || uses(it.seasoning) }.map { menu(it, r.me()) })
    }

    // ---- videos ----
    fun video(v: Video, me: User?): Map<String, Any> {
        val (c, l) = flags(me, "video:${v.id}")
        return linkedMapOf("id" to v.id, "item_id" to v.id, "type" to 3, "title" to v.title, "picture" to abs(v.picture), "videopath" to abs(v.video),
            "category" to v.category, "showtime" to v.showtime, "user" to author(v.user), "like_num" to v.like_num, "collect_num" to v.collect_num,
            "share_num" to v.share_num, "comment_num" to v.comment_num, "view_num" to v.view_num, "is_like" to l, "is_collect" to c)
    }

    // ---- publishing ----
    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
    private fun category(r: Req) = r.int("category").also { c -> if (s.group("category")!!.none { it.id == c }) throw ApiError(400, "分类不存在") }

    /** A JSON-like array as the app's toString() sends it; each object becomes its string values, keys matched loosely. */
    private fun objects(r: Req, k: String): List<Map<String, String>> {
        val arr = try { JsonParser.parseString(r.text(k)) as JsonArray } catch (e: Exception) { throw ApiError(400, "参数格式错误: $k") }
        return arr.filterIsInstance<JsonObject>().map { o -> o.entrySet().filter { it.value.isJsonPrimitive }.associate { it.key.lowercase() to it.value.asString.trim().let { v -> if (v == "null") "" else v } } }
    }
    private fun Map<String, String>.pick(vararg hints: String) = entries.firstOrNull { e -> hints.any { it in e.key } }?.value

    private fun putCook(r: Req): Ok {
        val u = r.need()
        val rec = Recipe().apply {
            title = r.text("title"); digest = r.text("content"); picture = r.text("picture"); category = category(r)
            time = r.int("time", 0); flavor = r.int("flavor", 0); degree = r.int("degree", 0); caixi = r.int("caixi", 0); way = r.int("way", 0)
            video = r.p["video"]?.trim().orEmpty()
            zhushi = objects(r, "shicai").mapNotNull { o ->
                val ref = o.pick("ingredientsid", "id").orEmpty().ifEmpty { o.pick("name").orEmpty() }
                if (ref.isEmpty()) null else listOf(ref, o.pick("measure", "yl").orEmpty())
            }.ifEmpty { throw ApiError(400, "请添加食材") }
            steps = objects(r, "step").mapNotNull { o ->
                val vals = o.values.toList()
                val pic = o.pick("pic", "img", "image", "url") ?: vals.getOrElse(0) { "" }
                val txt = o.pick("content", "str", "desc", "text", "step") ?: vals.getOrElse(1) { "" }
                if (txt.isEmpty() && pic.isEmpty()) null else listOf(txt, pic)
            }.ifEmpty { throw ApiError(400, "请添加烹饪步骤") }
            id = s.nextId(s.recipes.map { it.id }); user = u.id; showtime = now()
        }
        s.recipes.add(rec)
        return Ok("发布成功", mapOf("id" to rec.id))
    }

    private fun putVideo(r: Req): Ok {
        val u = r.need()
        val v = Video().apply {
            title = r.text("title"); category = category(r); picture = r.text("picture"); video = r.text("video")
            id = s.nextId(s.videos.map { it.id }); user = u.id; showtime = now()
        }
        s.videos.add(v)
        return Ok("发布成功", mapOf("id" to v.id))
    }

    // ---- system / storage ----
    private fun system(): JsonObject = s.seed.system.deepCopy().apply {
        getAsJsonObject("android_version").addProperty("uploadurl", abs(getAsJsonObject("android_version").get("uploadurl").asString))
    }

    /** STS answer; Expiration is UTC "yyyy-MM-dd'T'HH:mm:ss'Z'", 6 hours ahead. */
    private fun sts() = linkedMapOf("AccessKeyId" to "STS.stub" + rnd(12), "AccessKeySecret" to rnd(30), "SecurityToken" to rnd(60),
        "Expiration" to SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date(System.currentTimeMillis() + 6 * 3600_000L)),
        "BucketName" to bucket, "Endpoint" to base.trimEnd('/'), "ImgDomain" to ossDomain, "VideoDomain" to ossDomain)

    private fun rnd(n: Int) = (1..n).map { "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789"[Random.nextInt(56)] }.joinToString("")
}
