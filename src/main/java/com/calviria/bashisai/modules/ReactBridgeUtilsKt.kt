@file:JvmName("ReactBridgeUtilsKt")

package com.calviria.bashisai.modules

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.qq.e.comm.util.AdError

/**
 * Every ad error reaches JS with the same two keys, errorMsg and errorCode.
 */
fun AdError.toReactMap(): WritableMap = Arguments.createMap().also {map->
    map.putString("errorMsg",this.errorMsg)
    map.putInt("errorCode",this.errorCode)
}
