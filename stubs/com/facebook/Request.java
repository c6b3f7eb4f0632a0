/*
 * Stand-in for the Facebook SDK's photo upload request. Nothing leaves the device: the photo is
 * encoded as it would be for the upload, and the request completes only with an open session.
 */
package com.facebook;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;

public class Request {

    public interface Callback {
        void onCompleted(Response response);
    }

    private final Session mSession;
    private final Bitmap mImage;
    private final Callback mCallback;

    private Request(Session session, Bitmap image, Callback callback) {
        mSession = session;
        mImage = image;
        mCallback = callback;
    }

    public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
        return new Request(session, image, callback);
    }

    /**
     * Posts to the main thread with no network use; the SDK's request uploads the photo.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mCallback.onCompleted(new Response(upload()));
            }
        });
    }

    private String upload() {
        if (mSession == null || !mSession.isOpened()) {
            return "No open session";
        }
        if (mImage == null) {
            return "No photo";
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        mImage.compress(Bitmap.CompressFormat.PNG, 100, body);
        return body.size() > 0 ? null : "The photo could not be encoded";
    }
}
