/*
 * Loads an image from a url into an ImageView using one OkHttpClient. The placeholder is set at
 * once on the caller's thread. The download runs on OkHttp's background threads. The decoded
 * bitmap is posted to the main Looper before it touches the view.
 */
package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Shows the placeholder, then the image fetched from the url, on the main thread. */
public class ImageLoaderUtil {

    /**
     * One client serves every load, so all calls share its connections and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void loadingImg(Context context, String url, ImageView view, int placeholder) {
        loadingImg(context, url, view, placeholder, 0, 0);
    }

    /**
     * Forwards its arguments unchanged to the six-argument loadingImg.
     */
    public static void loadingImgWithOutAnim(Context context, String url, ImageView view, int placeholder, int width, int height) {
        loadingImg(context, url, view, placeholder, width, height);
    }

    /** width and height above 0 scale the image to that size. */
    public static void loadingImg(Context context, String url, final ImageView view, int placeholder, final int width, final int height) {
        view.setImageResource(placeholder);
        // A null or empty url keeps the placeholder and makes no request.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] bytes = response.body().bytes();
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                // A failed status or bytes that do not decode leave the placeholder in place.
                if (!response.isSuccessful() || bitmap == null) {
                    return;
                }
                // Scaling happens only when both sizes are above 0; for example, 100 by 0 keeps
                // the bitmap at its decoded size.
                final Bitmap shown = width > 0 && height > 0 ? Bitmap.createScaledBitmap(bitmap, width, height, true) : bitmap;
                // An ImageView may only be changed on the main thread, so the bitmap is handed
                // over there.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        view.setImageBitmap(shown);
                    }
                });
            }
        });
    }
}
