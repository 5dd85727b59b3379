/*
 * Keeps a CoordinatorLayout child lifted above any Snackbar that appears. CoordinatorLayout calls
 * layoutDependsOn to pick Snackbar layouts as dependencies, then calls onDependentViewChanged each
 * time one moves, which shifts the child, and onDependentViewRemoved, which puts the child back at
 * zero offset once the snackbar goes.
 */
package com.velvenia.nhacdj2018.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar.SnackbarLayout

class BottomNavigationFabBehavior(context: Context?, attributes: AttributeSet?) :
    CoordinatorLayout.Behavior<View>(context, attributes) {

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return (dependency is SnackbarLayout)
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return translateWithSnackbar(child, dependency)
    }

    override fun onDependentViewRemoved(parent: CoordinatorLayout, child: View, dependency: View) {
        child.translationY = 0f
    }

    // Keeps the child above the snackbar; returns true when the child moved
    private fun translateWithSnackbar(child: View, dependency: View): Boolean {
        var updateTranslation = false
        if (dependency is SnackbarLayout) {
            val translationY = child.translationY
            // A snackbar 144 px tall at translationY 144 (still sliding in, off screen) gives 0;
            // fully shown at translationY 0 gives -144, raising the child by the snackbar's
            // height.
            val targetY = dependency.translationY - dependency.height
            child.translationY = targetY
            updateTranslation = translationY != targetY
        }
        return updateTranslation
    }
}
