package com.velvenia.nhacdj2018.search

/**
 * Works the same as FavoriteConsumer: a() forwards the value to the wrapped function.
 */
internal class  SearchConsumer<T> (private val function: (T) -> Unit): g.a.n.c_2<T> {
    override fun a(value: T) = function(value)

}
