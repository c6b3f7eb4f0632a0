/*
 * Photo editor stand-in for Aviary's FeatherActivity. It makes no edits: it saves the input image
 * (the intent's data) to the "output" uri as JPEG at "output-quality", and returns RESULT_OK with
 * that uri as data.
 */
package com.aviary.android.feather;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FeatherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Uri output = request.getParcelableExtra("output");
        Bitmap image = BitmapFactory.decodeFile(request.getData().getPath());
        int result = RESULT_CANCELED;
        if (image != null && output != null) {
            try (OutputStream out = new FileOutputStream(output.getPath())) {
                // Saves the input unedited; Aviary's real editor lets the user edit first.
                image.compress(Bitmap.CompressFormat.JPEG, request.getIntExtra("output-quality", 90), out);
                result = RESULT_OK;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        setResult(result, new Intent().setData(output));
        finish();
    }
}
