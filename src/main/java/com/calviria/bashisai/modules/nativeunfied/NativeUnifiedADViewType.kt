/*
 * Tags for ad subviews. Binding collects the CLICK_VIEW and GROUP_VIEW views.
 */
package com.calviria.bashisai.modules.nativeunfied

enum class NativeUnifiedADViewType {
    CLICK_VIEW,
    MEDIA_VIEW,
    MEDIA_CONTROL_VIEW,
    IMAGE_VIEW,
    GROUP_VIEW,

    UNKNOWN
}
