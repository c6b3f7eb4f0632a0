/*
 * Replacement for the OpenIntents file manager's IconifiedText: one list item with its text, the
 * path of its file, an icon, a selection flag and the file's last modified date.
 */
package org.openintents.filemanager;

import android.graphics.drawable.Drawable;

import java.util.Date;

public class IconifiedText {

    private final String mText;
    private final String mPath;
    private Drawable mIcon;
    private boolean mSelected;

    /**
     * Null when the date is not known.
     */
    public Date mLastModifiedDate;

    public IconifiedText(String text, String path, Drawable icon) {
        mText = text;
        mPath = path;
        mIcon = icon;
    }

    public String getText() {
        return mText;
    }

    public String getPath() {
        return mPath;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }
}
