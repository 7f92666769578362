/*
 * Stub backend for the app's server: data model and in-memory state. The seed (stubs/data/seed.json)
 * is read with Gson straight into these classes; everything the app changes afterwards (users,
 * tokens, SMS codes, collects, likes, published items, feedback, stored OSS objects) lives here.
 * Ingredient lines and steps are lists of strings: a line is [ingredient id or name, amount], a step
 * is [text] or [text, picture]. Picture paths starting with "files/" are seed files, other relative
 * paths are OSS object keys; both are made absolute on the way out (Api.abs).
 */
package backend

import com.google.gson.JsonObject

class User {
    var id = 0; var phone = ""; var nickname = ""; var headimgurl = ""; var sex = 0
    var birthday = ""; var description = ""; var loginTime = 0; var cancelled = false
}

/** A category of any group, an ingredient catalog (catalog = pinyin) or a course category. */
class Cat { var id = 0; var name = ""; var picture = ""; var is_hot = 0; var catalog = ""; var field = "" }

class Nat { var name = ""; var value = "" }

class Ingredient {
    var id = 0; var catalog = ""; var name = ""; var alias = ""; var picture = ""; var energy = 0
    var info = ""; var choose = ""; var conserve = ""; var nature = listOf<Nat>()
}

class Recipe {
    var id = 0; var user = 0; var title = ""; var picture = ""; var digest = ""; var video = ""
    var category = 0; var caixi = 0; var flavor = 0; var degree = 0; var time = 0; var way = 0; var course = 0
    var zhushi = listOf<List<String>>(); var fushi = listOf<List<String>>(); var seasoning = listOf<List<String>>()
    var steps = listOf<List<String>>(); var tj = listOf<Int>(); var showtime = ""
    var like_num = 0; var collect_num = 0; var view_num = 0; var comment_num = 0; var share_num = 0
    /** 1 = picture recipe, 2 = video recipe (the app shows a play icon for 2). */
    val type get() = if (video.isEmpty()) 1 else 2
}

class Video {
    var id = 0; var user = 0; var title = ""; var picture = ""; var video = ""; var category = 0; var showtime = ""
    var like_num = 0; var collect_num = 0; var view_num = 0; var comment_num = 0; var share_num = 0
}

class Proposal(val userId: Int?, val phone: String?, val content: String, val picture: String?)

class StoredObject(val bytes: ByteArray, val contentType: String, val etag: String, val time: Long)

class Seed {
    var users = listOf<User>(); var groups = listOf<Cat>(); var categories = mapOf<String, List<Cat>>()
    var catalogs = listOf<Cat>(); var ingredients = listOf<Ingredient>(); var recipes = listOf<Recipe>()
    var videos = listOf<Video>(); var banners = listOf<Int>(); var courses = listOf<Cat>()
    var courseBanners = listOf<Int>(); var hotSearch = listOf<String>(); var system = JsonObject()
}

class Store(val seed: Seed) {
    val users = LinkedHashMap<Int, User>().apply { seed.users.forEach { put(it.id, it) } }
    val tokens = HashMap<String, Int>()
    val smsCodes = HashMap<String, String>()
    val recipes = ArrayList(seed.recipes)
    val videos = ArrayList(seed.videos)
    /** Per user id, keys "recipe:<id>" / "video:<id>" in the order they were set. */
    val collects = HashMap<Int, LinkedHashSet<String>>()
    val likes = HashMap<Int, LinkedHashSet<String>>()
    val proposals = ArrayList<Proposal>()
    val objects = LinkedHashMap<String, StoredObject>()
    val searchCounts = LinkedHashMap<String, Int>().apply { seed.hotSearch.forEachIndexed { i, w -> put(w, seed.hotSearch.size - i) } }

    fun byPhone(phone: String) = users.values.firstOrNull { it.phone == phone && !it.cancelled }
    fun recipe(id: Int) = recipes.firstOrNull { it.id == id }
    fun video(id: Int) = videos.firstOrNull { it.id == id }
    fun ingredient(ref: String) = seed.ingredients.firstOrNull { it.id.toString() == ref || it.name == ref }
    fun group(field: String) = seed.categories[field]
    fun catName(field: String, id: Int) = group(field)?.firstOrNull { it.id == id }?.name ?: ""
    fun set(map: HashMap<Int, LinkedHashSet<String>>, user: Int) = map.getOrPut(user) { LinkedHashSet() }
    fun nextId(ids: List<Int>) = (ids.maxOrNull() ?: 0) + 1
}
