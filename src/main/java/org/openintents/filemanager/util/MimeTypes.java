/*
 * Maps file extensions to MIME types: callers fill the table with put, then getMimeType pulls the
 * extension from a file name with FileUtils, lowercases it and looks it up.
 */
package org.openintents.filemanager.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class MimeTypes {

    private Map<String, String> mMimeTypes;

    public MimeTypes() {
        super();
        this.mMimeTypes = new HashMap<String, String>();
    }

    /**
     * Lookups use the lowercased file extension as key, so the extension must be lowercase.
     */
    public void put(String extension, String mimeType) {
        this.mMimeTypes.put(extension, mimeType);
    }

    public String getMimeType(String file) {
        String mimeType = null;

        String fileExt = FileUtils.getExtension(file);

        // An empty or null extension skips the lookup, so null is returned, as it also is for an
        // extension never registered.
        if (!TextUtils.isEmpty(fileExt)) {
            String lcExt = fileExt.toLowerCase();

            mimeType = this.mMimeTypes.get(lcExt);
        }
        return mimeType;
    }
}
