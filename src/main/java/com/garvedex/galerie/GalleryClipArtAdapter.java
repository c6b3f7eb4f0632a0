/*
 * Adapter that shows Image entries as clip-art thumbnails. Each position inflates its own preview
 * layout, sets the image's mResourceID as the drawable, and toggles a selection overlay from
 * mIsSelected.
 */
package com.garvedex.galerie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class GalleryClipArtAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The constructor replaces this empty list with its argument, stored by reference rather than
     * copied.
     */
    private ArrayList<Image> mImages = new ArrayList<Image>();


    public GalleryClipArtAdapter(Context context, ArrayList<Image> image) {
	mContext = context;
	mImages = image;
    }


    
    public int getCount() {
	return mImages.size();
    }


    /**
     * No item object or ID is exposed, so callers resolve a position through their own list.
     */
    public Object getItem(int position) {
	return null;
    }


    public long getItemId(int position) {
	return 0;
    }


    
    public View getView(int position, View convertView, ViewGroup parent) {


	LayoutInflater inflater = (LayoutInflater) mContext
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	// convertView is ignored, so each call inflates a new view.
	View view = inflater.inflate(R.layout.clipart_preview_layout, null);

	ImageView clipArtView = (ImageView) view.findViewById(R.id.clipart_preview);

	Image image = mImages.get(position);

	int resID = image.mResourceID;

	clipArtView.setImageResource(resID);

	ImageView clipArtViewSelected = (ImageView) view.findViewById(R.id.clipart_preview_selected);

	// Unselected items use GONE rather than INVISIBLE, so their overlay takes no layout space.
	if (image.mIsSelected) {
	    clipArtViewSelected.setVisibility(View.VISIBLE);
	}
	else {
	    clipArtViewSelected.setVisibility(View.GONE);
	}

	return view;
    }
}
