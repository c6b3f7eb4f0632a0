/*
 * Adapter whose items are PhotoThumb views themselves, so getView returns the stored view for a
 * position instead of building one. The constructor creates a thumb set up as the "more" button,
 * and it stays the last entry because setImages inserts photos ahead of it.
 */
package com.garvedex.galerie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class GalleryPhotoThumbAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<PhotoThumb> mPhotos = new ArrayList<PhotoThumb>();
    private PhotoThumb mAddMoreThumb;

    public GalleryPhotoThumbAdapter(Context context) {

	mContext = context;

	LayoutInflater inflater = (LayoutInflater) mContext
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	mAddMoreThumb = (PhotoThumb) inflater.inflate(R.layout.photo_gallery_item, null);
	mAddMoreThumb.showMoreButton();

	// The list starts with one entry, so getCount is 1 before any photos are added.
	mPhotos.add(mAddMoreThumb);
    }

    // Inserts the photos before the trailing "add more" item.
    public void setImages(ArrayList<PhotoThumb> photos) {
	// Example: adding p1 and p2 to [more] inserts at index 0, giving [p1, p2, more]; a later call
	// adding p3 inserts at index 2, giving [p1, p2, p3, more].
	mPhotos.addAll(mPhotos.size() - 1, photos);
    }

    @Override
    public int getCount() {
	return mPhotos.size();
    }

    @Override
    public Object getItem(int position) {
	// Positions at or past the end yield null instead of throwing, but negative positions still
	// throw.
	return mPhotos.size() > position ? mPhotos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
	return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	// Each position always returns its one stored view instance, and convertView is ignored.
	return mPhotos.get(position);
    }

}
