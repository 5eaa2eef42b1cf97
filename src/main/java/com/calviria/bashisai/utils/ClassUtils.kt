/*
 * Converts Kotlin values, maps, lists and arrays into React Native WritableMap and WritableArray
 * data for the bridge. appendReactWithMap is the public entry: it classifies a value with
 * getObjType and stores it under a key. Nested containers recurse through convertReactMap and
 * convertReactArray. Values that are already Writable pass through unchanged.
 */
package com.calviria.bashisai.utils

import com.calviria.bashisai.core.ObjectType
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap

object ClassUtils {
  /**
   * Float is classed as DOUBLE, and any unmatched type is UNKNOWN, sent as its string form.
   */
  private fun getObjType(obj: Any?): ObjectType {
    return when (obj) {
      is Int -> ObjectType.INTEGER
      is Long -> ObjectType.LONG
      is Boolean -> ObjectType.BOOLEAN
      is Double -> ObjectType.DOUBLE
      is Float -> ObjectType.DOUBLE
      is String -> ObjectType.STRING
      is WritableMap -> ObjectType.MAP
      is Map<*,*> -> ObjectType.MAP
      is List<*> -> ObjectType.LIST
      is Array<*> -> ObjectType.LIST
      else -> ObjectType.UNKNOWN
    }
  }

  /**
   * An existing WritableMap is returned as is, and a Map is copied entry by entry with keys turned
   * into strings. Any other input gives an empty map.
   */
  private fun convertReactMap(obj: Any?): WritableMap {
    if (obj is WritableMap) {
      return obj
    }
    val map = Arguments.createMap()
    if (obj is Map<*,*>) {
      for (key in obj.keys) {
        // Null values are skipped because appendReactWithMap takes non-null data, so the key is
        // left out, whereas lists push an explicit null.
        val data = obj[key] ?: continue
        appendReactWithMap(map, key.toString(), data)
      }
    }
    return map
  }

  private fun convertReactArray(obj: Any?): WritableArray {
    if (obj is WritableArray) {
      return obj
    }
    val list = Arguments.createArray()
    // Arrays are wrapped as lists so both share one loop; any other input gives an empty array.
    val items = if (obj is Array<*>) obj.asList() else obj
    if (items is List<*>) {
      for (item in items) {
        if (item == null) {
          list.pushNull()
          continue
        }
        when (getObjType(item)) {
          ObjectType.INTEGER -> list.pushInt(item as Int)
          ObjectType.STRING -> list.pushString(item as String)
          ObjectType.BOOLEAN -> list.pushBoolean(item as Boolean)
          // Going through toString keeps a Float's printed value, so 0.1f becomes 0.1 rather than
          // 0.10000000149011612 from direct widening.
          ObjectType.DOUBLE -> list.pushDouble(item.toString().toDouble())
          ObjectType.MAP -> list.pushMap(convertReactMap(item))
          ObjectType.LIST -> list.pushArray(convertReactArray(item))
          ObjectType.UNKNOWN -> list.pushString(item.toString())
          ObjectType.LONG -> list.pushLong(item as Long)
        }
      }
    }
    return list
  }

  fun appendReactWithMap(map: WritableMap, key: String, data: Any) {
    when (getObjType(data)) {
      // toString then toInt re-parses the Int's own text, which yields the same value.
      ObjectType.INTEGER -> map.putInt(key, data.toString().toInt())
      ObjectType.LONG -> map.putLong(key, data as Long)
      ObjectType.BOOLEAN -> map.putBoolean(key, data as Boolean)
      ObjectType.DOUBLE -> map.putDouble(key, data.toString().toDouble())
      ObjectType.MAP -> map.putMap(key, convertReactMap(data))
      ObjectType.LIST -> map.putArray(key, convertReactArray(data))
      ObjectType.STRING -> map.putString(key, data as String)
      ObjectType.UNKNOWN -> map.putString(key, data.toString())
    }
  }
}
