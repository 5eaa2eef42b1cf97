/*
 * Identifies one unified native ad by position id, request id and its index in the loaded list.
 * NativeUnifiedADModule uses the toString output as the AD_POOL key, so changing that format
 * changes which stored ads a key finds.
 */
package com.calviria.bashisai.modules

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

class NativeUnifiedADKey(val posId: String, val reqId: String, val index: Int) {

  override fun toString(): String {
    return "NativeUnifiedADKey(posId='$posId', reqId='$reqId', index=$index)"
  }

  /**
   * These three map keys are the ones NativeUnifiedADHolder.onADLoaded adds to each ad's map, so
   * JavaScript can send back what it received.
   */
  fun toReactMap(): WritableMap {
    return Arguments.createMap().apply {
      putString("posId", posId)
      putInt("adIndex", index)
      putString("reqId", reqId)
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as NativeUnifiedADKey

    if (index != other.index) return false
    if (posId != other.posId) return false
    if (reqId != other.reqId) return false

    return true
  }

  /**
   * The same three fields as equals are combined, so equal keys give equal hashes.
   */
  override fun hashCode(): Int {
    var result = index
    result = 31 * result + posId.hashCode()
    result = 31 * result + reqId.hashCode()
    return result
  }
}
