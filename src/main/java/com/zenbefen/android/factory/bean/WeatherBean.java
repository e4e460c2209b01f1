/*
 * Plain weather reply: a temperature-range text and a list of image URLs.
 */
package com.zenbefen.android.factory.bean;

import java.util.List;

public class WeatherBean {
    private String temp_range;
    private List<String> image_url_list;

    public String getTemp_range() {
        return temp_range;
    }

    public List<String> getImage_url_list() {
        return image_url_list;
    }
}
