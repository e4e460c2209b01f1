package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/** A per-row total of the user: mark is the row's module id. */
public class MineRemindBean implements Serializable {
    private String mark;
    private String total;

    public String getMark() {
        return mark;
    }

    public String getTotal() {
        return total;
    }
}
