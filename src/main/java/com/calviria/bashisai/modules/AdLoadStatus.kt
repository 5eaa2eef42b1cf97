package com.calviria.bashisai.modules

/**
 * Load state of an ad: success, failure, loading, or ready.
 */
enum class AdLoadStatus {
  SUCCESS,
  FAIL,//广告异常
  PENDING,//广告加载
  READY//广告准备
}
