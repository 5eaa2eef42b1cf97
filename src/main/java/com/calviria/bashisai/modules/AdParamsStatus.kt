/*
 * Lists three states for ad parameters: invalid, ready, or awaiting setup.
 */
package com.calviria.bashisai.modules

enum class AdParamsStatus {
    PARAMS_INVALID,
    PARAMS_READY,
    PARAMS_WAITING_SET
}
