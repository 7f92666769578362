/*
 * Applies standard threading to an Observable: subscribing and unsubscribing run on the io
 * scheduler, and results are delivered on the Android main thread. When the provider is a
 * BaseFragment or a BaseActivity, the stream is also bound to end at that component's DESTROY
 * event. Any other LifecycleProvider gets the threading alone, with no lifecycle binding.
 */
package com.garleria.corelibrary.http

import com.garleria.corelibrary.base.BaseActivity
import com.garleria.corelibrary.base.BaseFragment
import com.trello.rxlifecycle3.LifecycleProvider
import com.trello.rxlifecycle3.android.ActivityEvent
import com.trello.rxlifecycle3.android.FragmentEvent

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HttpTransformer<T>(private val lifecycleProvider: LifecycleProvider<*>) : ObservableTransformer<T, T> {

    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        // The BaseFragment branch is checked first, so a provider that matches both types is bound
        // to fragment events.
        return when (lifecycleProvider) {
            is BaseFragment -> upstream.subscribeOn(Schedulers.io())
                .compose(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY))
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            is BaseActivity -> upstream.subscribeOn(Schedulers.io())
                .compose(lifecycleProvider.bindUntilEvent(ActivityEvent.DESTROY))
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            else -> upstream.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }
}
