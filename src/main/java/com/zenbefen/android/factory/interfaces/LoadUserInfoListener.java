/*
 * Callback of Util.getUserInfo: receives the first user found, or error.
 */
package com.zenbefen.android.factory.interfaces;

import com.zenbefen.android.factory.bean.UserBean;

public interface LoadUserInfoListener {
    void success(UserBean bean);

    void error();
}
