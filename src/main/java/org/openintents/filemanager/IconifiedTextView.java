package org.openintents.filemanager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvedex.galerie.R;

/**
 * View that displays a IconifiedText to the user. This version is
 * text with a graphical bullet on the left.
 */
public class IconifiedTextView extends LinearLayout {
	private TextView mText;
	private ImageView mIcon;
	private ImageView mSelIndicator;
	
	/** Flag indicating the selection status of this view. */
	private boolean mIsSelected = false;
	
	/**
	 * @param context the Context required for all views
	 */
	public IconifiedTextView(Context context) {
		super(context);
	}
	
	/**
	 * @param context the Context required for all views
	 */
	public IconifiedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * @param context the Context required for all views
	 * @param aIconifiedText not used
	 */
	public IconifiedTextView(Context context, IconifiedText aIconifiedText) {
		super(context);
		LayoutInflater inflater = 
			(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.filelist_item, this, true);
		
	}

	/** Looks up the child views once the layout has been inflated. */
	@Override
	protected void onFinishInflate() {
		mIcon = (ImageView) findViewById(R.id.icon);
		mText = (TextView) findViewById(R.id.text);
		mSelIndicator = (ImageView) findViewById(R.id.checkbox);
		super.onFinishInflate();
	}

	/**
	 * Set the text for this view and update the selection indicator
	 * @param words the words to set
	 */
	public void setText(String words) {
		mText.setText(words);
		// The indicator follows the flag stored by setSelected, so setSelected must come before
		// setText.
		if(mIsSelected){
			mSelIndicator.setVisibility(VISIBLE);
		}else{
			mSelIndicator.setVisibility(GONE);
		}
	}
	
	/**
	 * Set the icon for this view
	 * @param bullet the image to use
	 */
	public void setIcon(Drawable bullet) {
		mIcon.setImageDrawable(bullet);
	}

	/** 
	 * Stores the selection state; the indicator is updated by setText.
	 * @param value The selection value for the item
	 */
	@Override
	public void setSelected(boolean value){
		mIsSelected = value;
	}
	
	/** 
	 * @return Whether this item has been selected. 
	 */
	@Override
	public boolean isSelected(){
		return mIsSelected;
	}
}
