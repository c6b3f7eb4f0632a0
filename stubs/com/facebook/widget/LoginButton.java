/*
 * Sign-in stand-in for the Facebook SDK's LoginButton: a button that opens the stand-in Session
 * when tapped, and closes it when tapped again.
 */
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;

public class LoginButton extends Button implements View.OnClickListener {

    public LoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginButton(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOnClickListener(this);
        showState();
    }

    @Override
    public void onClick(View v) {
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {
            session.close();
        } else {
            // The SDK's button goes through a login dialog first; here the session is already open
            // when this returns.
            Session.openActiveSession();
        }
        showState();
    }

    private void showState() {
        Session session = Session.getActiveSession();
        setText(session != null && session.isOpened() ? "Log out" : "Log in with Facebook");
    }
}
