/*
 * Holds one picture on an album page: its source (a drawable resource ID, or a file path when
 * mPath is not empty), a scaled thumbnail with a border bitmap, and its position, rotation,
 * z-order and colour filter. Thumbnails are built by reading the image bounds first, decoding with
 * subsampling, then scaling with a centre-fit matrix so the aspect ratio is kept. Zooming and
 * rotate() rebuild the thumbnail from the source at mWidth by mHeight. A filter chosen in
 * mFilterValue is either set on mPaint for drawing or written into the pixels by applyFilter().
 * mContext must be assigned before any resource decode or createBorderBG(), and release() frees
 * both bitmaps.
 */
package com.garvedex.galerie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class Image implements Comparable {

	Bitmap mThumbnail;
	Bitmap mBorderBG;

	/**
	 * Drawable used as the source whenever mPath is empty.
	 */
	int mResourceID;
	/**
	 * Current thumbnail size; it is also the target size whenever the thumbnail is rebuilt from
	 * its source.
	 */
	int mWidth;
	int mHeight;
	String mPath;
	String mEditedImagePath;
	/**
	 * Angle in degrees, read by rotate() and getMidPoint().
	 */
	float mRotationAngle = 0f;
	/**
	 * Top-left position, used as the origin for rotation and the midpoint.
	 */
	int mLeft = 0;
	int mTop = 0;
	int mRight;
	int mBottom;
	/**
	 * Sort key for compareTo.
	 */
	int mZorder = 0;
	long mID;
	int mMimeType;
	boolean mIsSelected = false;
	long mCreationDate;
	String mTitle;
	float mRotationDegrees;
	int mOriginalWidth;
	int mOriginalHeight;
	int mMapId;
	float mDx;
	float mDy;
	Matrix mTransformMatrix;
	Matrix mTransformMatrixBG;
	float mPositionX;
	float mPositionY;
	Context mContext;
	int mScreenWidth;
	int mScreenHeight;
	Paint mPaint;
	/**
	 * 0 means no filter, otherwise one of the Constants.FILTER_* values that applyFilter() acts
	 * on.
	 */
	int mFilterValue;
	long mAlbumId;
	int mScaleFactor;
	int mCenterX;
	int mCenterY;
	long mAlbumPageNumber;
	Paint mBGPaint;
	long mDateCreated;
	long mAddedDate;

	public Image() {
		mTransformMatrix = new Matrix();
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setFilterBitmap(true);

		mBGPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBGPaint.setFilterBitmap(true);

		mTransformMatrixBG = new Matrix();
		mFilterValue = 0;
	}

	/**
	 * The object ID is kept as mMapId, while mID gets a new value from Constants.generateID().
	 */
	public Image(int resID, int objectID, boolean selected) {

		mTransformMatrix = new Matrix();
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setFilterBitmap(true);

		mBGPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBGPaint.setFilterBitmap(true);

		mTransformMatrixBG = new Matrix();

		mResourceID = resID;
		mIsSelected = selected;
		mMapId = objectID;
		mID = Constants.generateID();
		mFilterValue = 0;
	}

	/**
	 * Takes its size from the decoded resource; if decoding returns null, mWidth and mHeight keep
	 * their old values.
	 */
	public void createThumbFromResource() {
		mThumbnail = BitmapFactory.decodeResource(mContext.getResources(),
				mResourceID);
		if (mThumbnail != null) {
			mWidth = mThumbnail.getWidth();
			mHeight = mThumbnail.getHeight();
		}
	}

	/**
	 * mWidth and mHeight are not changed here, so they can differ from the centre-fitted bitmap's
	 * real size.
	 */
	public void createThumbFromResource(int width, int height) {
		// Since the individual thumbnail is to be resized later, we need to
		// first dispose off the original created during input initialization
		if (mThumbnail != null) {
			mThumbnail.recycle();
			mThumbnail = null;
		}
		// Now recreate the thumbnail.
		mThumbnail = createScaledBitmap(mResourceID, width, height);
	}

	/**
	 * A null or empty mPath returns early and keeps the old thumbnail. If the file cannot be read,
	 * the thumbnail is left null and the size and border keep their old values.
	 */
	public void createThumbnail(int width, int height) {
		if (TextUtils.isEmpty(mPath))
			return;
		// Since the individual thumbnail is to be resized later, we need to
		// first dispose off the original created during input initialization
		if (mThumbnail != null) {
			mThumbnail.recycle();
			mThumbnail = null;
		}
		// Now recreate the thumbnail.
		mThumbnail = createScaledBitmap(mPath, width, height);
		if (mThumbnail != null) {
			mWidth = mThumbnail.getWidth();
			mHeight = mThumbnail.getHeight();
			createBorderBG();
		}
	}

	/**
	 * The border is scaled to the thumbnail size plus 10 pixels each way, so the thumbnail can sit
	 * inside it with a 5 pixel margin when centred. mWidth and mHeight must already hold the new
	 * size.
	 */
	public void createBorderBG() {
		if (mBorderBG != null) {
			if (!mBorderBG.isRecycled())
				mBorderBG.recycle();
		}
		mBorderBG = null;
		Bitmap border = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.photo_border_bg);
		mBorderBG = Bitmap.createScaledBitmap(border, mWidth
				+ 10, mHeight + 10, true);
		// createScaledBitmap can return its input when the size is unchanged, so the decoded
		// source is recycled only when it is a different bitmap.
		if (border != mBorderBG)
			border.recycle();

	}

	/**
	 * Samples by the short side: a 4000x3000 image asked for 400x300 has width above height, so it
	 * gets round(3000/300) = 10.
	 */
	private int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			if (width > height)
				inSampleSize = Math.round((float) height / (float) reqHeight);
			else
				inSampleSize = Math.round((float) width / (float) reqWidth);
		}
		return inSampleSize;
	}

	/**
	 * Scales a file larger than 900000 bytes down by a whole-number factor and writes it as a JPEG
	 * to temp.jpg in the public Pictures folder. Each call writes over that file. An empty result
	 * means no new file was written, either because the file was small enough or because writing
	 * failed.
	 */
	public static String resizeImage(String imagePath) {
		String newImagePath = "";

		File imgFile = new File(imagePath);
		long imageSize = imgFile.length();
		long maxSize = 900000;
		Log.d("ABCD", "initial imageSize: " + imageSize);
		Log.d("ABCD", "imageSize: " + imageSize + " path: " + imagePath);
		if (imageSize > maxSize) {

			Log.d("ABCD", "image too large. resizing image...");
			// For example, 2000000 bytes gives 2000000/900000 + 1 = 3, so a 3000x2000 photo is
			// stored at 1000x666.
			long times = imageSize / maxSize + 1;
			// Get the dimensions of the image
			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			// Only the bounds are read here, so no pixel memory is used before the real decode.
			bmOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, bmOptions);
			int photoW = bmOptions.outWidth;
			int photoH = bmOptions.outHeight;
			bmOptions.inJustDecodeBounds = false;

			Bitmap bmp = BitmapFactory.decodeFile(imagePath, bmOptions);
			Bitmap newBmp = Bitmap.createScaledBitmap(bmp,
					(int) (photoW / times), (int) (photoH / times), true);

			FileOutputStream out = null;
			File dst = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "temp.jpg");
			try {
				out = new FileOutputStream(dst.getAbsolutePath());
				newBmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
				newImagePath = dst.getAbsolutePath();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (out != null) {
						out.close();
					}
					Log.d("ABCD", "final imageSize: " + dst.length());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Both bitmaps are freed after the JPEG is written.
			newBmp.recycle();
			bmp.recycle();

			Log.d("ABCD", "times: " + times + " w: " + photoW + " h: "
					+ photoH);
		} else {
			Log.d("ABCD", "not resizing image");
		}

		return newImagePath;
	}

	/**
	 * Returns a bitmap that fits inside newWidth by newHeigth with the aspect ratio kept, or null
	 * on an IOException. Both target sizes must be above zero, because they are used as divisors
	 * and an ArithmeticException is not caught.
	 */
	public static Bitmap createScaledBitmap(String path, int newWidth,
			int newHeigth) {
		Bitmap roughBitmap = null;
		Bitmap resizedBitmap = null;
		InputStream input = null;

		try {
			Log.d("ImageEdit", " path: " + path + "w: " + newWidth+" h: "+ newHeigth);
			input = new FileInputStream(path);

			// get the original size
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(input, null, options);
			// The stream is used up by the bounds pass, so a second stream is opened for the pixel
			// decode.
			input.close();

			int originalWidth = options.outWidth;
			int originalHeight = options.outHeight;

			// sample size used for the rough decode
			int divider = Math.max(originalWidth / newWidth, originalHeight
					/ newHeigth);

			// A divider of 0 happens when the target is larger than the image; the decoder treats
			// any inSampleSize of 1 or less as 1.
			input = new FileInputStream(path);
			options = new BitmapFactory.Options();
			options.inSampleSize = divider;
			roughBitmap = BitmapFactory.decodeStream(input, null, options);
			input.close();

			Matrix m = new Matrix();
			m.postRotate(0);
			RectF inRect = new RectF(0, 0, roughBitmap.getWidth(),
					roughBitmap.getHeight());
			RectF outRect = new RectF(0, 0, newWidth, newHeigth);
			// CENTER picks one uniform scale that fits the rough bitmap inside the target. For
			// example, 300x200 into 150x150 gives 0.5, so the result is 150x100.
			m.setRectToRect(inRect, outRect, Matrix.ScaleToFit.CENTER);

			float[] values = new float[9];
			// values[0] and values[4] are the x and y scale entries of the matrix, and with CENTER
			// they are equal.
			m.getValues(values);

			// resize the bit map; at the same size createScaledBitmap hands back roughBitmap itself,
			// which must then stay alive
			resizedBitmap = Bitmap.createScaledBitmap(
					roughBitmap, (int) (roughBitmap.getWidth() * values[0]),
					(int) (roughBitmap.getHeight() * values[4]), true);
			if (roughBitmap != null && roughBitmap != resizedBitmap) {
				if (!roughBitmap.isRecycled())
					roughBitmap.recycle();
			}

		} catch (IOException e) {
			resizedBitmap = null;
		}

		return resizedBitmap;
	}

	/**
	 * Same centre-fit scaling as the file version, but it decodes the whole resource with no
	 * subsampling and keeps the full-size decode when a new bitmap is returned.
	 */
	private Bitmap createScaledBitmap(int resID, int newWidth, int newHeigth) {

		Bitmap roughBitmap = BitmapFactory.decodeResource(
				mContext.getResources(), resID);

		Matrix m = new Matrix();
		m.postRotate(0);
		RectF inRect = new RectF(0, 0, roughBitmap.getWidth(),
				roughBitmap.getHeight());
		RectF outRect = new RectF(0, 0, newWidth, newHeigth);
		m.setRectToRect(inRect, outRect, Matrix.ScaleToFit.CENTER);

		float[] values = new float[9];
		m.getValues(values);

		// resize the bit map
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(roughBitmap,
				(int) (roughBitmap.getWidth() * values[0]),
				(int) (roughBitmap.getHeight() * values[4]), true);
		return resizedBitmap;
	}

	/**
	 * Rebuilds the unrotated thumbnail from its source, then writes mRotationAngle into the
	 * pixels. Because of this, repeated calls do not add up the angle. The rotated bitmap's size
	 * is the bounding box of the turned image, for example about 141x141 for 100x100 at 45
	 * degrees, while mWidth and mHeight keep the unrotated size.
	 */
	public void rotate() {
		mThumbnail.recycle();
		mThumbnail = null;
		if (TextUtils.isEmpty(mPath)) {
			mThumbnail = createScaledBitmap(mResourceID, mWidth, mHeight);
		} else {
			mThumbnail = createScaledBitmap(mPath, mWidth, mHeight);
		}
		Matrix matrix = new Matrix();
		float right = mLeft + mWidth;
		float bottom = mTop + mHeight;
		matrix.postTranslate(mLeft, mTop);
		matrix.postRotate(mRotationAngle, (mLeft + right) / 2,
				(mTop + bottom) / 2);
		// The new bitmap is built with the matrix above, so it is turned by mRotationAngle about
		// its centre.
		Bitmap bmp = Bitmap.createBitmap(mThumbnail, 0, 0,
				mThumbnail.getWidth(), mThumbnail.getHeight(), matrix,
				true);
		mThumbnail.recycle();
		mThumbnail = null;
		mThumbnail = bmp;
		System.gc();
	}

	/**
	 * Only stores the angle; the pixels change when rotate() is called.
	 */
	public void rotate(float degrees) {

		mRotationAngle = degrees;
		System.gc();
	}

	private static float getDegreesFromRadians(float radians) {
		return (float) (radians * 180.0 / Math.PI);
	}

	/**
	 * Each call asks for 8 more pixels each way. For a file source, mWidth and mHeight are then
	 * replaced by the fitted bitmap's real size, so one side can come out below the request. For a
	 * resource, the requested size is kept and no border is rebuilt.
	 */
	public void zoomIn(int screenDensityDPI) {
		float densityFactor = screenDensityDPI / 160.0f;
		int wZoom = (int) (8.0f / densityFactor);
		mWidth += 8;
		mHeight += 8;

		mThumbnail.recycle();
		mThumbnail = null;
		if (TextUtils.isEmpty(mPath)) {
			mThumbnail = createScaledBitmap(mResourceID, mWidth, mHeight);
		} else {
			Log.d("PhotoAlbums", "width: " + mWidth + " Height: " + mHeight);
			mThumbnail = createScaledBitmap(mPath, mWidth, mHeight);
			mWidth = mThumbnail.getWidth();
			mHeight = mThumbnail.getHeight();
			createBorderBG();
		}
	}

	/**
	 * The same steps as zoomIn, shrinking by 8. A size that reaches 0 or less is reset to 10, so 6
	 * becomes -2 and then 10. Any exception is caught and ignored, which leaves mThumbnail null if
	 * the reload failed.
	 */
	public void zoomOut(int screenDensityDPI) {
		int wZoom = 80;
		float densityFactor = screenDensityDPI / 160.0f;
		wZoom = (int) (8.0f / densityFactor);
		try {
			mWidth -= 8;
			mHeight -= 8;

			mThumbnail.recycle();
			mThumbnail = null;
			if (mWidth <= 0) {
				mWidth = 10;
			}
			if (mHeight <= 0) {
				mHeight = 10;
			}
			if (TextUtils.isEmpty(mPath)) {
				mThumbnail = createScaledBitmap(mResourceID, mWidth, mHeight);
			} else {
				Log.d("PhotoAlbums", "width: " + mWidth + " Height: " + mHeight);
				mThumbnail = createScaledBitmap(mPath, mWidth, mHeight);
				mWidth = mThumbnail.getWidth();
				mHeight = mThumbnail.getHeight();
				createBorderBG();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Both bitmaps are checked for null and for being recycled already, so a second call does
	 * nothing more.
	 */
	public void release() {
		if (mThumbnail != null) {
			if (!mThumbnail.isRecycled())
				mThumbnail.recycle();
		}
		if (mBorderBG != null) {
			if (!mBorderBG.isRecycled())
				mBorderBG.recycle();
		}
		mBorderBG = null;
		mThumbnail = null;
	}

	/**
	 * Rotates the half-size vector by mRotationAngle around (mLeft, mTop) and caches the result in
	 * mCenterX and mCenterY. For example, 100x50 at 90 degrees from (0, 0) gives x = 50*0 - 25*1 =
	 * -25 and y = 50*1 + 25*0 = 50.
	 */
	public Point getMidPoint() {
		Point midPoint = new Point();
		double angle_rad = 0;
		angle_rad = Math.PI * mRotationAngle / 180.0;

		double cosa = Math.cos(angle_rad);
		double sina = Math.sin(angle_rad);
		// mWidth / 2 is integer division before the float conversion, so an odd width of 101 gives
		// 50.
		float wp = mWidth / 2; // half width
		float hp = mHeight / 2; // half height
		double x1 = mLeft + (wp * cosa - hp * sina);
		double y1 = mTop + (wp * sina + hp * cosa);
		midPoint.x = (int) x1;
		midPoint.y = (int) y1;
		mCenterX = (int) x1;
		mCenterY = (int) y1;
		return midPoint;
	}

	/**
	 * Sets the filter on mPaint for drawing and records it in mFilterValue. Turning it off
	 * replaces mPaint with a default Paint, which does not have the anti-alias and bitmap-filter
	 * flags the constructor set. The same holds for the two methods below.
	 */
	public void convertToSapia(boolean flag) {
		if (flag) {
			mFilterValue = Constants.FILTER_SAPIA;
			ColorMatrix sepiaMatrix = new ColorMatrix();
			float[] sepMat = { .393f, .769f, .189f, 0f, 0f, .349f, .686f, .168f,
					0f, 0f, .272f, .534f, .131f, 0f, 0f, 0f, 0f, 0f, 1f, 0f, 0f,
					0f, 0f, 0f, 1f };
			sepiaMatrix.set(sepMat);
			ColorMatrixColorFilter sepiaFilter = new ColorMatrixColorFilter(
					sepiaMatrix);
			mPaint.setColorFilter(sepiaFilter);
		} else {
			mFilterValue = 0;
			mPaint = new Paint();
		}
	}

	public void convertToBlackAndWhite(boolean flag) {
		if (flag) {
			mFilterValue = Constants.FILTER_BW;
			ColorMatrix cm = new ColorMatrix();
			// Saturation 0 turns each pixel into a weighted grey made from all three channels.
			cm.setSaturation(0);
			ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
			mPaint.setColorFilter(f);
		} else {
			mFilterValue = 0;
			mPaint = new Paint();
		}
	}

	public void convertToContrast(boolean flag) {
		if (flag) {
			mFilterValue = Constants.FILTER_CONTRAST;
			float contrast = 2.0f;
			// With contrast 2 the offset is (-1 + 0.5) * 255 = -127.5, so each channel becomes 2c
			// - 127.5. For example, 100 becomes 72.5, and 200 becomes 272.5, which the colour
			// filter clamps to 255.
			float translate = ((-.5f * contrast) + .5f) * 255.0f;

			ColorMatrix cMatrix = new ColorMatrix();
			cMatrix.set(new float[] { contrast, 0, 0, 0, translate, 0,
					contrast, 0, 0, translate, 0, 0, contrast, 0, translate, 0,
					0, 0, 1, 0 });
			ColorMatrixColorFilter cFilter = new ColorMatrixColorFilter(cMatrix);

			mPaint.setColorFilter(cFilter);
		} else {
			mFilterValue = 0;
			mPaint = new Paint();
		}
	}

	/**
	 * Returns a new bitmap and leaves mThumbnail as it is. Each channel is stretched away from
	 * mid-grey by (1.35)^2 = 1.8225. For example, 100 becomes int(0.3035 * 255) = 77, while 200
	 * gives 259 and is clamped to 255. Alpha is copied unchanged.
	 */
	public Bitmap toContrast() {
		double contrast = 35;
		int w = mThumbnail.getWidth();
		int h = mThumbnail.getHeight();

		Bitmap bmOut = Bitmap.createBitmap(w, h, mThumbnail.getConfig());

		double fValue = Math.pow(((100.0 + contrast) / 100), 2);
		int[] pixels = new int[w * h];
		mThumbnail.getPixels(pixels, 0, w, 0, 0, w, h);

		for (int i = 0; i < pixels.length; i++) {
			int A, R, G, B;

			A = Color.alpha(pixels[i]);
			R = Color.red(pixels[i]);
			double rcolor = (int) (((((double) R / 255.0) - 0.5) * fValue + 0.5) * 255.0);
			if (rcolor < 0)
				rcolor = 0;
			else if (rcolor > 255)
				rcolor = 255;
			R = (int) rcolor;

			G = Color.green(pixels[i]);
			double gcolor = (int) (((((double) G / 255.0) - 0.5) * fValue + 0.5) * 255.0);
			if (gcolor < 0)
				gcolor = 0;
			else if (gcolor > 255)
				gcolor = 255;
			G = (int) gcolor;

			B = Color.blue(pixels[i]);

			double bcolor = (int) (((((double) B / 255.0) - 0.5) * fValue + 0.5) * 255.0);
			if (bcolor < 0)
				bcolor = 0;
			else if (bcolor > 255)
				bcolor = 255;
			B = (int) bcolor;

			pixels[i] = Color.argb(A, R, G, B);

		}

		bmOut.setPixels(pixels, 0, w, 0, 0, w, h);
		return bmOut;
	}

	/**
	 * With contrast 0 the factor is 1, so each output channel is about the source red value. The
	 * pixel keeps its red level as grey, rather than a mix of all three channels.
	 */
	public Bitmap toBlackNWhite() {
		double contrast = 0;
		int w = mThumbnail.getWidth();
		int h = mThumbnail.getHeight();

		Bitmap bmOut = Bitmap.createBitmap(w, h, mThumbnail.getConfig());

		double fValue = Math.pow(((100.0 + contrast) / 100), 2);
		int[] pixels = new int[w * h];
		mThumbnail.getPixels(pixels, 0, w, 0, 0, w, h);

		for (int i = 0; i < pixels.length; i++) {
			int A, R, G, B;

			A = Color.alpha(pixels[i]);
			// the red channel is used for all three channels
			R = Color.red(pixels[i]);
			double rcolor = (int) (((((double) R / 255.0) - 0.5) * fValue + 0.5) * 255.0);
			if (rcolor < 0)
				rcolor = 0;
			else if (rcolor > 255)
				rcolor = 255;
			R = (int) rcolor;

			G = Color.red(pixels[i]);
			double gcolor = (int) ((((((double) G / 255.0) - 0.5) * fValue + 0.5) * 255.0));
			if (gcolor < 0)
				gcolor = 0;
			else if (gcolor > 255)
				gcolor = 255;
			G = (int) gcolor;

			B = Color.red(pixels[i]);
			double bcolor = (int) (((((double) B / 255.0) - 0.5) * fValue + 0.5) * 255.0);
			if (bcolor < 0)
				bcolor = 0;
			else if (bcolor > 255)
				bcolor = 255;
			B = (int) bcolor;

			pixels[i] = Color.argb(A, R, G, B);

		}

		bmOut.setPixels(pixels, 0, w, 0, 0, w, h);
		return bmOut;
	}

	/**
	 * Copies the thumbnail into a mutable ARGB_8888 bitmap and draws that bitmap onto itself with
	 * the sepia colour filter; the caller owns the returned copy.
	 */
	public Bitmap toSepia() {
		ColorMatrix sepiaMatrix = new ColorMatrix();
		// sepia tone color matrix
		float[] sepMat = { .393f, .769f, .189f, 0f, 0f, .349f, .686f, .168f,
				0f, 0f, .272f, .534f, .131f, 0f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f,
				0f, 0f, 1f, };
		sepiaMatrix.set(sepMat);
		final ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(
				sepiaMatrix);
		Bitmap rBitmap = mThumbnail.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint();
		paint.setColorFilter(colorFilter);
		Canvas myCanvas = new Canvas(rBitmap);
		myCanvas.drawBitmap(rBitmap, 0, 0, paint);
		return rBitmap;

	}

	/**
	 * Writes the filter named by mFilterValue into the pixels. A value of 0 or an unknown value
	 * leaves the thumbnail unchanged.
	 */
	public void applyFilter() {
		Bitmap unfiltered = mThumbnail;
		switch (mFilterValue) {
		case 0:

			break;
		case Constants.FILTER_SAPIA:
			// Replaces mThumbnail with a new bitmap; the old one is recycled below.
			mThumbnail = toSepia();
			break;
		case Constants.FILTER_CONTRAST:
			mThumbnail = toContrast();
			break;
		case Constants.FILTER_BW:
			mThumbnail = toBlackNWhite();
			break;

		default:
			break;
		}
		// The old thumbnail is recycled only when a filter made a new bitmap, so the unfiltered
		// case keeps its bitmap alive.
		if (unfiltered != mThumbnail)
			unfiltered.recycle();
	}

	public void setFilterValue(int value) {
		mFilterValue = value;
	}

	@Override
	public int compareTo(Object another) {
		Image other = (Image) another;
		// Equal z-orders compare as 0, so a sort keeps their order.
		return mZorder > other.mZorder ? 1 : (mZorder < other.mZorder ? -1 : 0);
	}
}
