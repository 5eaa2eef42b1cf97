/*
 * Converts between dp and pixels with the context's display metrics, scaling by density.
 */
package com.calviria.bashisai.utils

import android.content.Context
import android.util.TypedValue

fun Context.dpToPx(dp: Float): Float {
  return TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    dp,
    resources.displayMetrics
  )
}

fun Context.pxToDp(px: Float): Float {
  return px / resources.displayMetrics.density
}
