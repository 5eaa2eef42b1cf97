// Stand-in for the Tencent location SDK (a device service, not rebuilt): a location fix. The stand-in fills what Android's own fix has; address,
// indoor and POI details stay empty.
package com.tencent.map.geolocation;

import android.location.Location;

import java.util.Collections;
import java.util.List;

public interface TencentLocation {
  int ERROR_OK = 0;
  int ERROR_UNKNOWN = 404;

  double getLatitude();

  double getLongitude();

  String getCity();

  String getProvince();

  String getDistrict();

  String getTown();

  String getStreet();

  String getStreetNo();

  double getAltitude();

  float getAccuracy();

  String getName();

  String getAddress();

  String getNation();

  int getNationCode();

  String getVillage();

  int getAreaStat();

  List<TencentPoi> getPoiList();

  float getBearing();

  float getSpeed();

  long getTime();

  long getElapsedRealtime();

  int getGPSRssi();

  String getIndoorBuildingId();

  String getIndoorBuildingFloor();

  int getIndoorLocationType();

  double getDirection();

  String getCityCode();

  String getadCode();

  String getCityPhoneCode();

  int getCoordinateType();

  int getFakeReason();

  float getFakeProbability();

  int isMockGps();

  // A fix read from Android's LocationManager; null gives the empty location sent with an error.
  final class Fix implements TencentLocation {
    private final Location fix;

    Fix(Location fix) {
      this.fix = fix == null ? new Location("none") : fix;
    }

    @Override public double getLatitude() { return fix.getLatitude(); }
    @Override public double getLongitude() { return fix.getLongitude(); }
    @Override public double getAltitude() { return fix.getAltitude(); }
    @Override public float getAccuracy() { return fix.getAccuracy(); }
    @Override public float getBearing() { return fix.getBearing(); }
    @Override public float getSpeed() { return fix.getSpeed(); }
    @Override public long getTime() { return fix.getTime(); }
    /**
     * Android gives nanoseconds since boot, and dividing by 1_000_000 yields milliseconds, so
     * 5_000_000_000 ns reads as 5000.
     */
    @Override public long getElapsedRealtime() { return fix.getElapsedRealtimeNanos() / 1_000_000; }
    /**
     * A fix from a mock provider gives 1 and any other fix gives 0, including the Location("none")
     * fallback.
     */
    @Override public int isMockGps() { return fix.isMock() ? 1 : 0; }
    @Override public String getCity() { return ""; }
    @Override public String getProvince() { return ""; }
    @Override public String getDistrict() { return ""; }
    @Override public String getTown() { return ""; }
    @Override public String getStreet() { return ""; }
    @Override public String getStreetNo() { return ""; }
    /**
     * The name comes back null rather than empty, unlike the other text getters here, so callers
     * must check it.
     */
    @Override public String getName() { return null; }
    @Override public String getAddress() { return ""; }
    @Override public String getNation() { return ""; }
    @Override public int getNationCode() { return 0; }
    @Override public String getVillage() { return ""; }
    @Override public int getAreaStat() { return 0; }
    @Override public List<TencentPoi> getPoiList() { return Collections.emptyList(); }
    @Override public int getGPSRssi() { return 0; }
    @Override public String getIndoorBuildingId() { return null; }
    @Override public String getIndoorBuildingFloor() { return null; }
    @Override public int getIndoorLocationType() { return 0; }
    @Override public double getDirection() { return 0; }
    @Override public String getCityCode() { return ""; }
    @Override public String getadCode() { return ""; }
    @Override public String getCityPhoneCode() { return ""; }
    @Override public int getCoordinateType() { return 0; }
    @Override public int getFakeReason() { return 0; }
    @Override public float getFakeProbability() { return 0; }
  }
}
