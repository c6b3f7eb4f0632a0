/*
 * Facebook SDK LoginButton subclass that adds no behavior; its three constructors forward to the
 * matching superclass ones, so it can be inflated from layouts.
 */
package com.garvedex.galerie;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.widget.LoginButton;

public class FBLogin extends LoginButton {

    public FBLogin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    
    public FBLogin(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    
    public FBLogin(Context context) {
	super(context);
    }
    
}
