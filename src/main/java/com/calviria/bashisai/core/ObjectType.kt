/*
 * Enumerates seven value kinds (numeric, string, boolean, map, list) plus UNKNOWN.
 */
package com.calviria.bashisai.core

enum class ObjectType {
  INTEGER, LONG, STRING, BOOLEAN, DOUBLE, MAP, LIST, UNKNOWN
}
