/*
 * Navigation popup inflated from a layout that forwards taps on its five buttons (previous, next,
 * add, remove, set as cover) to one listener as the tapped view's id. The click handlers are
 * attached in onFinishInflate, so the layout must contain every one of these ids.
 */
package com.garvedex.galerie;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class AlbumNavPopupView extends RelativeLayout implements
		View.OnClickListener {

	private NavigationItemClickListener mListener;

	public void setNavigationItemClickListener(NavigationItemClickListener l) {
		mListener = l;
	}

	public AlbumNavPopupView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		findViewById(R.id.nav_prvs_page).setOnClickListener(this);
		findViewById(R.id.nav_next_page).setOnClickListener(this);
		findViewById(R.id.nav_add_page).setOnClickListener(this);
		findViewById(R.id.nav_rem_page).setOnClickListener(this);
		findViewById(R.id.nav_set_as_cover).setOnClickListener(this);
	}

	public interface NavigationItemClickListener {
		public void onNavigationItemClicked(int menuItemId);
	}

	@Override
	public void onClick(View v) {
		// Taps made before a listener is set are dropped.
		if (mListener != null) {
			mListener.onNavigationItemClicked(v.getId());
		}
	}
}
