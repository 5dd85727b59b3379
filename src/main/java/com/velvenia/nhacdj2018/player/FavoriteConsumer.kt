package com.velvenia.nhacdj2018.player

/**
 * Wraps a Kotlin function so it can be passed where c_2 is expected. a() only forwards the value.
 */
internal class FavoriteConsumer<T> (private val function: (T) -> Unit): g.a.n.c_2<T> {
    override fun a(value: T) = function(value)
}
