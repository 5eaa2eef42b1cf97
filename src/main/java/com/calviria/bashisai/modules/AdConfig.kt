/*
 * Holds a single process-wide mutable flag, INITIAL_READY, which starts false.
 */
package com.calviria.bashisai.modules

object AdConfig{
  var INITIAL_READY: Boolean = false
}
