/*
 * Replaces the drawer's measuring so that its height is the sum of its handle and content heights,
 * each measured without a height limit.
 */
package com.garvedex.galerie;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

/**
 * A vertical SlidingDrawer whose height wraps its handle and content instead of filling the
 * parent.
 */
public class WrappingSlidingDrawer extends SlidingDrawer {

	public WrappingSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View handle = getHandle();
		View content = getContent();
		// UNSPECIFIED lets each child take its natural height while width still follows the
		// parent's spec. For example, a 40 px handle and 200 px content give 240, which is not
		// clamped to the parent.
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		measureChild(handle, widthMeasureSpec, unspecified);
		measureChild(content, widthMeasureSpec, unspecified);
		int height = handle.getMeasuredHeight() + content.getMeasuredHeight();
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}
}
