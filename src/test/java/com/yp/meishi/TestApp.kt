package com.yp.meishi

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.StubServer
import com.garleria.corelibrary.http.RetrofitManager
import com.garleria.corelibrary.manager.UserInfo
import com.garleria.corelibrary.manager.UserManager
import com.yp.meishi.http.HttpService
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/**
 * Test support: the stub backend (started once, before the first request, so RetrofitManager
 * points at it), a wait that runs the main looper until a condition holds, a user logged in
 * through the stub, and the texts a view tree shows.
 */
object TestApp {
    val server: StubServer get() = StubServer.shared()

    val api: HttpService get() = RetrofitManager.getInstance().create(HttpService::class.java)

    fun waitUntil(what: String = "condition", timeoutMs: Long = 20000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /** Logs the phone in through the stub's SMS code and stores the user as the app does. */
    fun login(phone: String): UserInfo {
        server
        api.sendCode(phone).blockingFirst()
        val user = api.login(phone, server.smsCode(phone)!!).blockingFirst().data
        UserManager.setUserInfo(user)
        return user
    }

    /** The texts of the views that are on screen. */
    /** Opens MainActivity's publish menu (PublishHomeDialog) and the screen behind its [button]. */
    fun <T : android.app.Activity> openFromPublishMenu(button: Int, screen: Class<T>): T {
        val main = org.robolectric.Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil("the categories") { com.yp.meishi.manager.video.CacheConstantsDataUtils.allCategory != null }
        com.yp.meishi.ui.dialog.PublishHomeDialog().showDialog(main.supportFragmentManager)
        waitUntil("the publish menu") { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.findViewById<View>(button) != null }
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<View>(button).performClick()
        return org.robolectric.Robolectric.buildActivity(screen, shadowOf(main).nextStartedActivity).setup().get()
    }

    /** Grants what OpenAlbumUtils asks for before it opens the picker. */
    fun grantAlbumPermissions() = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
        android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
        android.Manifest.permission.READ_EXTERNAL_STORAGE)

    fun texts(view: View): List<String> = when {
        !view.isShown || !view.getGlobalVisibleRect(android.graphics.Rect()) -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
