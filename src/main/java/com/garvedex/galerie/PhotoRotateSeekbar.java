package com.garvedex.galerie;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Seek bar over 0..360 degrees that reports the angle while it moves and once it is released.
 */
public class PhotoRotateSeekbar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

	public interface PhotoRotateSeekbarListener {
		public void onRotate(float degrees);
		public void onRotationComplete(float degrees);
	}

	private PhotoRotateSeekbarListener mListener;

	public PhotoRotateSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Progress is whole degrees, 0 to 360.
		setMax(360);
		setOnSeekBarChangeListener(this);
	}

	public void setSeekbarListener(PhotoRotateSeekbarListener l) {
		mListener = l;
	}

	/**
	 * Puts the bar at the photo's current angle.
	 */
	public void setPrvsRotationAngle(float degrees) {
		// The fraction is dropped: 89.7 puts the bar at 89. setProgress calls onProgressChanged
		// when the value changes, so the listener also gets onRotate.
		setProgress((int) degrees);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// fromUser is ignored, so moves made in code rotate the photo as well.
		if (mListener != null) {
			mListener.onRotate(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (mListener != null) {
			// Sent only when a drag is released, never after setProgress.
			mListener.onRotationComplete(getProgress());
		}
	}
}
