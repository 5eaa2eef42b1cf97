// Stand-in for the Tencent location SDK (a device service, not rebuilt): a request before privacy consent fails; otherwise it answers with
// Android's last known fix (GPS first when asked, then network), or with an error when there is
// none, on the looper given.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class TencentLocationManager {
  private static volatile boolean userAgreePrivacy;

  private final Context context;
  private String deviceId;

  private TencentLocationManager(Context context) {
    this.context = context.getApplicationContext();
  }

  public static TencentLocationManager getInstance(Context context) {
    return new TencentLocationManager(context);
  }

  public static void setUserAgreePrivacy(boolean agree) {
    userAgreePrivacy = agree;
  }

  public void setDeviceID(Context context, String deviceId) {
    this.deviceId = deviceId;
  }

  public String getDeviceID() {
    return deviceId;
  }

  public int requestSingleFreshLocation(
      TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
    new Handler(looper).post(() -> answer(request, listener));
    return 0;
  }

  private void answer(TencentLocationRequest request, TencentLocationListener listener) {
    if (!userAgreePrivacy) {
      listener.onLocationChanged(new TencentLocation.Fix(null), TencentLocation.ERROR_UNKNOWN, "privacy not agreed");
      return;
    }
    LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    String first = request.isGpsFirst() ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
    String second = request.isGpsFirst() ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
    Location fix = manager.getLastKnownLocation(first);
    if (fix == null) {
      fix = manager.getLastKnownLocation(second);
    }
    if (fix == null) {
      listener.onLocationChanged(new TencentLocation.Fix(null), TencentLocation.ERROR_UNKNOWN, "no location fix");
    } else {
      listener.onLocationChanged(new TencentLocation.Fix(fix), TencentLocation.ERROR_OK, "OK");
    }
  }
}
