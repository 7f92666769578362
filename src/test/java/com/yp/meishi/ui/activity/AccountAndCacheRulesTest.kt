package com.yp.meishi.ui.activity

import android.widget.TextView
import com.garleria.corelibrary.manager.UserInfo
import com.google.gson.Gson
import com.yp.meishi.R
import com.yp.meishi.TestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.RandomAccessFile

/** AccountSafeActivity's phone mask; SettingActivity's cache size and clearing. */
@RunWith(RobolectricTestRunner::class)
class AccountAndCacheRulesTest {
    @Before
    fun setUp() {
        TestApp.server
    }

    @Test
    fun phoneMaskedOnlyWhenElevenDigits() {
        val safe = Robolectric.buildActivity(AccountSafeActivity::class.java).setup().get()
        val phone = safe.findViewById<TextView>(R.id.tv_phone)
        fun show(p: String?) = safe.bindUserInfo(Gson().fromJson("{\"phone\":${Gson().toJson(p)}}", UserInfo::class.java)).let { phone.text.toString() }
        assertEquals("139****0000", show("13912340000"))
        assertEquals("1391234", show("1391234"))
        assertEquals("139123400001", show("139123400001"))
        assertEquals("", show(null))
        safe.bindUserInfo(null)
        assertEquals("", phone.text.toString())
    }

    @Test
    fun cacheSumsNestedAndExternalFilesAndClearingKeepsFolders() {
        val app = RuntimeEnvironment.getApplication()
        val nested = File(app.cacheDir, "a/b").apply { mkdirs() }
        File(nested, "x").writeBytes(ByteArray(1000))
        File(app.externalCacheDir, "y").writeBytes(ByteArray(1048))
        RandomAccessFile(File(app.cacheDir, "big"), "rw").use { it.setLength(3L shl 30) } // sparse, 3 GB
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val cache = setting.findViewById<TextView>(R.id.tv_cache)
        assertEquals("3.00GB", cache.text.toString())

        setting.findViewById<android.view.View>(R.id.ll_clean).performClick()
        assertEquals("已清除3.00GB缓存", ShadowToast.getTextOfLatestToast())
        assertEquals("0.00B", cache.text.toString())
        assertTrue(nested.isDirectory && app.cacheDir.isDirectory && nested.list()!!.isEmpty())
    }
}
