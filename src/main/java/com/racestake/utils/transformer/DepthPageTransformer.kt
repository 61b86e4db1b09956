package com.racestake.utils.transformer

import android.support.v4.view.ViewPager
import android.view.View

/**
 * The page leaving to the left slides away as usual; the page on the right fades out and shrinks
 * behind it.
 */
class DepthPageTransformer : ViewPager.PageTransformer {

    override fun transformPage(view: View, position: Float) {
        when {
            position < -1 || position > 1 -> view.alpha = 0f
            position <= 0 -> {
                view.alpha = 1f
                view.translationX = 0f
                view.scaleX = 1f
                view.scaleY = 1f
            }
            else -> {
                view.alpha = 1 - position
                view.translationX = view.width * -position
                val scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position)
                view.scaleX = scale
                view.scaleY = scale
            }
        }
    }

    companion object {
        private const val MIN_SCALE = 0.75f
    }
}
