/*
 * Shows a stored album page by page in a swipeable pager, with menu actions to edit, share, post
 * or export it to PDF. init reads the album id from the launching intent and starts
 * AlbumLoadingTask. That task releases old bitmaps and shows a progress dialog, loads the album's
 * items from AlbumDB in the background and groups them into one AlbumPageData per page, then
 * builds the pager and requests an ad on the UI thread. AlbumPageAdapter inflates an AlbumPage per
 * position from that list and keeps a position-to-view map that share and post use to find the
 * visible page. Share and post write the current page's drawing bitmap to a JPEG on a background
 * task and hand its path onward; PDF export runs PdfFactory in the background and shows a result
 * dialog whose cancel reloads the album. All tasks share mProgressDlg, each replacing it in
 * onPreExecute.
 */
package com.garvedex.galerie;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AlbumViewActivity extends Activity implements AlbumViewMenu.AlbumViewMenuClickListener,View.OnClickListener{
	
	private ViewPager mPagesViewPager;
	/**
	 * Static, so it outlives this activity instance: a 0-based page index saved before edit or
	 * export, restored by loadView and reset to 0 in finish.
	 */
	private static int mLastViewingPage = 0;
	protected boolean mIsMenuGalleryShowing;
	private LinearLayout mAdHolder;
	/**
	 * Starts from the intent extra, then is overwritten by the stored album's page count and
	 * decides how many AlbumPageData entries are built.
	 */
	private int mTotalAlbumPages = 0;
	private String mAlbumTitle;
	private long mAlbumID;
	private AlbumViewMenu mMenu;
	protected boolean mIsViewingPDF;
	private ArrayList<Image> mImages = new ArrayList<Image>();
	private ArrayList<Image> mClipArts = new ArrayList<Image>();
	private ArrayList<Text> mTexts = new ArrayList<Text>();
	private ArrayList<BGPattern> mBGPatterns = new ArrayList<BGPattern>();
	private ArrayList <AlbumPageData> mAlbumPagesData = new ArrayList<AlbumPageData> ();
	private AlbumPageAdapter mPagerAdapter;
	/**
	 * Set to the size of mAlbumPagesData only after loading, and reported as the adapter's count.
	 */
	private int mTotalPages = 0;
	private int mAlbumCoverHeight;
	private int mAlbumCoverWidth;
	private AdView mAdView;
	public ProgressDialog mProgressDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_view_layout);
		init();
	}

	@Override
	protected void onResume() {
		// Set after the PDF was handed to an email or viewer app, so coming back reloads the album
		// once and clears the flag.
		if(mIsViewingPDF)
		{
			init();
			mIsViewingPDF = false;
		}
		super.onResume();
	}

	@Override
	public void onAlbumViewMenuItemClick(int menuID) {
		switch(menuID)
		{
		case R.id.menu_edit_album_page:
			editAlbum();
			break;
		case R.id.menu_share_album_page:
			onShareImage();
			break;
		case R.id.menu_facebook_post:
			onPostImageToFacebook();
			break;
		case R.id.menu_export_to_pdf:
			exportToPDF();
			break;
		}
	}

	@Override
	public void onClick(View v) {
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 123 is the request code editAlbum uses; the album is reloaded whatever the result code
		// is.
		if(requestCode == 123)
		{
			init();
		}
	}

	@Override
	public void finish() {

		// Resets the saved page so the next opening starts at the first page.
		mLastViewingPage = 0;
		releaseBitmaps();
		super.finish();
	}

	/**
	 * Calls release on every Image in mImages and mClipArts; texts and background patterns are not
	 * touched.
	 */
	private void releaseBitmaps()
	{
		Log.d("PhotoAlbum","Releasing bitmaps");
		for(Image img : mImages)
		{
			img.release();
		}
		for(Image clip: mClipArts)
		{
			clip.release();
		}

	}

	private void init()
	{
		Intent viewAlbumIntent = getIntent();
		// Defaults to 0 when the extra is missing.
		mAlbumID = viewAlbumIntent.getLongExtra("albumId", 0);
		mTotalAlbumPages = viewAlbumIntent.getIntExtra("totalAlbumPages", 0);
		new AlbumLoadingTask().execute();		
	}

	/**
	 * Runs on the AsyncTask's background thread. Stored page numbers are 1-based while the loop
	 * index is 0-based, hence i+1: in a 3-page album an image with mAlbumPageNumber 2 lands in
	 * entry index 1. Items whose page number falls outside 1..mTotalAlbumPages are never placed on
	 * a page.
	 */
	public void getAlbumContentsFromDB()
	{
		AlbumDB albumDB = new AlbumDB(this);
		Album album = albumDB.getAlbum(mAlbumID);
		mTotalAlbumPages = album.mPages;
		mAlbumTitle = album.mName;
		// The old lists are emptied and then replaced by new lists from AlbumDB, so the pages are
		// rebuilt from scratch on each load.
		mImages.clear();
		mClipArts.clear();
		mTexts.clear();
		mBGPatterns.clear();
		mAlbumPagesData.clear();
		mImages = albumDB.getImages(mAlbumID); 
		mClipArts = albumDB.getCliArts(mAlbumID);
		mTexts = albumDB.getTexts(mAlbumID);
		mBGPatterns = albumDB.getBGPatterns(mAlbumID);
		AlbumPageData pageData ;
		for(int i=0; i< mTotalAlbumPages; i++)
		{
			pageData = new AlbumPageData();
			pageData.mImages = getImagesForPage(mImages, i+1, this);
			pageData.mCliparts = getClipArtsForPage(mClipArts, i+1, this);
			pageData.mTexts = getTextsForPage(mTexts, i+1, this);
			pageData.mBGPattern = getBGPatternForPage(mBGPatterns, i+1);
			// Images and cliparts are sorted by Image's own natural ordering, which is the order
			// passed to the page's load.
			Collections.sort(pageData.mImages);
			Collections.sort(pageData.mCliparts);
			mAlbumPagesData.add(pageData);
		}
		mTotalPages = mAlbumPagesData.size();
	}

	/**
	 * Runs on the UI thread after loading; a fresh adapter each time means every reload rebuilds
	 * all page views.
	 */
	private void loadView()
	{
		WrappingSlidingDrawer slider = (WrappingSlidingDrawer) findViewById(R.id.slidingDrawer);
		slider.open();
		mPagesViewPager = (ViewPager)findViewById(R.id.album_page_viewpager);
		mPagerAdapter = new AlbumPageAdapter();
		mPagesViewPager.setAdapter(mPagerAdapter);
		mMenu = (AlbumViewMenu)findViewById(R.id.album_view_menu_layout);
		mMenu.setAlbumViewMenuItemClickListener(this);
		mPagesViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {

			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// mLastViewingPage is a 0-based index, matching ViewPager items.
		mPagesViewPager.setCurrentItem(mLastViewingPage);
	}
	
	/**
	 * Releases the bitmaps of the page at this position only while its view is still attached;
	 * position 0 and positions at or past the count are ignored.
	 */
	private void releasePage(int position) {
	    if (position > 0 && position < mPagerAdapter.getCount()) {
	        AlbumPage album = (AlbumPage) mPagerAdapter.findViewForPosition(position);
	        if (album != null) {
	        	Log.d("PhotoAlbum","ReleaseBmps: "+position);
	        	album.releaseBitmaps();
	    	}
	    }
	}

	/**
	 * The matched Image objects are the same instances held in mImages, given the context here, so
	 * releaseBitmaps on mImages also reaches the images the pages draw.
	 */
	public static ArrayList<Image> getImagesForPage(ArrayList<Image> inImages,int pageNumber, Context context)
	{
		ArrayList<Image> outImage = new ArrayList<Image>();
		for (Image img : inImages)
		{
			if(img.mAlbumPageNumber == pageNumber)
			{
				img.mContext = context;
				outImage.add(img);
			}
		}
		return outImage;
	}

	public static ArrayList<Image> getClipArtsForPage(ArrayList<Image> inCliparts, int pageNumber, Context context)
	{
		ArrayList<Image> outCliparts = new ArrayList<Image>();
		for (Image clipart : inCliparts)
		{
			if(clipart.mAlbumPageNumber == pageNumber)
			{
				// mMapId indexes the clipart resource table; an index outside it throws
				// ArrayIndexOutOfBoundsException.
				clipart.mResourceID = Constants.mClipArtIds[clipart.mMapId];
				clipart.mContext = context;
				outCliparts.add(clipart);
			}
		}
		return outCliparts;
	}
	public static ArrayList<Text> getTextsForPage(ArrayList<Text> inTexts, int pageNumber, Context context)
	{
		ArrayList<Text> outTexts = new ArrayList<Text>();
		Typeface tf;
		for (Text text : inTexts)
		{
			if(text.mAlbumPageNumber == pageNumber)
			{
				// A font table entry equal to "default", ignoring case, uses the system typeface;
				// any other entry is an asset path loaded anew for each matching text.
				if(Constants.mFontIds[text.mMapId].equalsIgnoreCase("default"))
					tf = Typeface.DEFAULT;
				else
					tf = Typeface.createFromAsset(context.getAssets(),Constants.mFontIds[text.mMapId]);
				text.setTypeface(tf);
				text.setTextColor(text.mColor);
				text.setStyle(text.mIsBold); //Only bold is stored for the style.
				outTexts.add(text);
			}
		}
		return outTexts;
	}
	
	/**
	 * Returns the first pattern stored for the page, after mapping its mMapId to a drawable; a
	 * page with none gets a new BGPattern built on pattern_p0.
	 */
	public static BGPattern getBGPatternForPage(ArrayList<BGPattern> inBGPatterns, int pageNumber)
	{
		BGPattern bgPattern;
		int bgResId = R.drawable.pattern_p0;
		for (BGPattern pattern : inBGPatterns)
		{
			if(pattern.mAlbumPageNumber == pageNumber)
			{
				pattern.mBGResID = Constants.mBGPatterIds[pattern.mMapId];
				return pattern;
			}
		}
		bgPattern =  new BGPattern(0, bgResId, 0, false);
		return bgPattern;
	}
	
	private class AlbumPageAdapter extends PagerAdapter {

		 /**
		  * Maps each live position to its page view; filled in instantiateItem, emptied in
		  * destroyItem.
		  */
		 Map<Integer, AlbumPage> views = new HashMap<Integer, AlbumPage>();
		@Override
		public int getCount() {
			return mTotalPages;
		}


		@Override
		public View instantiateItem(View container, int position) {
			// Each call inflates a new read-only page, loads its items and starts drawing.
			AlbumPage pageView = (AlbumPage) getLayoutInflater().inflate(R.layout.album_page, null);
			pageView.setEditable(false);
			AlbumPageData returnedData = mAlbumPagesData.get(position);
			pageView.hideEditCtrls();
			pageView.load(returnedData.mImages,returnedData.mTexts,returnedData.mCliparts,returnedData.mBGPattern);
			pageView.startDrawing();
			// The first page hides its left spiral and the last its right; with a single page
			// (mTotalPages 1) only the position 0 branch runs, so its right spiral stays.
			if(position == 0)
				pageView.hidePageLeftSpiral();
			else if (position == (mTotalPages-1))
				pageView.hidePageRightSpiral();
			((ViewPager) container).addView(pageView, 0);
			views.put(position, pageView);
			return pageView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			Log.d("PhotoAlbum", "@@@@@@@@ DestroyItem @@@@@@@@@");
			AlbumPage pageView = (AlbumPage) view;
			((ViewPager) collection).removeView(pageView);
			pageView.releaseBitmaps();
			views.remove(position);
		}
		
		/**
		 * Returns the mapped view only if it is still a child of the pager, else null.
		 */
		public View findViewForPosition(int position) {
		    AlbumPage object = views.get(position);
		    if (object != null) {
		        for (int i = 0; i < mPagesViewPager.getChildCount(); i++) {
		            View view = mPagesViewPager.getChildAt(i);
		            if (isViewFromObject(view, object)) {
		                return view;
		            }
		        }
		    }
		    return null;
		}

	}

	private void editAlbum()
	{
		// The editor gets a 1-based page while the saved index stays 0-based: viewing item 2 sends
		// currentPage 3 and saves 2.
		int currentPage = mPagesViewPager.getCurrentItem()+1;
		mLastViewingPage = currentPage - 1;
		Intent albumEditIntent = new Intent(this, AlbumCreateActivity.class);		
		// Edit mode together with the album id and the 1-based page opens the create screen for
		// editing. Request code 123 must match the check in onActivityResult, which reloads the
		// album on return.
		albumEditIntent.putExtra("mode", Constants.MODE_EDIT_ALBUM);
		albumEditIntent.putExtra("albumId", mAlbumID);
		albumEditIntent.putExtra("currentPage", currentPage);
		startActivityForResult(albumEditIntent, 123);

		// Releases all item bitmaps on a separate thread while the editor starts; onActivityResult
		// then reloads them through init.
		new Thread()
		{
			@Override
			public void run() {
				releaseBitmaps();
				super.run();
			}
		}.start();
	}

	private void exportToPDF()
	{
		final CharSequence[] items = {getString(R.string.pdf_this_page_only),
				getString(R.string.pdf_entire_album)};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.convert_to_pdf));
		builder.setIcon(R.drawable.menu_export_to_pdf);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// The choice is made by comparing the picked label with the first option's text;
				// any other pick exports the whole album.
				if(items[item].equals(getString(R.string.pdf_this_page_only)))
				{
					exportCurrentPageToPDF();
				}
				else
				{
					exportAlbumToPDF();
				}
			}
		});
		builder.show();
	}

	private void exportCurrentPageToPDF()
	{
		// The pager index maps directly into mAlbumPagesData; saving it lets a later reload from
		// the result dialog or onResume return to this page.
		int currentPage = mPagesViewPager.getCurrentItem();
		AlbumPageData data = mAlbumPagesData.get(currentPage);
		mLastViewingPage = currentPage;
		new PDFCreationTask().execute(data);
	}

	private void exportAlbumToPDF()
	{
		int currentPage = mPagesViewPager.getCurrentItem();
		mLastViewingPage = currentPage;
		new PDFMultiPageCreationTask().execute(mAlbumPagesData);
	}

	public void email(String subject, String emailtext, String attachment) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("application/pdf");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailtext);
		emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://" + attachment));
		try {
			startActivity(emailIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "Could not launch email composer",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * message is the text PdfFactory put in its out buffer, shown after the path label; on success
	 * it is also used as the file path for email and view.
	 */
	private void showPDFCreationResultDlg(boolean isSuccess, final String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this); 
		if(isSuccess)
		{
			alert.setTitle(getResources().getString(R.string.pdf_create_success));
		}
		else
		{
			alert.setTitle(getResources().getString(R.string.pdf_create_failure));
		}
		alert.setMessage(getString(R.string.path)+" "+message);

		if(isSuccess)
		{
			// The email body is a single space.
			final String emailText = " ";
			alert.setPositiveButton(getResources().getString(R.string.email), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					email(getString(R.string.app_name), emailText, message);
					// Makes onResume reload the album when the user comes back from the email app.
					mIsViewingPDF = true;
				}
			});
			alert.setNeutralButton(getResources().getString(R.string.view), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse("file://"+message), "application/pdf");
					try
					{
						startActivity(intent);
						// Set only after the viewer started, so a missing viewer shows a toast and
						// does not trigger a reload.
						mIsViewingPDF = true;
					}
					catch(ActivityNotFoundException e)
					{
						Toast toast = Toast.makeText(AlbumViewActivity.this, getString(R.string.pdf_viewer_app_not_found), Toast.LENGTH_LONG);
						toast.show();
					}
				}
			});

		}
		// Cancelling, by the button or by Back, reloads the album contents and rebuilds the view.
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				init();
			}
		});
		alert.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.
				init();
			}
		});
		alert.show();
	}

	/**
	 * Order matters: bitmaps are released and the dialog shown on the UI thread, data is read off
	 * it, and loadView runs last because the adapter reads mTotalPages and mAlbumPagesData.
	 */
	private class AlbumLoadingTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected void onPreExecute() {
			// Frees the current Image bitmaps before the lists they belong to are replaced.
			releaseBitmaps();
			mProgressDlg = new ProgressDialog(AlbumViewActivity.this);
    		if (mProgressDlg != null)
    		{
    			mProgressDlg.setMessage(getString(R.string.loading));
    			mProgressDlg.show();
    		}
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			getAlbumContentsFromDB();
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {

			if (mProgressDlg != null && mProgressDlg.isShowing())
				mProgressDlg.dismiss();
			loadView();
			loadAds();
			super.onPostExecute(result);
		}
	}
	private class PDFCreationTask extends AsyncTask<AlbumPageData, String, Boolean> {
		/**
		 * Filled by createPDF on the background thread and read in onPostExecute for the result
		 * dialog.
		 */
		StringBuffer outMessage = new StringBuffer("");
		@Override
		protected void onPreExecute() {
			mProgressDlg = new ProgressDialog(AlbumViewActivity.this);
    		if (mProgressDlg != null)
    		{
    			mProgressDlg.setMessage(getString(R.string.converting_to_pdf_message));
    			mProgressDlg.show();
    		}
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);

		}

		@Override
		protected Boolean doInBackground(AlbumPageData... params) {
			AlbumPageData pageData = params[0];
			PdfFactory pdfFactory = new PdfFactory();
			Boolean res = false;
			// A null page gives false, which shows the failure dialog.
			if(pdfFactory != null && pageData != null)
				res = pdfFactory.createPDF (mAlbumTitle, AlbumViewActivity.this, pageData, outMessage);
			return res;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (mProgressDlg != null && mProgressDlg.isShowing())
				mProgressDlg.dismiss();
			showPDFCreationResultDlg (result, outMessage.toString());
			super.onPostExecute(result);
		}

	}
	/**
	 * Same flow as PDFCreationTask, but passes the whole page list to the multi-page createPDF.
	 */
	private class PDFMultiPageCreationTask extends AsyncTask<ArrayList<AlbumPageData>, String, Boolean> {

		StringBuffer outMessage = new StringBuffer("");
		@Override
		protected void onPreExecute() {
			mProgressDlg = new ProgressDialog(AlbumViewActivity.this);
    		if (mProgressDlg != null)
    		{
    			mProgressDlg.setMessage(getString(R.string.converting_to_pdf_message));
    			mProgressDlg.show();
    		}
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected Boolean doInBackground(ArrayList<AlbumPageData>... params) {
			// This is the live mAlbumPagesData list, not a copy.
			ArrayList<AlbumPageData> pageData = params[0];
			PdfFactory pdfFactory = new PdfFactory();
			Boolean res = false;
			if(pdfFactory != null && pageData != null)
				res= pdfFactory.createPDF(mAlbumTitle, AlbumViewActivity.this, pageData, outMessage);
			return res;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (mProgressDlg != null && mProgressDlg.isShowing())
				mProgressDlg.dismiss();
			showPDFCreationResultDlg (result, outMessage.toString());
			super.onPostExecute(result);
		}

	}
	
	/**
	 * Runs on the thread that created the activity, loading the view or releasing bitmaps by
	 * message code.
	 */
	Handler mHandler = new Handler()
			{
				@Override
				public void handleMessage(Message msg) {
					if(msg.what == MSG_LOAD_VIEW)
					{
						loadView();
					}
					else if(msg.what == MSG_RELEASE_BITMAPS)
					{
						releaseBitmaps();
					}
				}
			};
			private final int MSG_LOAD_VIEW=1;
			private final int MSG_RELEASE_BITMAPS=2;
			/**
			 * Called from onPostExecute, already on the UI thread, so the runnable runs right
			 * away; the ad view shows at request time, while its holder becomes visible only once
			 * an ad has loaded.
			 */
			private void loadAds()
			{
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mAdView = (AdView)findViewById(R.id.adView);
						if(mAdView != null)
						{
							mAdView.setVisibility(View.VISIBLE);
							AdRequest adRequest = new AdRequest.Builder().build();
							mAdView.loadAd(adRequest);
							mAdView.setAdListener(new AdListener(){
								@Override
								public void onAdLoaded() {
									super.onAdLoaded();
									View adHolder = findViewById(R.id.ad_holder);
									adHolder.setVisibility(View.VISIBLE);
								}
							});
						}
					}
				});
			}
			private void onPostImageToFacebook()
			{
				int currentPage = mPagesViewPager.getCurrentItem();
				AlbumPage pageView = (AlbumPage)mPagerAdapter.findViewForPosition(currentPage);			
				// As in onShareImage, an album with no pages has no page view to post.
				if(pageView != null)
				{
					// The cache must be on for getDrawingBitmap; ImageCreationTask turns it off
					// again when done.
					pageView.enableDrawingCache(true);
					Bitmap bitmap = pageView.getDrawingBitmap();				
					ImageCreationTask task = new ImageCreationTask(pageView,true);				
					task.execute(bitmap);				
				}

			}
			private void onShareImage()
			{		
				if(mPagesViewPager != null && mPagerAdapter != null)
				{
					int currentPage = mPagesViewPager.getCurrentItem();
					AlbumPage pageView = (AlbumPage)mPagerAdapter.findViewForPosition(currentPage);
					if(pageView != null)
					{
						pageView.enableDrawingCache(true);
						Bitmap bitmap = pageView.getDrawingBitmap();
						ImageCreationTask task = new ImageCreationTask(pageView,false);
						task.execute(bitmap);
					}					
				}
			}
			
			/**
			 * Runs in the background. Writes to external storage under PhotoAlbum/share as
			 * share_<albumId>.jpeg, so each album reuses one file: album 7 gives
			 * .../PhotoAlbum/share/share_7.jpeg. The bitmap is recycled on both branches, so
			 * callers must not use it afterwards.
			 */
			private String createImageToShare(Bitmap bitmapToShare)
			{
					// Stays null when no bitmap is given, and then nothing is shared or posted.
					String path = null;
				
					if(bitmapToShare != null)
					{
						File shareFile = null;
	
						path = Environment.getExternalStorageDirectory().toString() + 
								"/PhotoAlbum";
		
						File dir = new File(path);
		
						// mkdir makes only one level, so the parent folder is created before the
						// share folder.
						if (!dir.exists())
							dir.mkdir();
		
						path = path + "/share";
		
						dir = new File(path);
		
						if (!dir.exists())
							dir.mkdir();
						
						path =  path + "/share_" + mAlbumID + ".jpeg";
		
						shareFile = new File(path);
										
						saveToFile(shareFile, bitmapToShare);
						
						// Oversized images are re-sampled down to the share size
						int scaledWidth=480;
						int scaledHeight=762;
						// Either side over the limit triggers a rescale: 600x900 is re-read scaled
						// from the written file, deleted and saved again, while 480x762 is kept as
						// written.
						if(bitmapToShare.getWidth()> scaledWidth || bitmapToShare.getHeight() > scaledHeight)
						{
							bitmapToShare.recycle();
							Bitmap tmpBmp = Image.createScaledBitmap(shareFile.getAbsolutePath(), scaledWidth,scaledHeight);
							shareFile.delete();
							saveToFile(shareFile, tmpBmp);
						}
						else
						{
							bitmapToShare.recycle();
						}
						
					}
					return path;
			}

			/**
			 * Writes JPEG at quality 100; failures are printed and swallowed, so the file may be
			 * missing or partial, and the stream is closed in finally either way.
			 */
			private void saveToFile(File shareFile, Bitmap bitmapToShare)
			{
				FileOutputStream tmpOut = null;
				try {
					
					tmpOut = new FileOutputStream(shareFile);
					bitmapToShare.compress(Bitmap.CompressFormat.JPEG, 100, tmpOut);
					tmpOut.flush();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					try {
						if(tmpOut != null)
							tmpOut.close();
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
					

			private void shareImage(String path)
			{
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/*");
				intent.putExtra(android.content.Intent.EXTRA_STREAM,
						Uri.parse("file://" + path));
				try {
					startActivity(Intent.createChooser(intent, getString(R.string.share_image)));
				} catch (ActivityNotFoundException e) {
				}
			}				

			/**
			 * The post activity receives the JPEG path as the "imagePath" extra.
			 */
			private void postImageToFB(String pathToSharedImage)
			{
				Intent facebookIntent = new Intent(AlbumViewActivity.this,FacebookPostActivity.class);
				facebookIntent.putExtra("imagePath", pathToSharedImage);
				startActivity(facebookIntent);
				
			}

			private class ImageCreationTask extends AsyncTask<Bitmap, Void, String>
			{
				/**
				 * true sends the image to the post activity, false to the share chooser.
				 */
				private boolean mIsFBShare = false;
				private AlbumPage mPage;
				public ImageCreationTask(AlbumPage page, boolean isFbShare)
				{
					mIsFBShare = isFbShare;
					mPage = page;
				}
				@Override
				protected void onPreExecute() {
					mProgressDlg = new ProgressDialog(AlbumViewActivity.this);
		    		if (mProgressDlg != null)
		    		{
		    			mProgressDlg.setMessage(getString(R.string.creating_image));
		    			mProgressDlg.show();
		    		}
					super.onPreExecute();
				}
	
				@Override
				protected String doInBackground(Bitmap... params) {
					return createImageToShare(params[0]);
				}
	
				@Override
				protected void onPostExecute(String result) {
					if (mProgressDlg != null && mProgressDlg.isShowing())
						mProgressDlg.dismiss();
					// A null path means no image was written, so there is nothing to hand on.
					if(mIsFBShare && result != null)
					{
						postImageToFB(result);
					}
					else if(result != null)
					{
						shareImage(result);
					}
					// Turns the page's drawing cache off even when no image was written.
					mPage.enableDrawingCache(false);
					super.onPostExecute(result);
				}
				
			}
			// Builds three sample pages from a fixed test image.
			private void createDummyData()
			{
				// Pages are appended to mAlbumPagesData, the list the adapter reads, and differ
				// only in position, rotation (0, 45 and 220 degrees) and background pattern.
				Image imageObj = new Image();
				imageObj.mContext = this;
				imageObj.mPath = "/sdcard/AaWalls/Photo.png";
				imageObj.mWidth = 200;
				imageObj.mHeight = 350;
				imageObj.mLeft = 50;
				imageObj.mTop = 50;
				imageObj.mRotationAngle = 0.0f;
				BGPattern p1 = new BGPattern(R.drawable.pattern_p11, R.drawable.pattern_pt11,1,false);
				AlbumPageData data = new AlbumPageData();
				data.mImages.add(imageObj);
				data.mBGPattern = p1;
				mAlbumPagesData.add(data);
				
				imageObj = new Image();
				imageObj.mContext = this;
				imageObj.mPath = "/sdcard/AaWalls/Photo.png";
				imageObj.mWidth = 200;
				imageObj.mHeight = 350;
				imageObj.mLeft = 50;
				imageObj.mTop = 50;
				imageObj.mRotationAngle = 45.0f;
				BGPattern p2 = new BGPattern(R.drawable.pattern_p3, R.drawable.pattern_pt3,1,false);
				data = new AlbumPageData();
				data.mImages.add(imageObj);
				data.mBGPattern = p2;
				mAlbumPagesData.add(data);
				
				imageObj = new Image();
				imageObj.mContext = this;
				imageObj.mPath = "/sdcard/AaWalls/Photo.png";
				imageObj.mWidth = 200;
				imageObj.mHeight = 350;
				imageObj.mLeft = 80;
				imageObj.mTop = 100;
				imageObj.mRotationAngle = 220.0f;
				BGPattern p3 = new BGPattern(R.drawable.pattern_p5, R.drawable.pattern_pt5,1,false);
				data = new AlbumPageData();
				data.mImages.add(imageObj);
				data.mBGPattern = p3;
				mAlbumPagesData.add(data);				
			}
}
