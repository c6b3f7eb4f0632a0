/*
 * Adapter that previews fonts. Each Text entry gets a freshly inflated layout whose TextView takes
 * that entry's mTypeface, and a selection marker is shown or hidden from mIsSelected.
 */
package com.garvedex.galerie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class GalleryFontPreviewAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with the caller's list, held by reference.
     */
    ArrayList<Text> mFonts = new ArrayList<Text>();
    Context mContext;

    public GalleryFontPreviewAdapter(Context context, ArrayList<Text> fonts) {
	mContext = context;
	mFonts = fonts;
    }

    @Override
    public int getCount() {
	return mFonts.size();
    }

    @Override
    public Object getItem(int position) {
	// Returns null for every position, so selection and lookup go through the position and the
	// caller's list.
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
	// Inflated anew on each call; convertView is not used.
	View layout = inflater.inflate(R.layout.font_preview_layout, null);

	TextView textView = (TextView) layout.findViewById(R.id.text_preview);
	Text text = mFonts.get(position);
	// Only the typeface changes here; the displayed text itself is not set.
	textView.setTypeface(text.mTypeface);

	if (text.mIsSelected) {
	    layout.findViewById(R.id.text_preview_selected).setVisibility(
		    View.VISIBLE);
	}
	else {
	    layout.findViewById(R.id.text_preview_selected).setVisibility(
		    View.GONE);
	}

	return layout;
    }
}
