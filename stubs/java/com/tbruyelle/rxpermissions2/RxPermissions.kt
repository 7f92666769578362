// Stand-in for RxPermissions: no registry serves the library. request(...) emits true at once when
// every permission is already granted; otherwise a headless fragment asks for them and emits
// whether all were granted, then completes.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

class RxPermissions(private val activity: FragmentActivity) {
    fun request(vararg permissions: String): Observable<Boolean> = Observable.create { emitter ->
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            emitter.onNext(true)
            emitter.onComplete()
            return@create
        }
        val manager = activity.supportFragmentManager
        val fragment = manager.findFragmentByTag(TAG) as? RxPermissionsFragment
            ?: RxPermissionsFragment().also { manager.beginTransaction().add(it, TAG).commitNow() }
        fragment.ask(arrayOf(*permissions), emitter)
    }

    private companion object {
        const val TAG = "RxPermissions"
    }
}

/** Headless fragment that asks for permissions and hands the answer to the waiting emitters. */
class RxPermissionsFragment : Fragment() {
    private val waiting = HashMap<Int, ObservableEmitter<Boolean>>()
    private var nextCode = 1

    @Suppress("DEPRECATION")
    internal fun ask(permissions: Array<String>, emitter: ObservableEmitter<Boolean>) {
        val code = nextCode++ and 0xFF
        waiting[code] = emitter
        requestPermissions(permissions, code)
    }

    @Deprecated("Fragment permission results")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val emitter = waiting.remove(requestCode) ?: return
        emitter.onNext(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
        emitter.onComplete()
    }
}
