/*
 * Modal dialog for choosing an ARGB color, with a seek bar and a numeric text field for each of
 * the four channels and a live preview swatch. When the user drags a bar, its value is written
 * into the matching field. Every text change then re-reads all four fields and pushes them back
 * into the bars, and every bar change repaints the preview from the four bar positions. The bars,
 * not the fields, give the final color, which OK hands to the OnColorChangedListener before
 * dismissing; Cancel dismisses without any callback.
 */
package com.garvedex.galerie;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

public class ColorPickerDialog extends Dialog implements
	SeekBar.OnSeekBarChangeListener, TextWatcher, View.OnClickListener {

    /**
     * Receives the chosen color as a packed ARGB int and is called only from the OK button.
     */
    public interface OnColorChangedListener {
	void colorChanged(int color);
    }


    SeekBar mRedSeekBar;
    EditText mRedTextFld;
    SeekBar mGreenSeekBar;
    EditText mGreenTextFld;
    SeekBar mBlueSeekBar;
    EditText mBlueTextFld;
    SeekBar mAlphaSeelBar;
    EditText mAlphaTextFld;

    Button mOK;
    Button mCancel;
    ImageView mColorPreview;

    int mColor;
    /**
     * Channels unpacked from the starting color, used only to seed the bars, fields and preview in
     * onCreate; they are not updated while the user edits.
     */
    int A;
    int R;
    int G;
    int B;

    private OnColorChangedListener mListener;


    public ColorPickerDialog(Context context, OnColorChangedListener listener, int color) {
	super(context);

	mListener = listener;
	mColor = color;

	// For a starting color of 0x80FF0000 this gives A=128, R=255, G=0 and B=0.
	A = Color.alpha(color);
	R = Color.red(color);
	G = Color.green(color);
	B = Color.blue(color);
    }


    // The field R shadows the resource class, so it is referenced by its full name.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(com.garvedex.galerie.R.layout.color_layout);
	setTitle("Set Color");

	mRedSeekBar = (SeekBar) findViewById(com.garvedex.galerie.R.id.red_bar);
	mRedTextFld = (EditText) findViewById(com.garvedex.galerie.R.id.red_text);
	mGreenSeekBar = (SeekBar) findViewById(com.garvedex.galerie.R.id.green_bar);
	mGreenTextFld = (EditText) findViewById(com.garvedex.galerie.R.id.green_text);
	mBlueSeekBar = (SeekBar) findViewById(com.garvedex.galerie.R.id.blue_bar);
	mBlueTextFld = (EditText) findViewById(com.garvedex.galerie.R.id.blue_text);
	mAlphaSeelBar = (SeekBar) findViewById(com.garvedex.galerie.R.id.alpha_bar);
	mAlphaTextFld = (EditText) findViewById(com.garvedex.galerie.R.id.alpha_text);
	mOK = (Button) findViewById(com.garvedex.galerie.R.id.ok);
	mCancel = (Button) findViewById(com.garvedex.galerie.R.id.cancel);
	mColorPreview = (ImageView) findViewById(com.garvedex.galerie.R.id.color_preview);

	mColorPreview.setBackgroundColor(Color.argb(A, R, G, B));

	// Bars and fields are seeded before any listener is attached, so these calls fire no callbacks
	// and cannot start the bar-to-text-to-bar cycle.
	mRedSeekBar.setProgress(R);
	mGreenSeekBar.setProgress(G);
	mBlueSeekBar.setProgress(B);
	mAlphaSeelBar.setProgress(A);

	mRedTextFld.setText(String.valueOf(R));
	mGreenTextFld.setText(String.valueOf(G));
	mBlueTextFld.setText(String.valueOf(B));
	mAlphaTextFld.setText(String.valueOf(A));

	mRedSeekBar.setOnSeekBarChangeListener(this);
	mGreenSeekBar.setOnSeekBarChangeListener(this);
	mBlueSeekBar.setOnSeekBarChangeListener(this);
	mAlphaSeelBar.setOnSeekBarChangeListener(this);

	mRedTextFld.addTextChangedListener(this);
	mGreenTextFld.addTextChangedListener(this);
	mBlueTextFld.addTextChangedListener(this);
	mAlphaTextFld.addTextChangedListener(this);

	mOK.setOnClickListener(this);
	mCancel.setOnClickListener(this);

	// With cancelation off, Back does not close the dialog, so only the OK and Cancel buttons
	// dismiss it.
	setCancelable(false);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	// Only user drags write the text field. Progress set from afterTextChanged arrives with
	// fromUser false, which stops the round trip from recursing.
	if (fromUser) {

	    switch (seekBar.getId()) {
	    case com.garvedex.galerie.R.id.red_bar:
		mRedTextFld.setText(Integer.toString(progress));
		break;
	    case com.garvedex.galerie.R.id.green_bar:
		mGreenTextFld.setText(Integer.toString(progress));
		break;
	    case com.garvedex.galerie.R.id.blue_bar:
		mBlueTextFld.setText(Integer.toString(progress));
		break;
	    case com.garvedex.galerie.R.id.alpha_bar:
		mAlphaTextFld.setText(Integer.toString(progress));
		break;

	    default:
		break;
	    }
	}

	// The preview is rebuilt from all four bars on every change, whichever bar moved.
	mColorPreview.setBackgroundColor(Color.argb(mAlphaSeelBar.getProgress(),
		mRedSeekBar.getProgress(), mGreenSeekBar.getProgress(),
		mBlueSeekBar.getProgress()));
    }

    
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    
    /**
     * Ignores which field changed and resyncs all four bars from their fields on every edit; an
     * empty field maps to 0.
     */
    @Override
    public void afterTextChanged(Editable s) {

	if (!mRedTextFld.getText().toString().equals("")) {
	    
	    // Values above 255 are rewritten to "255". That setText re-enters this watcher, and the
	    // parse below reads the clamped text, so typing 300 leaves both the field and the bar at
	    // 255.
	    if (Integer.parseInt(mRedTextFld.getText().toString()) > 255)
		mRedTextFld.setText("255");
	    
	    mRedSeekBar.setProgress(Integer.parseInt(mRedTextFld.getText()
		    .toString()));
	}
	else {
	    mRedSeekBar.setProgress(0);
	}

	if (!mGreenTextFld.getText().toString().equals("")) {
	    
	    if (Integer.parseInt(mGreenTextFld.getText().toString()) > 255)
		mGreenTextFld.setText("255");
	    
	    mGreenSeekBar.setProgress(Integer.parseInt(mGreenTextFld.getText()
		    .toString()));
	}
	else {
	    mGreenSeekBar.setProgress(0);
	}

	if (!mBlueTextFld.getText().toString().equals("")) {
	    
	    if (Integer.parseInt(mBlueTextFld.getText().toString()) > 255)
		mBlueTextFld.setText("255");
	    
	    mBlueSeekBar.setProgress(Integer.parseInt(mBlueTextFld.getText()
		    .toString()));
	}
	else {
	    mBlueSeekBar.setProgress(0);
	}

	if (!mAlphaTextFld.getText().toString().equals("")) {
	    
	    if (Integer.parseInt(mAlphaTextFld.getText().toString()) > 255)
		mAlphaTextFld.setText("255");
	    
	    mAlphaSeelBar.setProgress(Integer.parseInt(mAlphaTextFld.getText()
		    .toString()));
	}
	else {
	    mAlphaSeelBar.setProgress(0);
	}

    }

    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    
    @Override
    public void onClick(View v) {

	switch (v.getId()) {
	case com.garvedex.galerie.R.id.ok:

	    // A null listener is allowed; OK then only closes the dialog.
	    if (mListener != null) {
		// The result is packed from the bar positions, so a field's text counts only through what
		// afterTextChanged has already pushed into its bar.
		mListener.colorChanged(Color.argb(mAlphaSeelBar.getProgress(),
			mRedSeekBar.getProgress(), mGreenSeekBar.getProgress(),
			mBlueSeekBar.getProgress()));
	    }
	    dismiss();
	    break;

	case com.garvedex.galerie.R.id.cancel:

	    dismiss();
	    break;

	default:
	    break;
	}

    }
}
