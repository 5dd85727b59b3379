/*
 * Lets a presenter switch a screen between favorited and not-favorited display.
 */
package com.velvenia.nhacdj2018.player

interface FavoriteView {

    fun showNotFavorited()

    fun showFavorited()



    }
