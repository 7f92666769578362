/*
 * Implements every Observer callback as an empty no-op, so subclasses override only what they
 * need.
 */
package com.yp.meishi.widget

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

open class SimpleObserver<T> : Observer<T> {
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: T) {

    }

    override fun onError(e: Throwable) {
    }

}
