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
     * Lookups use the lowercased file extension as key, so the first argument must be a lowercase
     * extension.
     */
    public void put(String mimeType, String extensions) {
        this.mMimeTypes.put(mimeType, extensions);
    }

    public String getMimeType(String file) {
        String mimeType = null;

        String fileExt = FileUtils.getExtension(file);

        // A name without an extension, or an unknown extension, yields null.
        if (!TextUtils.isEmpty(fileExt)) {
            String lcExt = fileExt.toLowerCase();

            mimeType = this.mMimeTypes.get(lcExt);
        }
        return mimeType;
    }
}
