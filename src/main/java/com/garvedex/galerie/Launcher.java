package com.garvedex.galerie;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

/**
 * Start screen: a new album or the list of saved albums.
 */
public class Launcher extends Activity {

	/**
	 * Set once an interstitial ad has been shown.
	 */
	public static boolean AD_SHOWN = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher);

		// The camera needs the runtime grant from Android 6 on; capturePhoto only checks it.
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// This check runs on every creation of the screen, so the request is made again until
			// the permission is granted. The buttons work whatever the answer.
			requestPermissions(new String[] {Manifest.permission.CAMERA}, 0);
		}

		findViewById(R.id.new_album_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Launcher.this, AlbumCreateActivity.class);
				// The "mode" extra makes AlbumCreateActivity start a new album and ask for its
				// name, rather than open an existing album's page.
				i.putExtra("mode", Constants.MODE_CRATE_ALBUM);
				startActivity(i);
			}
		});
		findViewById(R.id.my_albums_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Launcher.this, AlbumListActivity.class));
			}
		});
	}
}
