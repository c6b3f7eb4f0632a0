/*
 * Sign-in stand-in for the Facebook SDK's Session: logging in opens a session here, with no
 * network and no account; logging out closes it.
 */
package com.facebook;

public class Session {

    private static Session sActiveSession;

    private boolean mOpened;

    public static Session getActiveSession() {
        return sActiveSession;
    }

    public static Session openActiveSession() {
        sActiveSession = new Session();
        sActiveSession.mOpened = true;
        return sActiveSession;
    }

    public boolean isOpened() {
        return mOpened;
    }

    public void close() {
        mOpened = false;
    }
}
