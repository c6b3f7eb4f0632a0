/*
 * Menu bar inflated from a layout that forwards taps on its four gallery buttons to one listener
 * as the tapped view's id. The click handlers are attached in onFinishInflate, once the children
 * exist, so the layout must contain all four ids.
 */
package com.garvedex.galerie;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class AlbumEditMenu extends RelativeLayout implements
		View.OnClickListener {

	private OnEditMenuClickListener mListener;

	public void setMenuItemClickListener(OnEditMenuClickListener l) {
		mListener = l;
	}

	public AlbumEditMenu(Context context, AttributeSet attrs) {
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
			mListener.onEditMenuItemClick(v.getId());
	}

	private void init() {
		findViewById(R.id.menu_photos_gallery).setOnClickListener(this);
		findViewById(R.id.menu_text_gallery).setOnClickListener(this);
		findViewById(R.id.menu_clip_art_gallery).setOnClickListener(this);
		findViewById(R.id.menu_bg_texture_gallery).setOnClickListener(this);
	}

	public interface OnEditMenuClickListener {
		public void onEditMenuItemClick(int menuItem);
	}
}
