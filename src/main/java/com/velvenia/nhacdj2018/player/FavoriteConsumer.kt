package com.velvenia.nhacdj2018.player

/**
 * Wraps a Kotlin function so it can be passed where a Consumer is expected. accept() only forwards the value.
 */
internal class FavoriteConsumer<T> (private val function: (T) -> Unit): io.reactivex.functions.Consumer<T> {
    override fun accept(value: T) = function(value)
}
