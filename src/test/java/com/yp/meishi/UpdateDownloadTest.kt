package com.yp.meishi

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.services.FileDownloadService
import com.yp.meishi.widget.UpdateVersionDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.time.Duration

/** J3: the update dialog's download button. */
@RunWith(RobolectricTestRunner::class)
class UpdateDownloadTest {
    @Before
    fun setUp() {
        TestApp.server
        // SplashActivity sets the downloader up once the agreement is accepted.
        FileDownloader.setup(RuntimeEnvironment.getApplication())
    }

    @Test
    fun downloadsTheApkWithProgressThenInstallsAndAForcedOneHasNoClose() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestApp.waitUntil("the update dialog") { ShadowDialog.getLatestDialog() is UpdateVersionDialog }
        val dialog = ShadowDialog.getLatestDialog() as UpdateVersionDialog
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.iv_close).visibility)
        val button = dialog.findViewById<TextView>(R.id.tv_download)
        val shown = ArrayList<String>()
        button.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) { shown.add(s.toString()) }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // The device has room for the APK (the downloader checks before it writes).
        ShadowStatFs.registerStats(main.getExternalFilesDir(null), 1000, 1000, 1000)
        // Storage is asked for; once it is granted, the download starts, whatever else is denied.
        button.performClick()
        TestApp.waitUntil("the permission request") { shadowOf(main).lastRequestedPermission != null }
        val request = shadowOf(main).lastRequestedPermission
        val storage = listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        assertTrue(request.requestedPermissions.toList().containsAll(storage))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*storage.toTypedArray())
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) {
            if (request.requestedPermissions[it] in storage) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED })
        // The downloader asks for its service (in the app process); the host starts it as Android would.
        TestApp.waitUntil("the download service request") { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null }
        val start = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        Robolectric.buildService(FileDownloadService.SharedMainProcessService::class.java, start).create().startCommand(0, 1)

        // FileDownloader hands its callbacks to the main thread in 10 ms batches: let that time pass.
        TestApp.waitUntil("the download", 15000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); button.text.toString() == "点击安装" }
        // Progress runs from 0% up to at most 100% (how many steps depends on the file's size).
        assertEquals("0%", shown.first())
        assertEquals("点击安装", shown.last())
        val percents = shown.dropLast(1).map { it.removeSuffix("%").toInt() }
        assertTrue(percents.all { it in 0..100 } && percents == percents.sorted())
        val install: Intent = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.yp.meishi.fileprovider", install.data!!.authority)
        assertEquals("/external_files/apk/meishi_121.apk", install.data!!.path)
        val apk = File(main.getExternalFilesDir(null), "apk/meishi_121.apk").readBytes()
        assertTrue(File(backend.StubServer.dataDir(), "meishi-update.apk").readBytes().contentEquals(apk))

        // A forced update has no close, and going back leaves the app.
        val forced = UpdateVersionDialog(main, dialog.androidVersion!!.copy(is_force_update = true)).apply { show() }
        assertEquals(View.GONE, forced.findViewById<View>(R.id.iv_close).visibility)
        forced.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
