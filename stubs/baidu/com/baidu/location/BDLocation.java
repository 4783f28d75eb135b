// Stand-in for the Baidu location SDK, which is not served: one location result, a fix or a failure.
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private int locType;
    private double latitude;
    private double longitude;
    private String city;
    private String address;

    BDLocation(int locType) {
        this.locType = locType;
    }

    BDLocation(double latitude, double longitude, String city, String address) {
        this(TypeNetWorkLocation);
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.address = address;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    /**
     * Always empty in this stub, unlike the Baidu SDK, which gives the district when an address
     * was requested.
     */
    public String getDistrict() {
        return "";
    }

    public String getStreet() {
        return address;
    }

    public String getStreetNumber() {
        return "";
    }
}
