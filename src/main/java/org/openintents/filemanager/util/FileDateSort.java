/*
 * Sorts IconifiedText entries by mLastModifiedDate in reverse of its natural order; a null entry
 * or null date makes the pair compare as equal.
 */
package org.openintents.filemanager.util;

import java.util.Comparator;

import org.openintents.filemanager.IconifiedText;

public class FileDateSort implements Comparator<IconifiedText> {

    public int compare(IconifiedText f0, IconifiedText f1) {
        if (f1 != null && f0 != null) {
            if (f1.mLastModifiedDate != null && f0.mLastModifiedDate != null) {
                // Calling compareTo on f1 rather than f0 is what reverses the order.
                return f1.mLastModifiedDate.compareTo(f0.mLastModifiedDate);
            }
        }
        return 0;
    }
}
