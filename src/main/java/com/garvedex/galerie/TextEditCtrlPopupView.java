/*
 * Wires the edit and delete buttons to one handler, which forwards the tapped view to a single
 * listener that tells them apart by id. Clicks made while no listener is set are ignored.
 */
package com.garvedex.galerie;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Text controls popup (edit, delete); each button forwards its view to the one listener.
 */
public class TextEditCtrlPopupView extends LinearLayout implements View.OnClickListener {

	public interface TextEditCtrlClickListener {
		public void onTextEditCtrlsClicked(View v);
	}

	private TextEditCtrlClickListener mListener;

	public void setOnEditCtrlsClickListener(TextEditCtrlClickListener l) {
		mListener = l;
	}

	public TextEditCtrlPopupView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// Wired after inflation, when the child buttons exist.
		super.onFinishInflate();
		findViewById(R.id.edit_text).setOnClickListener(this);
		findViewById(R.id.delete_text).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			mListener.onTextEditCtrlsClicked(v);
		}
	}
}
