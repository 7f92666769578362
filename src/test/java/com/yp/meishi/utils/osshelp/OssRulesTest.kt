/*
 * Uploads files and byte arrays through AliyunOssService to the test server, then checks how
 * OssSTSEntity turns Expiration into milliseconds. Uploads run asynchronously: each listener
 * stores its result in one shared map under its own tag, and TestApp.waitUntil blocks until the
 * map reaches a count. Those counts add up across phases (3, then 11, then 12). Keys are checked
 * both in the URL given to onSuccess and in the server's object store, and stored bytes are
 * compared with what was sent.
 */
package com.yp.meishi.utils.osshelp

import backend.StubServer
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.yp.meishi.TestApp
import com.yp.meishi.entity.OssSTSEntity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.TimeZone

/** AliyunOssService's object key and URL prefix; OssSTSEntity's expiry parsing. */
@RunWith(RobolectricTestRunner::class)
class OssRulesTest {
    @Before
    fun setUp() {
        // The value is unused; the property is read only so that whatever its first access does
        // happens before a test talks to the server.
        TestApp.server
    }

    @Test
    fun keyIsFolderPlusTimeSequenceAndSuffixAndPrefixFollowsFileKind() {
        val sts = TestApp.api.getUploadKey().blockingFirst().data
        // The bucket and credentials come from the upload-key call. The assertions expect the
        // first prefix for .png files and byte arrays, and the second for .mp4 and suffix-less
        // files.
        val service = AliyunOssService("feedback/", sts.BucketName!!, sts.Endpoint!!, 1, listOf("http://img.example/", "http://file.example/"),
            OSSStsTokenCredentialProvider(sts.AccessKeyId!!, sts.AccessKeySecret!!, sts.SecurityToken!!))
        // Synchronized because the listeners may be called back from other threads while uploads
        // run.
        val done = java.util.Collections.synchronizedMap(HashMap<String, Pair<String?, String?>>())
        fun listener(tag: String) = object : AliyunOssService.UploadListener {
            override fun onSuccess(fileUrl: String?, fileName: String?, uploadType: Int, position: Int) { done[tag] = fileUrl to fileName }
            // A failure stores a null pair, so it still counts toward the awaited size and then
            // fails at url!! below.
            override fun onFailure(fileUrl: String?, uploadType: Int, position: Int) { done[tag] = null to null }
            override fun onProgress(request: PutObjectRequest?, currentSize: Long, totalSize: Long, position: Int) {}
        }
        val png = File(StubServer.dataDir(), "dish.png")
        service.asyncPutObject(png.path, listener("png"), 0)
        service.asyncPutObject(File(StubServer.dataDir(), "clip.mp4").path, listener("mp4"), 1)
        service.asyncPutObject(byteArrayOf(1, 2, 3), listener("bytes"), 2)
        TestApp.waitUntil("uploads") { done.size == 3 }

        for ((tag, prefix, suffix) in listOf(Triple("png", "http://img.example/", ".png"), Triple("mp4", "http://file.example/", ".mp4"),
                Triple("bytes", "http://img.example/", ".jpg"))) {
            val (url, name) = done[tag]!!
            val key = url!!.removePrefix(prefix)
            // The expected key is the folder, "android", 13 digits, an underscore, one or more
            // digits, then the suffix; \Q...\E makes the dot literal.
            assertTrue(url, url.startsWith(prefix) && Regex("feedback/android\\d{13}_\\d+\\Q$suffix\\E").matches(key))
            // The name passed to onSuccess is the key without its folder and suffix.
            assertEquals(key.removePrefix("feedback/").removeSuffix(suffix), name)
            assertTrue(key, TestApp.server.objects().containsKey(key))
        }
        assertArrayEquals(png.readBytes(), TestApp.server.objects()[done["png"]!!.first!!.removePrefix("http://img.example/")]!!.bytes)

        // Uploads started together, in the same millisecond, are each stored under a key of their own.
        val files = (1..4).map { i -> File.createTempFile("step", ".png").apply { writeBytes(byteArrayOf(i.toByte())) } }
        files.forEachIndexed { i, file -> service.asyncPutObject(file.path, listener("file$i"), i) }
        files.forEachIndexed { i, file -> service.asyncPutObject(file.readBytes(), listener("data$i"), i) }
        TestApp.waitUntil("uploads started together") { done.size == 11 }
        for (form in listOf("file", "data")) {
            // Each file holds a different byte, so two uploads sharing a key would leave one
            // object overwritten and fail this comparison.
            assertEquals(files.map { it.readBytes().toList() },
                files.indices.map { TestApp.server.objects()[done["$form$it"]!!.first!!.removePrefix("http://img.example/")]!!.bytes.toList() })
        }

        // A path without a dot is stored under a key without a suffix.
        val bare = File("target", "stepphoto" + System.nanoTime()).apply { writeBytes(byteArrayOf(9)) }
        service.asyncPutObject(bare.path, listener("bare"), 0)
        TestApp.waitUntil("the upload without a suffix") { done.size == 12 }
        val (url, name) = done["bare"]!!
        assertTrue(url, Regex("http://file.example/feedback/android\\d{13}_\\d+").matches(url!!))
        assertEquals(url.substringAfterLast('/'), name)
        assertArrayEquals(byteArrayOf(9), TestApp.server.objects()[url.removePrefix("http://file.example/")]!!.bytes)
        bare.delete()
    }

    @Test
    fun expiryIsTheUtcInstantOnAChinaClock() {
        val zone = TimeZone.getDefault()
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))
            // The expected value is that string's instant read as UTC; read as Shanghai local time
            // it would be 28,800,000 ms (8 hours) smaller.
            assertEquals(1577865600000L, OssSTSEntity(Expiration = "2020-01-01T08:00:00Z").getExpirationToLong())
            assertEquals(0L, OssSTSEntity(Expiration = "").getExpirationToLong())
            assertEquals(0L, OssSTSEntity(Expiration = null).getExpirationToLong())
        } finally {
            // The default zone is global state, so it is restored even when an assertion fails.
            TimeZone.setDefault(zone)
        }
    }
}
