package com.garvedex.galerie;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * One entry of the photo gallery: a thumbnail of a picked photo, or the "add more" entry.
 */
public class PhotoThumb extends ImageView {

	String mImagePath;

	public PhotoThumb(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageSrc(String path) {
		mImagePath = path;
		// Thumbnails are scaled to 120 by 90. mImagePath is set only here, so the "add more" entry
		// keeps it null.
		setImageBitmap(Image.createScaledBitmap(path, 120, 90));
	}

	public void showMoreButton() {
		setImageResource(R.drawable.add_more);
	}
}
