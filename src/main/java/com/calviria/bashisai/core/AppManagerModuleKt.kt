package com.calviria.bashisai.core

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

// Reads all lines, joined without line breaks.
fun InputStream.readText(): String {
  return BufferedReader(InputStreamReader(this)).use { reader ->
    val builder = StringBuilder()
    while (true) {
      val line = reader.readLine() ?: break
      builder.append(line)
    }
    builder.toString()
  }
}
