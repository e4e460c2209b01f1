/*
 * Cloud-service weather reply: the current temperature, an icon holding its image URL, and a list
 * of daily min/max entries.
 */
package com.zenbefen.android.factory.bean;

import java.util.List;

public class WeatherCloudBean {
    private String now_tmp;
    private Icon nowICon;
    private List<WeatherCloudDayBean> dailyBean;

    public static class Icon {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public List<WeatherCloudDayBean> getDailyBean() {
        return dailyBean;
    }

    public String getNow_tmp() {
        return now_tmp;
    }

    public Icon getNowICon() {
        return nowICon;
    }
}
