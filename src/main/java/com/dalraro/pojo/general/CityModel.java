/*
 * Holds a city name, the code and adcode strings, and lat and lng coordinates. lat and lng read
 * 0.0 and the strings read null until set, and no method here validates or converts any of them.
 */
package com.dalraro.pojo.general;

/**
 * 当前城市
 */
public class CityModel {

    private String city;
    private double lat;
    private double lng;
    private String code;
    private String adcode;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }
}
