/*
 * Callbacks that HGLYouLiaoPresent requests report to, each given one string.
 */
package com.zenbefen.android.util;

public interface HGLNet {

    interface SuccessResponseListener {
        void successResponse(String response);
    }

    interface ErrorResponseListener {
        void errorResponse(String error);
    }
}
