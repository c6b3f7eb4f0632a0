package com.garvedex.galerie;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A text on an album page, or an entry of the font gallery. The setters keep the fields and
 * mPaint, which AlbumCanvas draws with, in step.
 */
public class Text {
	long mID;
	int mMapId;
	long mAlbumId;
	int mAlbumPageNumber;
	String mText;
	/**
	 * Default text size in pixels. It reaches mPaint only through setTextSize.
	 */
	int mSize = 30;
	String mTypefaceName;
	boolean mIsBold;
	boolean mIsItalic;
	int mLeft;
	int mTop;
	int mColor = Color.BLACK;
	int mScreenWidth;
	int mScreenHeight;
	Typeface mTypeface;
	boolean mIsSelected;
	Context mContext;
	Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	int mWidth;
	int mHeight;

	/**
	 * Read back from the database, which fills in the fields.
	 */
	public Text() {
	}

	/**
	 * A font gallery entry.
	 */
	public Text(Typeface typeface, int mapId, boolean selected) {
		mMapId = mapId;
		mIsSelected = selected;
		// setTypeface also calls setStyle, so the paint gets this face with the current bold flag.
		setTypeface(typeface);
	}

	/**
	 * A new text on the canvas, with its own ID so it is saved as its own row.
	 */
	public Text(int left, int top) {
		mID = Constants.generateID();
		mLeft = left;
		mTop = top;
		// The defaults are passed through the setters so mPaint carries them too. The field
		// initialisers alone leave the paint at its own size and colour.
		setTextSize(mSize);
		setTextColor(mColor);
	}

	public void setTypeface(Typeface typeface) {
		mTypeface = typeface;
		// Reapplies the bold flag, so changing the face keeps the style.
		setStyle(mIsBold);
	}

	public void setTextColor(int color) {
		mColor = color;
		mPaint.setColor(color);
	}

	public void setStyle(boolean bold) {
		mIsBold = bold;
		// With a null mTypeface, Typeface.create uses the default family in this style.
		mPaint.setTypeface(Typeface.create(mTypeface, bold ? Typeface.BOLD : Typeface.NORMAL));
	}

	public void setTextSize(int size) {
		mSize = size;
		mPaint.setTextSize(size);
	}
}
