/*
 * Holds one album's stored fields together with the inflated cover view that shows it. The cover
 * is built by the Context constructor or by createCover. The no-argument constructor leaves it
 * null, so createCover must run before getCover, getCoverHeight or setTitleView are used.
 */
package com.garvedex.galerie;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;

class Album {
	public long mID;
	public String mCoverImagePath;
	public String mName;
	public long mDateCreated;
	public String mDescription;
	public int mPages;
	
	/**
	 * Set only through setPageNumber and kept separate from mPages.
	 */
	private int mCoverPageNumber;

	private AlbumCover mAlbumCover;

	public Album() {
	}

	public Album (Context context) {
		LayoutInflater li = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		mAlbumCover = (AlbumCover) li.inflate(R.layout.album_cover_layout, null);
	}

	public void createCover(Context context, String coverImagePath) {
		LayoutInflater li = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		mAlbumCover = (AlbumCover) li.inflate(R.layout.album_cover_layout, null);
		// A null or empty path leaves the cover layout's own default image in place.
		if(!TextUtils.isEmpty(coverImagePath)) {
			mAlbumCover.setCoverImage(coverImagePath);
		}

	}

	public AlbumCover getCover() {
		return mAlbumCover;
	}

	public int getCoverHeight() {
		// A View reports height 0 until it has been laid out.
		return mAlbumCover.getHeight();
	}	
	
	public void setPageNumber(int pageNumber) {
		mCoverPageNumber = pageNumber;
	}

	public int getCoverPageNumber() {
		return mCoverPageNumber;
	}
	
	public void setTitleView(String title) {
		mAlbumCover.setTitle(title, Color.WHITE);
	}

}
