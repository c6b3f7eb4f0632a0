/*
 * Album view menu inflated from a layout that forwards taps on its four buttons (edit, post,
 * share, export to PDF) to one listener as the tapped view's id. The handlers are attached in
 * onFinishInflate, once the child views exist.
 */
package com.garvedex.galerie;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class AlbumViewMenu extends RelativeLayout implements
		View.OnClickListener {

	private AlbumViewMenuClickListener mListener;

	public void setAlbumViewMenuItemClickListener(AlbumViewMenuClickListener l) {
		mListener = l;
	}
	
	public AlbumViewMenu(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	@Override
	public void onClick(View v) {
		// Taps made before a listener is set are dropped.
		if (mListener != null)
			mListener.onAlbumViewMenuItemClick(v.getId());
	}

	private void init() {
		findViewById(R.id.menu_edit_album_page).setOnClickListener(this);
		findViewById(R.id.menu_facebook_post).setOnClickListener(this);
		findViewById(R.id.menu_share_album_page).setOnClickListener(this);
		findViewById(R.id.menu_export_to_pdf).setOnClickListener(this);
	}

	public interface AlbumViewMenuClickListener {
		public void onAlbumViewMenuItemClick(int menuItem);
	}
}
