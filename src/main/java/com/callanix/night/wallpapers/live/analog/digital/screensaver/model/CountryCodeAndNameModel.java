package com.callanix.night.wallpapers.live.analog.digital.screensaver.model;

/**
 * A country as the Add Clock screen lists it: its ISO code and its display name.
 */
public class CountryCodeAndNameModel {

    private final String countryCode;
    private final String countryName;

    public CountryCodeAndNameModel(String countryCode, String countryName) {
        this.countryCode = countryCode;
        this.countryName = countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }
}
