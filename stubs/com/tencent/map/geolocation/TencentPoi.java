// Stand-in for the Tencent location SDK (a device service, not rebuilt): a point of interest near a fix.
package com.tencent.map.geolocation;

public interface TencentPoi {
  String getName();

  String getAddress();

  String getCatalog();

  double getDistance();

  double getLatitude();

  double getLongitude();

  String getUid();

  String getDirection();
}
