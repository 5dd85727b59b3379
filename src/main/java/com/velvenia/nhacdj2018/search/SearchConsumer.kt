package com.velvenia.nhacdj2018.search

/**
 * Works the same as FavoriteConsumer: accept() forwards the value to the wrapped function.
 */
internal class  SearchConsumer<T> (private val function: (T) -> Unit): io.reactivex.functions.Consumer<T> {
    override fun accept(value: T) = function(value)

}
