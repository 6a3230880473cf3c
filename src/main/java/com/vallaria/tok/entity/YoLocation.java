package com.vallaria.tok.entity;

import com.vallaria.tok.utils.JSONToolUtil;

import org.json.JSONObject;

public class YoLocation {

    String Country = "";
    String Province = "";
    String City = "";
    String County = "";
    String Address = "";
    String shortName = "";
    Float lng = 0.0f, lat = 0.0f;


    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getCounty() {
        return County;
    }

    public void setCounty(String county) {
        County = county;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public Float getLng() {
        return lng;
    }

    public void setLng(Float lng) {
        this.lng = lng;
    }

    public Float getLat() {
        return lat;
    }

    public void setLat(Float lat) {
        this.lat = lat;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }


    public void ValueOf(JSONObject jsonObject)
    {

        setCountry(JSONToolUtil.GetString(jsonObject,"country","中国"));
        setProvince(JSONToolUtil.GetString(jsonObject,"province","北京"));
        setCity(JSONToolUtil.GetString(jsonObject,"city","北京市"));
        setShortName(JSONToolUtil.GetString(jsonObject,"shortName","北京"));

        setCounty(JSONToolUtil.GetString(jsonObject,"county",""));
    }
}
