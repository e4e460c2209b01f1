/*
 * Application entry point. It keeps itself for the static lookups in Util, loads
 * assets/config.json through ConfigureUtils, then copies the app's version name and the config's
 * version and city into Variable. The config must load first, because the last two reads use
 * config_map. A failed read stops the app with IllegalStateException.
 */
package com.zenbefen.android.factory.base;

import android.app.Application;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        try {
            ConfigureUtils.init(this);
        } catch (Exception e) {
            throw new IllegalStateException("assets/config.json cannot be read", e);
        }
        Variable.APP_VERSION_NAME = Util.getVersionName(this);
        Variable.APP_CONFIG_VERSION_NAME = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "baseset/config_version", "");
        Variable.CITY_NAME = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "baseset/city", "");
    }
}
