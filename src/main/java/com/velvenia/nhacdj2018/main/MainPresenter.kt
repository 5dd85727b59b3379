/*
 * Fetches settings from ApiService on the IO scheduler and hands the first returned Setting to its
 * SettingView on the main thread. Requests join one CompositeDisposable, which dispose clears when
 * the view goes away.
 */
package com.velvenia.nhacdj2018.main

import com.velvenia.nhacdj2018.data.online.ApiService
import com.velvenia.nhacdj2018.data.online.SettingModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class MainPresenter(private val view: SettingView, private val apiService: ApiService) {

    private val disposables = CompositeDisposable()

    fun loadSettings(secretKey: String) {
        disposables.add(
            apiService.getSettings(secretKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    this::onGetSettingSuccess,
                    this::onError
                )
        )
    }

    private fun onGetSettingSuccess(settingModel: SettingModel) {
        val settings = settingModel.data.settings
        // A null or empty list produces no callback, and a failed request produces none either.
        if (settings != null && !settings.isEmpty()) {
            view.showSetting(settings[0])
        }
    }

    private fun onError(t: Throwable) {
        t.printStackTrace()
    }

    fun dispose() {
        // clear disposes pending requests but keeps the container usable for later loads.
        disposables.clear()
    }

}
