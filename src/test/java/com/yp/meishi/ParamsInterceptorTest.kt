package com.yp.meishi

import com.garleria.corelibrary.http.Interceptor.ParamsInterceptor
import com.garleria.corelibrary.manager.Token
import com.garleria.corelibrary.manager.UserInfo
import com.garleria.corelibrary.manager.UserManager
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The common parameters and the Auth-Token header that every request carries. */
@RunWith(RobolectricTestRunner::class)
class ParamsInterceptorTest {
    private var sent: Request? = null
    /**
     * Interceptors run in the order they were added, so the recording one sees the request after
     * ParamsInterceptor has changed it.
     */
    private val client = OkHttpClient.Builder().addInterceptor(ParamsInterceptor()).addInterceptor { chain ->
        sent = chain.request()
        Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
            .body(ResponseBody.create(MediaType.parse("application/json"), "{}")).build()
    }.build()

    private fun send(request: Request): Request {
        // close releases the stubbed response body; only the recorded request is returned.
        client.newCall(request).execute().close()
        return sent!!
    }

    private fun common(get: (String) -> String?) {
        assertEquals(listOf("1", "12313", "1", "1.2.0"), listOf("pid", "sign", "os", "version").map(get))
        // The t value must be a millisecond timestamp; a value in seconds would be about 1000
        // times smaller and fail this check.
        assertTrue(get("t")!!.toLong() > 1_600_000_000_000L)
    }

    @Test
    fun getAndPostCarryCommonParamsAndToken() {
        val get = send(Request.Builder().url("http://127.0.0.1:1/?service=App.Recipe.List&page=2").build())
        assertEquals("App.Recipe.List", get.url().queryParameter("service"))
        assertEquals("2", get.url().queryParameter("page"))
        common { get.url().queryParameter(it) }
        // Without a logged-in user the header is still sent, but it is empty.
        assertEquals("", get.header("Auth-Token"))

        UserManager.setUserInfo(UserInfo(0, 0, 0, "", 0, "n", 0, 0, Token("tok-42", 1), "", "", "13800000602", "n"))
        val post = send(Request.Builder().url("http://127.0.0.1:1/")
            .post(FormBody.Builder().add("service", "App.User.Login").add("phone", "13800000602").build()).build())
        val form = post.body() as FormBody
        // Turns the form into a name-to-value map; a name given twice would keep only its last
        // value.
        val fields = (0 until form.size()).associate { form.name(it) to form.value(it) }
        assertEquals("App.User.Login", fields["service"])
        assertEquals("13800000602", fields["phone"])
        common { fields[it] }
        assertEquals("tok-42", post.header("Auth-Token"))

        // A body that is not a form goes out as it is.
        val json = send(Request.Builder().url("http://127.0.0.1:1/")
            .post(RequestBody.create(MediaType.parse("application/json"), "{\"id\":7}")).build())
        // Writes the body into a buffer so it can be read back as text.
        val body = okio.Buffer().also { json.body()!!.writeTo(it) }.readUtf8()
        assertEquals("{\"id\":7}", body)
    }
}
