/*
 * Launch activity that builds the arguments a user-centre fragment needs: the sign from
 * baseset/usercenter_sign, and the menu height from attrs/menuHeight (0 if absent or not a
 * number). It adds a style-6 fragment into the window's content; commitNow attaches it before
 * onCreate returns.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.os.Bundle;

import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.util.ConfigureUtils;

/** The launcher: shows the user-centre module of the config's sign. */
public class UserCenterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = new Bundle();
        args.putString("sign", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "baseset/usercenter_sign", ""));
        args.putInt(Constants.MENU_HEIGHT, ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuHeight", 0));
        ModUserCenterStyle6Fragment fragment = new ModUserCenterStyle6Fragment();
        fragment.setArguments(args);
        getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }
}
