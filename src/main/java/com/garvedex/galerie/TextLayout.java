/*
 * Provides a panel that edits one Text object in place: typing in the text or size field, toggling
 * bold or picking a color writes straight into the shared Text and then passes that same object to
 * the registered listener. Views are bound in onFinishInflate, so the layout must be inflated from
 * XML containing the expected ids. setDefaults must run before any click or color callback,
 * because those paths use mText without a null check.
 */
package com.garvedex.galerie;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvedex.galerie.ColorPickerDialog.OnColorChangedListener;

public class TextLayout extends LinearLayout implements OnClickListener, OnColorChangedListener{
	
	EditText mTextField, mTextSizeField;
	Button mBoldBtn;
	ImageView mColorBtn;
	Text mText;
	boolean mIsBold = false;
	/**
	 * Last size parsed from the size field; it changes only when the field is non-empty.
	 */
	int mSize;

	public static interface TextLayoutListener {
		void onTextChange(Text text);
	}
	
	private TextLayoutListener mListener;
	
	public void setTextLayoutListener(TextLayoutListener listener) {
		mListener = listener;
	}
	
	public TextLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	/**
	 * Set by colorChanged, but the dialog is seeded from mText.mColor rather than from this field.
	 */
	int mColor = Color.BLACK;
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_style_bold:
			// The toggle reads the current state from mText, not mIsBold, so the button always
			// flips whatever style the Text carries; the pressed state shows the new style.
			mIsBold = !mText.mIsBold;
			mBoldBtn.setPressed(mIsBold);
			mText.mIsBold = mIsBold;
			break;
			
		case R.id.text_color:
			// select color dialog
			new ColorPickerDialog(getContext(), this, mText.mColor).show();
			break;

		default:
			break;
		}
		// Runs after every click, including the color button, so the style is reapplied and the
		// listener notified before a color is even chosen.
		mText.setStyle(mIsBold);
		notifyChange();
	}

	private void init() {
		mTextField = (EditText) findViewById(R.id.text_edit_field);
		mTextSizeField = (EditText) findViewById(R.id.text_size);
		mBoldBtn = (Button) findViewById(R.id.text_style_bold);
		mColorBtn = (ImageView) findViewById(R.id.text_color);
		
		mBoldBtn.setOnClickListener(this);
		mColorBtn.setOnClickListener(this);
		mTextField.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (mText != null) {
					mText.mText = mTextField.getText().toString();
					notifyChange();
				}

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		mTextSizeField.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String size = mTextSizeField.getText().toString();
				if (!TextUtils.isEmpty(size)) {
					// Text that is not a whole number, such as a lone "-" or a value beyond int
					// range, makes this constructor throw NumberFormatException.
					mSize = new Integer(size);
					if (mText != null) {
						mText.setTextSize(mSize);
					}
					notifyChange();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	public void setDefaults(Text text) {
		mText = text;
		// Resyncing matters because a color click applies setStyle(mIsBold); without it, the
		// previous Text's bold state would be applied.
		mIsBold = mText.mIsBold;
		// Setting both fields fires their watchers, so the listener is notified while defaults
		// load. The size field gets the decimal form, e.g. 24 becomes "24".
		mTextField.setText(mText.mText);
		mTextSizeField.setText("" + mText.mSize);
	}
	
	private void notifyChange() {
		if (mListener != null) {
			// The live Text instance is passed each time, not a copy, so listeners see every later
			// edit too.
			mListener.onTextChange(mText);
		}
	}

	@Override
	public void colorChanged(int argb) {
		mColor = argb;
		mText.setTextColor(argb);
		notifyChange();
	}
}
