/*
 * Help screen with an underlined "see more" link that opens Constants.HELP_URL in a viewing app.
 * If the layout contains an ad view, the screen also loads a banner ad. The ad holder is made
 * visible only in onAdLoaded, so it is shown only after an ad has actually arrived.
 */
package com.garvedex.galerie;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class HelpActivity extends Activity {

    private AdView mAdView;
    private LinearLayout mAdHolder;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.help_layout);


	TextView websiteFld = (TextView) findViewById(R.id.see_more_fld);

	String website = getString(R.string.see_more);

	// Wrapping the text in <u> and parsing it as HTML makes the link text appear underlined.
	websiteFld.setText(Html.fromHtml("<u>" + website + "</u>"));
	websiteFld.setOnClickListener(new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {

		Intent i = new Intent(Intent.ACTION_VIEW, Uri
			.parse(Constants.HELP_URL));
		// Any failure to start the viewer, such as no app handling the URL, is swallowed, so the
		// tap then does nothing.
		try {
		    startActivity(i);
		}
		catch (Exception e) {

		}
	    }
	});


	loadAds();
    }
    
    private void loadAds() {

	// onCreate already runs on the UI thread, so the Runnable runs immediately.
	this.runOnUiThread(new Runnable() {
	    
	    @Override
	    public void run() {

		mAdView = (AdView) findViewById(R.id.adView);

		// Layouts without an adView skip ad loading entirely.
		if (mAdView != null) {
		    mAdView.setVisibility(View.VISIBLE);
		    AdRequest adRequest = new AdRequest.Builder().build();

		    // Start loading the ad in the background.
		    mAdView.loadAd(adRequest);

		    // The listener is attached after loadAd is called and makes ad_holder visible once the
		    // ad arrives.
		    mAdView.setAdListener(new AdListener() {
			
			@Override
			public void onAdLoaded() {
			    super.onAdLoaded();
			    findViewById(R.id.ad_holder).setVisibility(
				    View.VISIBLE);
			}
		    });
		}
	    }
	});
    }
}
