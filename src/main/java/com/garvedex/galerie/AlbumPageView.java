/*
 * Container view whose album_page_holder receives AlbumPage views. The holder is looked up in
 * onFinishInflate, so addAlbumPage and removeAllChildren work only on an instance inflated from a
 * layout that contains it.
 */
package com.garvedex.galerie;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class AlbumPageView extends RelativeLayout {

	LinearLayout mHolder;
	
	public AlbumPageView(Context context) {
		super(context);
	}

	public AlbumPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AlbumPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mHolder = (LinearLayout) findViewById(R.id.album_page_holder);
	}

	public void addAlbumPage(AlbumPage album) {
		mHolder.addView(album);
	}
	
	public void removeAllChildren() {
		mHolder.removeAllViews();
	}
}
