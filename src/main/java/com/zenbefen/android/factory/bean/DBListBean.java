package com.zenbefen.android.factory.bean;

/** A cached reply, kept under the url it came from. */
public class DBListBean {
    private String data;

    public DBListBean(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
