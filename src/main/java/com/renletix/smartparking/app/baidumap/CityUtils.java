/*
 * Holds the current city name; getCity replaces a null or empty value with
 * MyApplication.DEFAULT_CITY, so it never returns null or empty.
 */
package com.renletix.smartparking.app.baidumap;

import com.renletix.smartparking.app.application.MyApplication;

public class CityUtils {
    private String city = "";
    
	public CityUtils() {
	}

    public String getCity() {
        if(city == null || "".equals(city)){
            city = MyApplication.DEFAULT_CITY;
        }
        return city;
    }
    public void setCity(String city) {
        this.city = city;
    }
}
