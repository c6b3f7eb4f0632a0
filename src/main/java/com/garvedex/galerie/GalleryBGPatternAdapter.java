/*
 * Adapter that shows BGPattern entries as background swatches. For each position it inflates a
 * preview, maps the pattern's mMapId to a drawable in Constants.mBGPatterIds, and shows a
 * selection overlay when mIsSelected is set. The list is held by reference, so getView always
 * reads the caller's current entries.
 */
package com.garvedex.galerie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class GalleryBGPatternAdapter extends BaseAdapter {

    ArrayList<BGPattern> mPatterns;
    Context mContext;

    public GalleryBGPatternAdapter(ArrayList<BGPattern> patterns,
	    Context context) {
	mPatterns = patterns;
	mContext = context;
    }

    
    @Override
    public int getCount() {
	return mPatterns.size();
    }

    
    /**
     * No item object is exposed: getItem is always null and getItemId always 0, so click handlers
     * must look up the position in the caller's list.
     */
    @Override
    public Object getItem(int position) {
	return null;
    }

    
    @Override
    public long getItemId(int position) {
	return 0;
    }


    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


	LayoutInflater inflater = (LayoutInflater) mContext
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	// convertView is never reused; every call inflates a fresh layout.
	View view = inflater.inflate(R.layout.bg_preview_layout, null);


	ImageView bgView = (ImageView) view.findViewById(R.id.bg_preview);

	BGPattern pattern = mPatterns.get(position);

	// mMapId is the index into the predefined pattern resource IDs.
	
	int resID = Constants.mBGPatterIds[pattern.mMapId];

	// An mMapId outside 0 to 24 throws an ArrayIndexOutOfBoundsException on the lookup above,
	// because the table has 25 entries.
	bgView.setBackgroundResource(resID);

	ImageView bgViewSelected = (ImageView) view.findViewById(R.id.bg_preview_selected);

	if (pattern.mIsSelected) {
	    bgViewSelected.setVisibility(View.VISIBLE);
	}
	else {
	    bgViewSelected.setVisibility(View.GONE);
	}

	return view;
    }

}
