/*
 * One day of the cloud weather: minimum and maximum temperature, as text.
 */
package com.zenbefen.android.factory.bean;

public class WeatherCloudDayBean {
    private String tmpMin;
    private String tmpMax;

    public String getTmpMin() {
        return tmpMin;
    }

    public String getTmpMax() {
        return tmpMax;
    }
}
