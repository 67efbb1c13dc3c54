/*
 * Describes a venue through an id, name, city, weather and light codes, a temperature and a photo
 * string, each with a plain getter and setter. A set of int constants is declared alongside, but
 * no setter checks values against them.
 */
package com.raltavo.secondscreen.data;

public class Venue {
    /**
     * UNDEFINED sits at 99, outside the 0 to 7 run of the other constants, while ERROR is 0, the
     * same value an unset int field holds.
     */
    public static final int UNDEFINED = 99;
    public static final int ERROR = 0;
    public static final int SUN = 1;
    public static final int SNOW = 2;
    public static final int CLOUD = 3;
    public static final int RAIN = 4;
    public static final int FOG = 5;
    public static final int NIGHT = 6;
    public static final int STORM = 7;

    private int mId;
    private String mName;
    private String mCity;
    /**
     * Defaults to 0, equal to ERROR, until set; setWeather and setLight accept any int.
     */
    private int mWeather;
    private int mLight;
    private double mTemp;
    private String mPhoto;

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String mCity) {
        this.mCity = mCity;
    }

    public int getWeather() {
        return mWeather;
    }

    public void setWeather(int mWeather) {
        this.mWeather = mWeather;
    }

    public int getLight() {
        return mLight;
    }

    public void setLight(int mLight) {
        this.mLight = mLight;
    }

    public double getTemp() {
        return mTemp;
    }

    public void setTemp(double mTemp) {
        this.mTemp = mTemp;
    }

    public String getPhoto() {
        return mPhoto;
    }

    public void setPhoto(String mPhoto) {
        this.mPhoto = mPhoto;
    }

}
