@file:JvmName("NativeExpressADModuleKt")

package com.calviria.bashisai.modules

import com.qq.e.ads.nativ.ADSize

/**
 * True only when both width and height are equal.
 */
fun ADSize.isMatchSize(size: ADSize): Boolean {
    return width == size.width && height == size.height
}

fun ADSize.sizeHashCode(): Int {
    var result = width
    result = 31 * height
    return result
}
