/*
 * Shows an album cover inflated from XML, fills in its image and title, and reports taps and long
 * presses to one registered listener. After inflation the view becomes its own click and
 * long-click handler. Each event passes the view's tag, cast to Long, to the listener as the album
 * id, so whoever shows a cover must tag it with a Long. setCoverImage and setDefaultCover scale a
 * bitmap to the size of a mask drawable, then show the image together with a hole view.
 */
package com.garvedex.galerie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

/**
 * Custom view to provide support for complex layout for each album cover.
 */
public class AlbumCover extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {
	
	public interface AlbumClickListener {
		public void onAlbumClicked(Long id);
		public void onAlbumLongClicked(Long id);
	};

	/**
	 * Only one listener is held; while it is null, taps and long presses are ignored.
	 */
	private AlbumClickListener mListener;
    public void setAlbumClickListener(AlbumClickListener listener) {
        mListener = listener;
    }

	public AlbumCover(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Done once inflation finishes, so every cover built from the layout handles its own taps
		// without further setup.
		setLongClickable(true);
		setOnClickListener(this);
		setOnLongClickListener(this);
	}


	/* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
	public void onClick(View v) {
		if(mListener != null) {
			// The tag must be a Long or null; any other tag type throws ClassCastException here.
			mListener.onAlbumClicked((Long)v.getTag());
		}
	}

	/* (non-Javadoc)
     * @see android.view.View.OnLongClickListener#onLongClick(android.view.View)
     */
    public boolean onLongClick(View v) {
		if(mListener != null) {
			mListener.onAlbumLongClicked((Long)v.getTag());
		}
    		
		// Returning true consumes the long press, so no plain click follows it.
		return true;
    }

    /**
     * Shows the untitled album label.
     */
	public void setAsUntitledAlbum(){
		findViewById(R.id.album_untitled).setVisibility(View.VISIBLE);
	}
	
	public void showCreateText(){
	}
	
	/**
	 * 
	 * @param imageUri path of the image file to be set.
	 */
	public void setCoverImage(String imageUri){
	    ImageView coverImage = (ImageView)findViewById(R.id.album_cover_image);
	    Bitmap bitmap = BitmapFactory.decodeFile(imageUri);
	    // The mask bitmap is decoded only to supply the target width and height.
	    Bitmap maskBmp = BitmapFactory.decodeResource(getResources(), R.drawable.album_bg_null);
		// extractThumbnail center-crops and scales the source to exactly the mask's width and
		// height.
		Bitmap newbmp = ThumbnailUtils.extractThumbnail(bitmap, maskBmp.getWidth(), maskBmp.getHeight());
        if(newbmp != null) {
    		coverImage.setImageBitmap(newbmp);
    		maskBmp.recycle();
    		bitmap.recycle();
        } else {
    		// When no thumbnail was produced, the image view loads the file itself through a file
    		// Uri.
    		coverImage.setImageURI(Uri.fromFile(new File(imageUri)));
        }
	    coverImage.setVisibility(View.VISIBLE);
		// The hole view is revealed together with the image.
		findViewById(R.id.cover_bg_hole).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Sets the default cover image.
	 */
	public void setDefaultCover(){
	    ImageView coverImage = (ImageView)findViewById(R.id.album_cover_image);
	    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.album_def_cover);
	    Bitmap maskBmp = BitmapFactory.decodeResource(getResources(), R.drawable.album_bg_null);
		Bitmap newbmp = ThumbnailUtils.extractThumbnail(bitmap, maskBmp.getWidth(), maskBmp.getHeight());
        // If no thumbnail comes back, the image view keeps whatever it showed before, yet it is
        // still made visible below.
        if(newbmp != null) {
    		coverImage.setImageBitmap(newbmp);
    		maskBmp.recycle();
    		bitmap.recycle();
        }
	    coverImage.setVisibility(View.VISIBLE);
		findViewById(R.id.cover_bg_hole).setVisibility(View.VISIBLE);
	}
	

	public void setTitle(String title, int textColor) {
		TextView titleView = (TextView)findViewById(R.id.cover_title_field);
		titleView.setText(title);
	    titleView.setTextColor(textColor);
	}
}
