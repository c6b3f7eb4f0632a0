/*
 * Loads the native hpdf library on class load and declares a native text-drawing method.
 */
package org.talvelor;

public class talvelorPDFNative {

	static {
		System.loadLibrary("hpdf");
	}

	public native boolean textOut(float x, float y, String text, String font);
}
