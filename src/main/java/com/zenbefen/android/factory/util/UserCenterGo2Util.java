package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Bundle;

public class UserCenterGo2Util {

    /** Opens a menu row's link for the row's module. */
    public static void goBuiltInLink(Context context, String sign, String outlink, Bundle bundle) {
        Go2Util.goTo(context, sign, outlink, "", bundle);
    }
}
