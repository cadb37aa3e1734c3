/*
 * Base for presenters that hold a view between attachView and detachView. request runs work on the
 * IO scheduler and hands back the result or error on the main thread.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.api.MobiException
import com.elsanor.mobifitnessdemo.mvp.view.BaseView
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

open class BasePresenter<V : BaseView> {

    protected var view: V? = null

    open fun attachView(view: V) {
        this.view = view
    }

    fun detachView() {
        view = null
    }

    /**
     * The subscription is not kept, so detaching does not cancel the work; a result or error that
     * arrives with no view is dropped. Errors other than MobiException are wrapped with code 0.
     */
    protected fun <T> request(call: () -> T, onResult: (T) -> Unit) {
        Observable.fromCallable(call)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ if (view != null) onResult(it) },
                { view?.onError(it as? MobiException ?: MobiException(0, it.message)) })
    }
}
