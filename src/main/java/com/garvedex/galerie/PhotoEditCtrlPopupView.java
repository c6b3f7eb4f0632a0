/*
 * Wires six buttons in the inflated layout to one click handler. That handler passes the tapped
 * view to a single registered listener, which tells the buttons apart by their ids. The photo
 * editor button can be shown or taken out of layout, so callers can offer editing only where it
 * applies.
 */
package com.garvedex.galerie;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Photo controls popup; each button forwards its view to the one listener.
 */
public class PhotoEditCtrlPopupView extends LinearLayout implements View.OnClickListener {

	public interface PhotoEditCtrlClickListener {
		public void onPhotoEditCtrlsClicked(View v);
	}

	private PhotoEditCtrlClickListener mListener;

	public void setOnEditCtrlsClickListener(PhotoEditCtrlClickListener l) {
		mListener = l;
	}

	public PhotoEditCtrlPopupView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The child buttons exist only once inflation is finished, so they are wired here rather
		// than in the constructor. A layout without one of these ids would make findViewById
		// return null and this call throw.
		findViewById(R.id.edit_image).setOnClickListener(this);
		findViewById(R.id.rotate_image).setOnClickListener(this);
		findViewById(R.id.set_as_cover_image).setOnClickListener(this);
		findViewById(R.id.zoom_in).setOnClickListener(this);
		findViewById(R.id.zoom_out).setOnClickListener(this);
		findViewById(R.id.delete_photo).setOnClickListener(this);
	}

	/**
	 * Shows the photo editor button.
	 */
	public void showPhotoEffectsCtrl() {
		findViewById(R.id.edit_image).setVisibility(View.VISIBLE);
	}

	public void hidePhotoEffectsCtrl() {
		// GONE rather than INVISIBLE frees the button's space, so the remaining controls close up.
		findViewById(R.id.edit_image).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Clicks made before a listener is set are dropped.
		if (mListener != null) {
			mListener.onPhotoEditCtrlsClicked(v);
		}
	}
}
