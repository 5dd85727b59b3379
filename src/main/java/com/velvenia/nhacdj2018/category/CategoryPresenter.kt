/*
 * Fetches categories from ApiService with RxJava and hands them to a CategoryView. The request
 * runs on the io scheduler, and the response is reduced to its data list. The result or error is
 * then handled on the main thread. Every subscription is kept in one CompositeDisposable, which
 * dispose clears.
 */
package com.velvenia.nhacdj2018.category

import com.velvenia.nhacdj2018.data.Category
import com.velvenia.nhacdj2018.data.CategoryEntity
import com.velvenia.nhacdj2018.data.online.ApiService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class CategoryPresenter(
    private val view: CategoryView,
    private val apiService: ApiService
) {

    private val disposables = CompositeDisposable()

    fun loadCategories(secretKey: String) {
        // Adding the subscription lets dispose cancel a request that is still in flight.
        disposables.add(apiService
            .getCategories(secretKey = secretKey)
            .subscribeOn(Schedulers.io())
            .map(CategoryListMapper)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                CallbackConsumer(OnSuccessFunction(this)),
                CallbackConsumer(OnErrorFunction(this))
            ))
    }

    private fun deliverCategories(list: List<Category>) {
        view.showCategories(list)
    }

    private fun logError(e: Throwable) {
        // Errors reach only the stack trace; the view is not notified.
        e.printStackTrace()
    }

    fun dispose() {
        // clear, unlike CompositeDisposable.dispose, leaves the container usable, so
        // loadCategories can add new work afterwards.
        disposables.clear()
    }

    private object CategoryListMapper : Function<CategoryEntity, List<Category>> {
        override fun apply(response: CategoryEntity): List<Category> {
            return response.data
        }
    }

    private class OnSuccessFunction(
        private val presenter: CategoryPresenter
    ) : (List<Category>) -> Unit {
        override fun invoke(p1: List<Category>) {
            presenter.deliverCategories(p1)
        }
    }

    private class OnErrorFunction(
        private val presenter: CategoryPresenter
    ) : (Throwable) -> Unit {
        override fun invoke(p1: Throwable) {
            presenter.logError(p1)
        }
    }
}
