/*
 * Gson model for the IP lookup response. Each field is a string set by reflection under its
 * @SerializedName key, and a field left out by the server stays null.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Location of the client's IP address.
 */
public class IpLocationResult {
    @Expose
    @SerializedName("ip")
    private String ip;
    @Expose
    @SerializedName("country")
    private String country;
    /**
     * countryAbbr is a separate string from country, so code that needs a short form reads this
     * field rather than deriving it.
     */
    @Expose
    @SerializedName("countryAbbr")
    private String countryAbbr;
    /**
     * province and city may be absent for some addresses, and then stay null.
     */
    @Expose
    @SerializedName("province")
    private String province;
    @Expose
    @SerializedName("city")
    private String city;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryAbbr() {
        return countryAbbr;
    }

    public void setCountryAbbr(String countryAbbr) {
        this.countryAbbr = countryAbbr;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public String toString() {
        // Lists ip, country, countryAbbr, province and city, quoted.
        return "IpLocationResult{" +
                "ip='" + ip + '\'' +
                ", country='" + country + '\'' +
                ", countryAbbr='" + countryAbbr + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                '}';
    }
}
