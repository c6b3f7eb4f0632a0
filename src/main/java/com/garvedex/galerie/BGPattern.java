/*
 * Background pattern choice holding icon and background resource ids for an album page. Both
 * constructors give it a fresh id from Constants.generateID for saving.
 */
package com.garvedex.galerie;

public class BGPattern {
	int mBGResID;
	int mIconResID;
	int mMapId;
	boolean mIsSelected = false;
	int mAlbumPageNumber;
	long mAlbumId;
	/**
	 * ID for saving to DB
	 */
	long mID;
		
	public BGPattern() {
		mID = Constants.generateID();
	}
	
	public BGPattern(int resID, int bgResID,  int mapId, boolean isSelected) {
		this.mIconResID = resID;
		this.mBGResID = bgResID;
		mIsSelected = isSelected;
		mMapId = mapId;
		mID = Constants.generateID();
	}
}
