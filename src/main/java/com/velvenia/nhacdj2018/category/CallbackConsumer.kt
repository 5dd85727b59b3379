/*
 * Adapts a Kotlin function to RxJava's Consumer, forwarding every accepted value.
 */
package com.velvenia.nhacdj2018.category

import io.reactivex.functions.Consumer

class CallbackConsumer<T>(
    private val callback: (T) -> Unit
) : Consumer<T> {
    override fun accept(t: T) = callback(t)
}
