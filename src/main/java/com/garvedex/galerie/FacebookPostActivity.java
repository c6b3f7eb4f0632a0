/*
 * Decodes the image once in onCreate and keeps the bitmap in mImage, which the post button later
 * uploads unchanged. postImage toasts and stops unless the active session is open. Otherwise it
 * uploads asynchronously, and the callback toasts success or failure depending on whether the
 * response carries an error.
 */
package com.garvedex.galerie;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

/**
 * Shows the page image passed under "imagePath" and posts it to Facebook once the user has
 * logged in with the FBLogin button.
 */
public class FacebookPostActivity extends Activity {

	private Bitmap mImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook_post);

		// BitmapFactory.decodeFile gives null for a missing or undecodable file, so the image view
		// then shows nothing and mImage stays null.
		mImage = BitmapFactory.decodeFile(getIntent().getStringExtra("imagePath"));
		((ImageView) findViewById(R.id.post_image)).setImageBitmap(mImage);

		findViewById(R.id.post_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postImage();
			}
		});
	}

	private void postImage() {
		Session session = Session.getActiveSession();
		if (session == null || !session.isOpened()) {
			Toast.makeText(this, R.string.fb_login_first, Toast.LENGTH_SHORT).show();
			return;
		}
		Request.newUploadPhotoRequest(session, mImage, new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				Toast.makeText(FacebookPostActivity.this,
						response.getError() == null ? R.string.fb_posted : R.string.fb_post_failed,
						Toast.LENGTH_SHORT).show();
			}
		}).executeAsync();
	}
}
