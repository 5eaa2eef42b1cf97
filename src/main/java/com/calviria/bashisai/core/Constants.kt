/*
 * Holds the app IDs passed to the ad and WX API setup.
 */
package com.calviria.bashisai.core

object Constants {
  const val AD_APP_ID = "YOUR_AD_APP_ID";
  const val WX_APP_ID = "YOUR_WX_APP_ID"
  
}
