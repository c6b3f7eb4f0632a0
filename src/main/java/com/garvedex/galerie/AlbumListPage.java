/*
 * Adds album covers to the layout's album_holder, each tagged with its album id and given a
 * gravity that cycles centre, left, right. The counter POSITION is static, so all pages share it,
 * and it is reset to 0 whenever a page finishes inflating, so each newly inflated page begins
 * centred.
 */
package com.garvedex.galerie;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class AlbumListPage extends RelativeLayout {
	static int POSITION = 0;
	LinearLayout mHolder;
	int [] gravity = {Gravity.CENTER, Gravity.LEFT, Gravity.RIGHT};
	boolean mIsLeftAligned = true;

	public AlbumListPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		POSITION = 0; //reset position
		mHolder = (LinearLayout) findViewById(R.id.album_holder);
	}

	public void addAlbum(Album album) {
		addAlbumView(album.getCover(), album.mID);
	}

	public void addAlbum(ArrayList<Album> albums) {
		for(Album album : albums) {
			addAlbumView(album.getCover(), album.mID);
		}
	}

	private void addAlbumView(AlbumCover cover, long tag) {
		// Wraps after index 2: the values 0, 1, 2, 0 give CENTER, LEFT, RIGHT, CENTER.
		POSITION  = POSITION > 2 ? 0 : POSITION;
		cover.setGravity(gravity[POSITION]);
		mIsLeftAligned = !mIsLeftAligned;
		cover.setTag(Long.valueOf(tag));
		mHolder.addView(cover);
		POSITION++;
	}
	
	public void removeAllChildren() {
		mHolder.removeAllViews();
	}
}
