/*
 * Plain holder for one album page's images, clip art, texts and background, filled page by page
 * for PDF export.
 */
package com.garvedex.galerie;

import android.content.Context;

import java.util.ArrayList;

public class AlbumPageData {
	String mDescription;
	String mTitle;
	ArrayList<Image> mImages = new ArrayList<Image>();
	ArrayList<Text> mTexts = new ArrayList<Text>();
	ArrayList<Image> mCliparts = new ArrayList<Image>();
	BGPattern mBGPattern;
	Context mContext;
	
}
