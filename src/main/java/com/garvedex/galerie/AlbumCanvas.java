/*
 * A custom View that lays out one album page: photos, clip art and text items, drawn over a
 * background pattern, which the user can drag, edit and delete. Touches go to a GestureDetector
 * and to onTouchEvent. A double tap hit-tests the touch point and shows a popup of photo or text
 * controls. Clicks in those popups come back through the two listener callbacks, which hit-test
 * again at the last recorded touch point. The canvas keeps item lists, a selection and popup
 * state, and reports edits and deletions to a CanvasRequestListener. The host supplies data
 * through load or the setImage/setClipArt/getNewText calls, then calls startDrawing.
 */
package com.garvedex.galerie;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class AlbumCanvas extends View implements PhotoEditCtrlPopupView.PhotoEditCtrlClickListener,
															  TextEditCtrlPopupView.TextEditCtrlClickListener
{
	
	/**
	 * Callbacks to the host screen. Every call site here checks for a null listener first, so a
	 * canvas with no listener still draws and moves items, but edit, delete, rotate and cover
	 * requests do nothing.
	 */
	public interface CanvasRequestListener{
		public void onShowRotateCtrlRequest(float currentAngle);
		public void onHideRotateCtrkRequest();
		public void showTextLayout(Text aTextToEdit);
		public void deleteText(long aTextId);
		public void deleteImage(long aImageID);
		public void setAsCoverImage(Image image);
		public void deleteClipArt(long id);
		public void hideTextLayout();
		public void hideNavigationPopup();
		public void showFilterLayout(int aFilterType);
		public void hideFilterLayout();
		public void onEdit();
		public void onEditWithAviary(Image image, String aviaryImagePath);
		
	}


	/**
	 * Draw order is images, then clip art, then text. Items later in a list are painted over
	 * earlier ones.
	 */
	private ArrayList<Image> mImages = new ArrayList<Image>();	
	private ArrayList<Image> mClipArts = new ArrayList<Image>();
	private ArrayList<Text> mTexts = new ArrayList<Text>();
	/**
	 * Replaced by load and clear, and updated field by field in setBgPattern.
	 */
	private BGPattern mBGPattern = new BGPattern(R.drawable.pattern_p0, R.drawable.album_page_default_bg, 0, false);
	/**
	 * Only tiled into the page when mIsDrawingForPDF is set.
	 */
	public Bitmap mDrawingBitmap;
	/**
	 * Recorded in onLayout. Zero until the first layout with a positive size, and setImage skips
	 * sizing while either is zero.
	 */
	public int mCanvasHeight, mCanvasWidth;
	/**
	 * Last touch position from onTouchEvent. The popup actions hit-test against this point,
	 * because the popup click has no coordinates of its own.
	 */
	private int mTouchX, mTouchY;
	private Image mSelectedImage;
	private Text mSelectedText;
	/**
	 * Offsets from the touch point to the dragged item's origin, so the item keeps the spot where
	 * it was grabbed.
	 */
	private int mTouchMoveDx, mTouchMoveDy, mTextDx, mTextDy;
	private Paint mImagePaint = new Paint();
	private PopupWindow mPhotoEditCtrlPopupWindow;
	private CanvasRequestListener mRequestListener;
	private PhotoEditCtrlPopupView mPhotoEditCtrlPopupView;
	private TextEditCtrlPopupView mTextEditCtrlPopupView;
	private GestureDetector mGestureDetector;
	private ViewGestureDetector mViewGestureListener;
	/**
	 * Passed to Image.zoomIn/zoomOut.
	 */
	private int mScreenDensityDPI;
	private boolean mIsEditable = true;
	public boolean mIsDrawingForPDF = false;
	private String mAviaryEditImagePath;
	private Paint mBitmapPaint;
	

	public AlbumCanvas(Context context) {
		super(context);
		mBitmapPaint = new Paint();
	}

	public AlbumCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public AlbumCanvas(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}	
	
	/**
	 * The listener is optional. It is held by reference until it is replaced.
	 */
	public void setCanvasRequestListener(CanvasRequestListener l){
		mRequestListener = l;
	}
	
	/**
	 * The gesture detector and both popup views are created here, so onTouchEvent and the
	 * double-tap handling depend on inflation having finished.
	 */
	@Override
	protected void onFinishInflate() {
		mViewGestureListener = new ViewGestureDetector();
		mGestureDetector = new GestureDetector(mViewGestureListener);
		
		mTextEditCtrlPopupView = (TextEditCtrlPopupView)inflate(getContext(), R.layout.text_edit_ctrl_popup, null);
		mTextEditCtrlPopupView.setOnEditCtrlsClickListener(this);
		
		mPhotoEditCtrlPopupView = (PhotoEditCtrlPopupView) inflate(getContext(), R.layout.photo_edit_ctrl_pop_up, null);
		mPhotoEditCtrlPopupView.setOnEditCtrlsClickListener(this);
			
		super.onFinishInflate();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		mScreenDensityDPI = metrics.densityDpi;
	}
	
	@Override
	protected void onLayout(boolean aIsChanged, int aLeft, int aTop, int aRight, int aBottom) {
		super.onLayout(aIsChanged, aLeft, aTop, aRight, aBottom);
		// Keeps the last usable size when a layout pass reports an empty frame.
		if(aRight > 0 && aBottom > 0){
			mCanvasWidth = getWidth();
			mCanvasHeight = getHeight();	
			
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Tiles the bitmap from the top-left corner in steps of its own size until the page is
		// covered. For example, a 100x100 tile on a 250x150 page is drawn at x 0, 100 and 200 and
		// y 0 and 100, clipped at the edges.
		if(mIsDrawingForPDF && mDrawingBitmap != null && !mDrawingBitmap.isRecycled()){
	        for (float y = 0; y < mCanvasHeight; y = y + mDrawingBitmap.getHeight()){
	            for (float x = 0; x < mCanvasWidth; x = x + mDrawingBitmap.getWidth()) {
	                canvas.drawBitmap(mDrawingBitmap,x, y, mBitmapPaint);
	            }
	        }
		}

		for (Image image : mImages) {
			if(image.mThumbnail != null && !image.mThumbnail.isRecycled()){
				// The matrix is rebuilt from mLeft/mTop on every frame, so dragging only needs to
				// change those fields. Rotation is about the centre of the item's mWidth x mHeight
				// box.
				image.mTransformMatrix.reset();
				image.mTransformMatrix.postTranslate(image.mLeft, image.mTop);		
				
				float right = image.mLeft + image.mWidth;
				float bottom = image.mTop + image.mHeight;
				image.mTransformMatrix.postRotate(image.mRotationAngle, (image.mLeft + right)/2 , (image.mTop + bottom)/2);
					if(image.mBorderBG != null && !image.mBorderBG.isRecycled()){
						image.mTransformMatrixBG.reset();
						// The border bitmap is placed 5 pixels up and left of the photo and turned
						// about the same centre, so it stays behind the photo at any angle.
						int screenBorders = 5;
						image.mTransformMatrixBG.postTranslate(image.mLeft - screenBorders, image.mTop - screenBorders);
						float rightBG = image.mLeft + image.mWidth;
						float bottomBG = image.mTop + image.mHeight;
						image.mTransformMatrixBG.postRotate(image.mRotationAngle, (image.mLeft + rightBG)/2 , (image.mTop + bottomBG)/2);
						canvas.drawBitmap(image.mBorderBG, image.mTransformMatrixBG, image.mBGPaint);
					}
				// Drawn after its border, so the photo covers the border's middle.
				canvas.drawBitmap(image.mThumbnail, image.mTransformMatrix, image.mPaint);
			}
		}
		
		for(Image clipart : mClipArts){
			if(clipart.mThumbnail != null && !clipart.mThumbnail.isRecycled()){
				clipart.mTransformMatrix.reset();
				clipart.mTransformMatrix.postTranslate(clipart.mLeft, clipart.mTop);
				float right = clipart.mLeft + clipart.mWidth;
				float bottom = clipart.mTop + clipart.mHeight;
				clipart.mTransformMatrix.postRotate(clipart.mRotationAngle, (clipart.mLeft + right)/2 , (clipart.mTop + bottom)/2);
				canvas.drawBitmap(clipart.mThumbnail, clipart.mTransformMatrix, mImagePaint);
			}
		}
		
		for(Text text: mTexts){
			if(!TextUtils.isEmpty(text.mText)){
				text.mPaint.setTextSize(text.mSize);
				// mTop is used as the text baseline, so the glyphs sit above it.
				canvas.drawText(text.mText, text.mLeft, text.mTop, text.mPaint);

			}
		}

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When editing is off, events are still consumed but ignored. The method always returns
		// true, so this view receives the whole gesture after ACTION_DOWN.
		if(mIsEditable){
			if(mRequestListener != null){
				mRequestListener.onEdit();
			}
			// Runs before the switch, so double-tap and single-tap callbacks see the same stream
			// as the drag logic.
			mGestureDetector.onTouchEvent(event);
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mTouchX = (int)event.getX();
				mTouchY = (int)event.getY();
					
				// Text wins over images: an image is only hit-tested when no text lies under the
				// finger.
				mSelectedText = getSelectedText(mTouchX, mTouchY);
				if(mSelectedText != null){
					mTextDx = mTouchX - mSelectedText.mLeft;
					mTextDy = mTouchY - mSelectedText.mTop;
				}else{
					mSelectedImage = getSelectedImage(mTouchX, mTouchY);
					if(mSelectedImage != null){
						// For example, a touch at x 150 on an image with mLeft 100 gives dx 50.
						// Moving to x 300 then puts mLeft at 250.
						mTouchMoveDx = mTouchX - mSelectedImage.mLeft;
						mTouchMoveDy = mTouchY - mSelectedImage.mTop;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				mTouchX = (int)event.getX();
				mTouchY = (int)event.getY();
				if(mSelectedImage != null){
				}
				// The selection lasts only for the gesture. Later popup actions find their item
				// again through mTouchX/mTouchY, which are set here to the lift-off point.
				mSelectedImage = null;
				mSelectedText = null;
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				// Any drag closes the host's text, rotate and navigation overlays.
				if(mRequestListener != null){
					mRequestListener.hideTextLayout();
					mRequestListener.onHideRotateCtrkRequest();
					mRequestListener.hideNavigationPopup();
				}
				mTouchX = (int)event.getX();
				mTouchY = (int)event.getY();
				if(mSelectedImage != null){
					mSelectedImage.mLeft = mTouchX - mTouchMoveDx;
					mSelectedImage.mTop = mTouchY - mTouchMoveDy;
					mSelectedImage.mDx = mTouchMoveDx;
					mSelectedImage.mDy = mTouchMoveDy;
					invalidate();
				}
				if(mSelectedText != null){
					mSelectedText.mLeft = mTouchX - mTextDx;
					mSelectedText.mTop = mTouchY - mTextDy;
					invalidate();
				}
				break; 
			default:
				break;
			}
		}
		return true;
	}

	////PhotoEditCtrlPopupView.PhotoEditCtrlClickListener method implementation
	
	@Override
	public void onPhotoEditCtrlsClicked(View v) {
		
		// Each action except edit_image and rotate_image closes the popup itself or through the
		// helper it calls. Rotate closes it inside rotateImage.
		switch(v.getId()){
		
			case R.id.edit_image:
				editImage();
				hideEditCtrlPopup();
				break;
			case R.id.rotate_image:
				rotateImage();
				break;
			case R.id.set_as_cover_image:
				onSetImageAsCover();
				break;
			case R.id.zoom_in:
				zoomIn();
				break;
			case R.id.zoom_out:
				zoomOut();
				break;
			case R.id.delete_photo:
				deletePhoto();
				break;
		}
		
	}
	
	/////////TextEditCtrlPopupView.TextEditCtrlClickListener method implementation
	@Override
	public void onTextEditCtrlsClicked(View v) {
		// Both actions hit-test again at the last touch point, because ACTION_UP has already
		// cleared mSelectedText. The popup is closed after any button.
		switch (v.getId()) {
		case R.id.edit_text:
			if(mRequestListener != null){
				mSelectedText = getSelectedText(mTouchX, mTouchY);
				if(mSelectedText != null){
					mRequestListener.showTextLayout(mSelectedText);
				}
			}
			break;
		case R.id.delete_text:
			mSelectedText = getSelectedText(mTouchX, mTouchY);
			if(mSelectedText != null){
				if(mRequestListener != null){
					mRequestListener.deleteText(mSelectedText.mID);
				}
				// Removed locally even with no listener, unlike deletePhoto.
				mTexts.remove(mSelectedText);
			}
			mSelectedText = null;
			invalidate();
			break;

		default:
			break;
		}
		hideEditCtrlPopup();
	}
	
	public void setEditable(boolean aEditableMode){
		mIsEditable  = aEditableMode;
	}
	
	/**
	 * Copies fields into the existing pattern object instead of keeping the argument. When
	 * startDrawing passes mBGPattern itself, the copy has no effect and only the background is
	 * applied again.
	 */
	public void setBgPattern(BGPattern bgPattern) {
		mBGPattern.mBGResID = bgPattern.mBGResID;
		mBGPattern.mIconResID = bgPattern.mIconResID;
		mBGPattern.mMapId = bgPattern.mMapId;
		mBGPattern.mAlbumPageNumber = bgPattern.mAlbumPageNumber;
		setBackgroundResource(bgPattern.mBGResID);			
	}
	
	/**
	 * Stores the caller's list itself, so later edits here change the caller's list too.
	 */
	public void setText(ArrayList<Text> texts){
		mTexts = texts;
		invalidate();
	}
	
	/**
	 * The three lists are kept by reference, not copied. Each image gets this view's context and a
	 * new thumbnail at its saved size, and then has its saved filter applied again.
	 */
	public void load(ArrayList<Image> images, ArrayList<Text> texts, ArrayList<Image> clipArts, BGPattern bgPattern){
		mImages = images;
		mTexts = texts;
		mClipArts = clipArts;
		if(bgPattern == null){
			mBGPattern = new BGPattern(R.drawable.pattern_p0, R.drawable.album_page_default_bg, 0, false);
		}else{
			mBGPattern = bgPattern;
		}
		for(Image image: mImages){
			image.mContext = getContext();
			image.createThumbnail(image.mWidth, image.mHeight);
			if((image.mFilterValue & Constants.FILTER_BW) > 1){
				image.convertToBlackAndWhite(true);
			}
			else if((image.mFilterValue & Constants.FILTER_CONTRAST) > 1){
				image.convertToContrast(true);
			}
			else if((image.mFilterValue & Constants.FILTER_SAPIA) == 1){
				image.convertToSapia(true);
			}
			
		}
		// Clip art is rebuilt from its drawable resource at the saved size.
		for(Image image: mClipArts){
			image.createThumbFromResource(image.mWidth, image.mHeight);
		}
	}
	
	/**
	 * Call after load or setBgPattern so the background and items show.
	 */
	public void startDrawing(){
		setBgPattern(mBGPattern);
		invalidate();
	}
	
	//Picks a random horizontal position where an object of the given width fits inside the canvas.
	Random mXRandom = new Random(System.currentTimeMillis());
	Random mYRandom = new Random(System.currentTimeMillis());
	/**
	 * Returns a top-left corner that keeps a theObjWidth x theObjHeight box inside maxX x maxY by
	 * redrawing values from 0 to max-1 until the box fits. For example, with maxX 1000 and width
	 * 600, x is redrawn until it is 400 or less. When either bound is not positive, the bounds
	 * themselves are returned as the point.
	 */
	private Point getRandomXY(int maxX, int maxY, int theObjWidth, int theObjHeight){
		
		Point point;
		if(maxX > 0 && maxY > 0){
			int x = mXRandom.nextInt(maxX); 
			while(x + theObjWidth > maxX){
				x = mXRandom.nextInt(maxX);
			}
			
			int y = mXRandom.nextInt(maxY);
			while(y + theObjHeight > maxY){
				y = mXRandom.nextInt(maxY);
			}
			point = new Point(x, y);
		}else{
			point = new Point(maxX, maxY);
		}
		
		return point;
	}
	
	/**
	 * Adds the image to the canvas, sizing and positioning it relative to the canvas.
	 */
	public void setImage(Image image){
		// The image joins the list even when the canvas has no size yet. In that case it keeps its
		// existing size and position.
		mImages.add(image);
		
		int numOfImages = mImages.size();
		if(mCanvasHeight != 0 && mCanvasWidth != 0 && numOfImages != 0){
			Point startingPoints = new Point();
			// The new image takes 60% of the page width and 50% of its height. For example, a
			// 1000x800 canvas gives 600x400.
			image.mWidth = (mCanvasWidth * 60)/100;
			image.mHeight = (mCanvasHeight * 50)/100;
			image.mScreenWidth = mCanvasWidth;
			image.mScreenHeight = mCanvasHeight;
			image.mTransformMatrix.postTranslate(image.mLeft, image.mTop);
			image.createThumbnail(image.mWidth, image.mHeight);
			
			

			Point xy = getRandomXY(mCanvasWidth, mCanvasHeight, image.mWidth, image.mHeight);
			// A saved non-zero position is kept. Only a zero coordinate is replaced by the random
			// one.
			image.mLeft = (image.mLeft != 0) ? image.mLeft : xy.x;
			image.mTop = (image.mTop != 0) ? image.mTop : xy.y;
			image.mBGPaint.setFilterBitmap(true);
			image.mBGPaint.setAntiAlias(true);
			image.mPaint.setFilterBitmap(true);
			image.mPaint.setAntiAlias(true);
			invalidate();
			
			
			// The photo-edit tip is shown once per install. The flag is committed before the
			// dialog opens, so it stays set even if the dialog is dismissed some other way.
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
			boolean isHowtoEditShown = prefs.getBoolean("isPhotoEditHelpShown", false);
			
			if(!isHowtoEditShown){
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("isPhotoEditHelpShown", true);
				editor.commit();
				
				AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
				alert.setTitle(getResources().getString(R.string.photo_edit_tip));
				alert.setMessage(getResources().getString(R.string.how_to_get_photo_edit_ctrls));
				alert.setPositiveButton(getResources().getString(R.string.ok), null);
				alert.show();
			}

			invalidate();
			
		}
	}
	
	/**
	 * sets the clipart passed as parameter to the canvas 
	 * @param clipart - clipart whose resource will be used as the thumbnail
	 */
	public void setClipArt(Image clipart){
		// Clip art keeps the size from createThumbFromResource and is placed at random in the top
		// half of the page, since the height bound is mCanvasHeight/2.
		if(clipart != null){
			clipart.mScreenWidth = mCanvasWidth;
			clipart.mScreenHeight = mCanvasHeight;
			clipart.mContext = getContext();
			clipart.createThumbFromResource();
			Point point = getRandomXY(mCanvasWidth, mCanvasHeight/2, clipart.mWidth, clipart.mHeight);
			clipart.mLeft = point.x;
			clipart.mTop = point.y;
			mClipArts.add(clipart);
			invalidate();
		}
	}
	
	/**
	 * Clip art is tested first and wins over photos. In each list the last match wins, which is
	 * the item painted on top. A matched photo is also moved to the end of mImages, so every
	 * hit-test brings it to the front on the next draw. For example, with photos [A, B, C] and a
	 * touch on A, the order becomes [B, C, A].
	 */
	private Image getSelectedImage(int x, int y){
		Image image = null;
		
		//first check the clip arts(transparent)
		for (Image aImage : mClipArts) {
			if(x >= aImage.mLeft && y >= aImage.mTop 
				&& x <= aImage.mWidth + aImage.mLeft &&
				  y <= aImage.mHeight + aImage.mTop){
				image = aImage;
			}
		}
		
		if(image == null){
			int currentSelectedImageIndex = 0;
			for(int i = 0; i < mImages.size(); i++){
				Image aImage = mImages.get(i);
				RectF rectF = new RectF();
				aImage.mTransformMatrix.mapRect(rectF);
				// The test uses the unrotated box, so for a rotated photo the corners of the hit
				// area and the visible image differ.
				if(x >= aImage.mLeft && y >= aImage.mTop
						&& x <= aImage.mWidth + aImage.mLeft && y <= aImage.mHeight + aImage.mTop){
					image = aImage;
					currentSelectedImageIndex = i;
				}
			}
			if(image != null && mImages.size() > 1){
				mImages.remove(currentSelectedImageIndex);
				mImages.add(mImages.size(),image);
			}
		}
		return image;
	}
	
	
	/**
	 * The text box is measured with its current paint on each call and stored in mWidth/mHeight.
	 * Since drawText places the baseline at mTop, the hit area reaches 30 pixels above the
	 * baseline and mHeight below it. The last matching text wins.
	 */
	private Text getSelectedText(int x, int y){
		Text text = null;
		Rect bounds = new Rect();
		for(Text txt : mTexts){
			if(!TextUtils.isEmpty(txt.mText)){
				txt.mPaint.getTextBounds(txt.mText, 0, txt.mText.length(), bounds);
				txt.mWidth = bounds.width();
				txt.mHeight = bounds.height();
				if(x >= txt.mLeft && x <= (txt.mLeft + txt.mWidth) &&
				   y >= (txt.mTop - 30) && y <= (txt.mTop + txt.mHeight)){
					text = txt;
				}
			}
		}
		return text; 
	}
	
	//End helpers
	//----------------------------------------------------------------------------------------------
	private void hideEditCtrlPopup(){
		// Safe to call when no popup has been created yet.
		if(mPhotoEditCtrlPopupWindow != null && mPhotoEditCtrlPopupWindow.isShowing() ){
			mPhotoEditCtrlPopupWindow.dismiss();
		}
	}
	
	//*********************************************************
//	Image Editing helpers
	//*********************************************************
	
	private class ViewGestureDetector extends GestureDetector.SimpleOnGestureListener{

		/**
		 * Any open popup is discarded first, so at most one popup is held at a time. Text wins
		 * over images, as in ACTION_DOWN.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if(mPhotoEditCtrlPopupWindow != null ){
				if(mPhotoEditCtrlPopupWindow.isShowing()){
					mPhotoEditCtrlPopupWindow.dismiss();
				}
				mPhotoEditCtrlPopupWindow = null;
			}
				
			mSelectedText = getSelectedText((int)e.getX(), (int)e.getY());
			
			if(mSelectedText != null){

				mPhotoEditCtrlPopupWindow = new PopupWindow(mTextEditCtrlPopupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
				mPhotoEditCtrlPopupWindow.setOutsideTouchable(true);
				// The popup is placed at the text's left edge, one text height above its baseline.
				mPhotoEditCtrlPopupWindow.showAtLocation(AlbumCanvas.this, Gravity.TOP | Gravity.LEFT, mSelectedText.mLeft, mSelectedText.mTop - mSelectedText.mHeight);
			}
			else{
				Image image = getSelectedImage((int)e.getX(), (int)e.getY());
				if(image != null){
					// An image with no file path gets the popup without the photo-effects
					// controls.
					if(TextUtils.isEmpty(image.mPath)){
						mPhotoEditCtrlPopupView.hidePhotoEffectsCtrl();
					}else{
						mPhotoEditCtrlPopupView.showPhotoEffectsCtrl();
					}
					mPhotoEditCtrlPopupWindow = new PopupWindow(mPhotoEditCtrlPopupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
					mPhotoEditCtrlPopupWindow.setOutsideTouchable(true);
					mPhotoEditCtrlPopupWindow.dismiss();
					// The popup is placed near mTouchX/mTouchY, the DOWN point of the second tap
					// recorded by onTouchEvent.
					mPhotoEditCtrlPopupWindow.showAtLocation(AlbumCanvas.this, Gravity.TOP | Gravity.LEFT, mTouchX - 10, mTouchY);	
				}
			}
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			hideEditCtrlPopup();
			if(mRequestListener != null){
				mRequestListener.onHideRotateCtrkRequest();
				mRequestListener.hideTextLayout();
				mRequestListener.hideNavigationPopup();
				mRequestListener.hideFilterLayout();
			}
			return super.onSingleTapConfirmed(e);
		}
		
	}


	/**
	 * Builds the target path external-storage/PhotoAlbum/aviary_images/<original file name> and
	 * hands it to the host, which does the editing. Each folder is created level by level, because
	 * mkdir does not create missing parents. The path is kept in mAviaryEditImagePath.
	 */
	private void editImage(){
		mSelectedImage = getSelectedImage(mTouchX, mTouchY);
		if(mSelectedImage != null){
			String orginalPath = mSelectedImage.mPath;
			File originalFile = new File(orginalPath);
			mAviaryEditImagePath = Environment.getExternalStorageDirectory().toString() + "/PhotoAlbum";
			File file = new File(mAviaryEditImagePath);
			if(!file.exists()){
				file.mkdir();
			}
			
			mAviaryEditImagePath = mAviaryEditImagePath + "/aviary_images";
			file = new File(mAviaryEditImagePath);
			if(!file.exists()){
				file.mkdir();
			}
			
			mAviaryEditImagePath = mAviaryEditImagePath + "/" + originalFile.getName();
			
			if(mRequestListener != null){
				mRequestListener.onEditWithAviary(mSelectedImage, mAviaryEditImagePath);
			}
		}
		
	}
	
	/**
	 * The image found here stays in mSelectedImage, and applyRotation later uses it. The current
	 * angle goes to the host as an absolute value.
	 */
	private void rotateImage(){
		if(mRequestListener != null){
			hideEditCtrlPopup();
			mSelectedImage = getSelectedImage(mTouchX, mTouchY);
			if(mSelectedImage != null){
				mRequestListener.onShowRotateCtrlRequest(Math.abs(mSelectedImage.mRotationAngle));
				invalidate();
			}
		}
	}
	
	/**
	 * Acts on whatever image is stored in mSelectedImage at the time of the call, and does nothing
	 * when there is none.
	 */
	public void applyRotation(float degrees){
		if(mSelectedImage != null){
			mSelectedImage.rotate(degrees);
			invalidate();
		}
	}
	
	/**
	 * Selects the image at the last touch point, then turns the one named filter on or off.
	 * Unknown filter types only trigger a redraw.
	 */
	public void applyFilter(int filterType, boolean isApplied){
		mSelectedImage = getSelectedImage(mTouchX, mTouchY);
		if(mSelectedImage != null){
			switch (filterType) {
			case Constants.FILTER_SAPIA:
				mSelectedImage.convertToSapia(isApplied);
				break;
			case Constants.FILTER_BW:
				mSelectedImage.convertToBlackAndWhite(isApplied);
				break;	
			case Constants.FILTER_CONTRAST:
				mSelectedImage.convertToContrast(isApplied);
				break;
			default:
				break;
			}
			invalidate();
		}
	}
	
	/**
	 * The step size comes from Image.zoomIn using the screen density.
	 */
	private void zoomIn(){
		mSelectedImage = getSelectedImage(mTouchX, mTouchY);
		if(mSelectedImage != null){
			mSelectedImage.zoomIn(mScreenDensityDPI);
			invalidate();
		}
	}
	
	private void zoomOut(){
		mSelectedImage = getSelectedImage(mTouchX, mTouchY);
		if(mSelectedImage != null){
			mSelectedImage.zoomOut(mScreenDensityDPI);
			invalidate();
		}
	}
	
	/**
	 * The bitmap is released before the list check. Removal and the host callback happen only when
	 * a listener is set.
	 */
	public void deletePhoto(){
		mSelectedImage = getSelectedImage(mTouchX, mTouchY);
		if(mSelectedImage != null){	
			mSelectedImage.release();
			long id = mSelectedImage.mID;
			
			if(mImages.contains(mSelectedImage) && mRequestListener != null){
				mImages.remove(mSelectedImage);
				mRequestListener.deleteImage(id);
			}
			else if(mClipArts.contains(mSelectedImage) && mRequestListener != null){
				mClipArts.remove(mSelectedImage);
				mRequestListener.deleteClipArt(id);
			}
			hideEditCtrlPopup();
			invalidate();
		}
	}
	
	/**
	 * The host decides what being the cover means. The canvas only closes the popup and redraws.
	 */
	private void onSetImageAsCover(){
		mSelectedImage = getSelectedImage(mTouchX, mTouchY);
		if(mSelectedImage != null && mRequestListener != null){
			mRequestListener.setAsCoverImage(mSelectedImage);
			hideEditCtrlPopup();
			invalidate();
		}
	}
		
	//******************************************************
	//Text editing helpers
	//******************************************************
	public void applyTextChange(Text aText){
		mSelectedText = aText;
		invalidate();
	}
	
	/**
	 * Only the typeface and the font's map id are taken from the argument, and they are applied to
	 * the selected text, which keeps its own id.
	 */
	public void applyFontFamily(Text aSelectedText){
		// Does nothing when no text is selected.
		if(mSelectedText != null){
			mSelectedText.setTypeface(aSelectedText.mTypeface);
			mSelectedText.mMapId = aSelectedText.mMapId;
			invalidate();
		}
	}
	
	/**
	 * Creates a text at one third of the width and half of the height, e.g. (300, 600) on a
	 * 900x1200 canvas, with the default bold face. It is added to mTexts, becomes the selection
	 * and is returned for the host to fill in.
	 */
	public Text getNewText(){
		
		mSelectedText = new Text(mCanvasWidth/3, mCanvasHeight/2);
		mSelectedText.mMapId = 0;
		mSelectedText.mTypeface = Typeface.DEFAULT_BOLD;
		mSelectedText.mIsSelected = true;
		mSelectedText.mContext = getContext();
		mSelectedText.mScreenWidth = mCanvasWidth;
		mSelectedText.mScreenHeight = mCanvasHeight;
		mTexts.add(mSelectedText);
		return mSelectedText;
	}
	
	/**
	 * These getters return the live lists and pattern, so callers that change them change what
	 * this view draws.
	 */
	public ArrayList<Image> getImages(){
		return mImages;
	}
	
	public ArrayList<Image> getClipArts(){
		return mClipArts;
	}
	
	public ArrayList<Text> getTexts(){
		return mTexts;
	}
	public BGPattern getBGPattern(){
		return mBGPattern;
	}
	
	/**
	 * Releases every image and clip-art bitmap, then empties the lists in place. Lists handed in
	 * through load are therefore emptied for their owner too. The background is reset to the
	 * default pattern.
	 */
	public void clear(){
		for(Image image : mImages){
			image.release();
			image.mIsSelected = false;
		}
		for(Image image : mClipArts){
			image.release();
			image.mIsSelected = false;
		}
		mImages.clear();
		mTexts.clear();
		mClipArts.clear();
		setBackgroundResource(R.drawable.album_page_default_bg);
		mBGPattern = new BGPattern(R.drawable.pattern_p0, R.drawable.album_page_default_bg, 0, false);
		invalidate();
	}
	

}
