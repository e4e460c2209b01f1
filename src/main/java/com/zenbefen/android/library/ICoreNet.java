/*
 * A pair of callbacks: one receives a request's reply text, the other its error text.
 */
package com.zenbefen.android.library;

public interface ICoreNet {

    interface SuccessResponseListener {
        void successResponse(String response);
    }

    interface ErrorResponseListener {
        void errorResponse(String error);
    }
}
