/*
 * Fills in an about screen: it wires taps on a logo, a website label and a support email label,
 * and appends the installed version name to a version label. init stores that version name in
 * mVersion, and the email tap handler reads it later to build the message subject. That handler
 * gathers device details into a message body and passes it to email(). email() then opens a send
 * screen addressed to the support address.
 */
package com.garvedex.galerie;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class AboutActivity extends Activity {
	
	/**
	 * Set once by init from the package info and read later by the email tap handler; it stays
	 * null if the package lookup fails.
	 */
	private String mVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.about_layout);
		super.onCreate(savedInstanceState);
		// init looks up child views, so it must run after setContentView has inflated the layout.
		init();
	}
	
	private void init() {
		ImageView aviaryLogView = (ImageView) findViewById(R.id.aviary_logo);
		aviaryLogView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.aviary.com"));
				// Any failure to start a viewer is caught and ignored, so a tap with no app to
				// handle it does nothing.
				try {
					startActivity(i);
				} catch (Exception e) {
				}
			}
		});
		
		TextView websiteFld = (TextView) findViewById(R.id.web_address_field);
		final String website = getString(R.string.website);
		// The <u> tag underlines the address so the label reads as a link.
		websiteFld.setText(Html.fromHtml("<u>"+website+"</u>"));
		websiteFld.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
                // The scheme is added here because the string resource is shown to the user
                // without one.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"+website));
                try {
					startActivity(i);
				} catch (Exception e) {
				}
			}
		});
		
		TextView versionFld = (TextView) findViewById(R.id.version_field);
		try {
			mVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			// Appends to the label's text from the layout, so the label reads as that text, a
			// space, then the version name.
			String text = versionFld.getText() + " " + mVersion;
			versionFld.setText(text);
		} catch (PackageManager.NameNotFoundException e) {
			// On failure the label keeps its layout text and mVersion stays null.
			e.printStackTrace();
		}

		TextView emailFld = (TextView) findViewById(R.id.support_email_field);
		final String emailID = getString(R.string.support_email);
		emailFld.setText(android.text.Html.fromHtml("<u>"+emailID+"</u>"));
		emailFld.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String subject = getString(R.string.app_name);
					subject += " "+mVersion;
					// Builds lines like "Model: X", "Manufacturer: Y" and "Android Version:
					// release/SDK level", then a blank line left for the user to write in.
					String body = "Model: "+Build.MODEL+"\nManufacturer: "+Build.BRAND+" \nAndroid Version: "+Build.VERSION.RELEASE+"/"+Build.VERSION.SDK_INT+"\n\n"; 
					email(subject, body);
				}
		});
		
	}
	/**
	 * Fills subject, body and the support address into an ACTION_SEND intent, so the user's chosen
	 * mail app opens pre-filled.
	 */
	public void email(String subject, String emailText) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, emailText);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.support_email)});
		try {
			startActivityForResult(emailIntent, 1244);
		} catch (ActivityNotFoundException e) {
			// Shown only when no installed app accepts the send intent.
			Toast.makeText(this, "Could not launch email composer", Toast.LENGTH_SHORT).show();
		}
	}
}
