package com.zenbefen.android.factory.constants;

public class Constants {
    /** Argument key: the height of the module's menu (action bar); 0 hides the bar. */
    public static final String MENU_HEIGHT = "menu_height";
}
