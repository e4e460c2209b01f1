package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/** Opens the page of a link: a web address as a view, any other link as the app's page for it. */
public class Go2Util {

    public static final String ACTION_GO = "com.zenbefen.android.factory.action.GO";

    public static void goTo(Context context, String sign, String outlink, String title, Bundle extra) {
        Intent intent = outlink != null && outlink.matches("https?://.*")
                ? new Intent(Intent.ACTION_VIEW, Uri.parse(outlink)) : new Intent(ACTION_GO);
        intent.putExtra("sign", sign);
        intent.putExtra("outlink", outlink);
        intent.putExtra("title", title);
        if (extra != null) {
            intent.putExtra("extra", extra);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** A module sign and one of its pages, with an optional query: "sign/page?extra". */
    public static String join(String sign, String page, String extra) {
        StringBuilder sb = new StringBuilder(sign == null ? "" : sign);
        if (!TextUtils.isEmpty(page)) {
            sb.append("/").append(page);
        }
        if (!TextUtils.isEmpty(extra)) {
            sb.append("?").append(extra);
        }
        return sb.toString();
    }

    public static void goLoginActivity(Context context, String sign) {
        goTo(context, sign, "login", "", null);
    }
}
