/*
 * Photo picker replacement for FishBun: with(activity).startAlbum() opens PickerActivity, whose
 * result comes back to the activity with request code Define.ALBUM_REQUEST_CODE.
 */
package com.sangcomz.fishbun;

import android.app.Activity;
import android.content.Intent;

import com.sangcomz.fishbun.define.Define;

public class FishBun {

    private final Activity mActivity;

    private FishBun(Activity activity) {
        mActivity = activity;
    }

    public static FishBun with(Activity activity) {
        return new FishBun(activity);
    }

    public void startAlbum() {
        mActivity.startActivityForResult(new Intent(mActivity, PickerActivity.class),
                Define.ALBUM_REQUEST_CODE);
    }
}
