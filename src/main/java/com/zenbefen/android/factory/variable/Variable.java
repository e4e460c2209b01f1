package com.zenbefen.android.factory.variable;

/** The app's state shared by every screen; BaseApplication fills the version names. */
public class Variable {
    public static String APP_VERSION_NAME = "";
    public static String APP_CONFIG_VERSION_NAME = "";
    public static String SETTING_USER_TOKEN = "";
    public static String SETTING_USER_ID = "";
    public static String SETTING_USER_MOBILE = "";
    public static String GETUI_INSTALLATIONID = "";
    public static String CITY_NAME = "";
    public static String REGIST_PASSWORD = "";
}
