/*
 * Shows every stored album as a cover in a ViewPager, splitting the covers into pages by how many
 * fit the screen height, and handles taps and long presses on them. onCreate loads the albums from
 * AlbumDB, works out the albums per page and the page count, stamps each album with its page
 * index, and only then attaches the adapter, which picks each page's albums by that index. Opening
 * an album starts AlbumViewActivity and reloads that album on return. A long press offers PDF
 * export, run on an AsyncTask, or deletion, after which page indexes are recomputed and the pager
 * is rebuilt.
 */
package com.garvedex.galerie;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AlbumListActivity extends Activity implements
		AlbumCover.AlbumClickListener {

	/**
	 * Albums in display order. getAlbumsFromDB replaces the list wholesale, and its order decides
	 * which page each cover lands on.
	 */
	private ArrayList<Album> mAlbums = new ArrayList<Album>();

	private ViewPager mAlbumListViewPager;

	/**
	 * Cover height in pixels, read from the launching intent; it is the divisor when counting how
	 * many covers fit the screen.
	 */
	private int mAlbumCoverHeight;
	private int mAlbumCoverWidth;
	/**
	 * Number of ablums that can be included in each page of the view pager
	 * This is calculated from the height of the screen and the height of each cover image.
	 */
	private int mNumberOfAlbumsPerPage = 1;
	/**
	 * This is the number of pages required for showing all albums.
	 */
	private int mNumberOfAlbumsPage = 1;
	/**
	 * Screen height in pixels, reduced by calculateNumberOfAlbumsPerPage by 20 pixels for each
	 * cover that fits.
	 */
	private int mScreenHeight;

	private static final int REQ_FILE_PICK = 1;

	private int mAlbumPos = 0;

	/**
	 * Kept so that deletions and returns from the album view can call notifyDataSetChanged.
	 */
	private AlbumListPageAdapter mAlbumsListPageAdapter;

    private LinearLayout mAdHolder;
    private AdView mAdView;

	/**
	 * Adds seven albums built from this context straight to mAlbums, without reading the database.
	 */
	private void createDummyAlbums() {

		Album album1 = new Album(this);
		Album album2 = new Album(this);
		Album album3 = new Album(this);
		Album album4 = new Album(this);
		Album album5 = new Album(this);
		Album album6 = new Album(this);
		Album album7 = new Album(this);

		mAlbums.add(album1);
		mAlbums.add(album2);
		mAlbums.add(album3);
		mAlbums.add(album4);
		mAlbums.add(album5);
		mAlbums.add(album6);
		mAlbums.add(album7);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.albums_list);

        loadAds();

		// Must run before the page count below, which divides mAlbums.size() by the albums per
		// page.
		getAlbumsFromDB();

		mAlbumCoverWidth = getIntent().getIntExtra("albumCoverWidth", 100);
		mAlbumCoverHeight = getIntent().getIntExtra("albumCoverHeight", 100);

		// Albums per page must be known before the page count, and both must be set before the
		// page indexes are stamped and the adapter reads them.
		mNumberOfAlbumsPerPage = calculateNumberOfAlbumsPerPage();
		mNumberOfAlbumsPage = calculateNumberOfAlbumPages();

		setCoverPagePositionsToAlbums();

		mAlbumListViewPager = (ViewPager) findViewById(R.id.albums_viewpager);

		mAlbumsListPageAdapter = new AlbumListPageAdapter();

		mAlbumListViewPager.setAdapter(mAlbumsListPageAdapter);
		
		View aboutUsBtn = findViewById(R.id.about_us1);
		aboutUsBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onShowAboutUs();				
			}
		});
		
		View helpBtn = findViewById(R.id.help1);
		helpBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onShowHelp();
			}
		});
	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code and data are ignored; only the album opened last is reloaded from the
		// database and rebuilt, because its cover or title may have changed in the album view.
		super.onActivityResult(requestCode, resultCode, data);
		/**
		 * Find the last selected album in the list and rebuild its cover
		 */
		for(Album album : mAlbums) {
			if(album.mID == mLastSelectedAlbumID) {
				// Fresh values from the database are copied into the existing Album object, so its
				// list position and page index stay unchanged. The cover view is then recreated
				// and needs the click listener set again.
				Album stored = new AlbumDB(this).getAlbum(album.mID);
				album.mCoverImagePath = stored.mCoverImagePath;
				album.mName = stored.mName;
				album.mPages = stored.mPages;
				album.createCover(this, album.mCoverImagePath);
				album.setTitleView(album.mName);
				album.getCover().setAlbumClickListener(this);
				break;
			}
		}
		// Because getItemPosition returns POSITION_NONE, this rebuilds every pager page, so the
		// new cover view is picked up.
		mAlbumsListPageAdapter.notifyDataSetChanged();
	}

	/**
	 * Id of the album opened last, set in onAlbumClicked and matched in onActivityResult.
	 */
	private long mLastSelectedAlbumID;
	/**
	 * Pager page that was showing when the album was opened.
	 */
	private int mLastAlbumListPage;
	@Override
	public void onAlbumClicked(Long tag) {
		Album selectedAlbum = getAlbum(tag);
		if (selectedAlbum != null) {
			mLastAlbumListPage = mAlbumListViewPager.getCurrentItem();
			mLastSelectedAlbumID = tag.longValue();
			int numberOfPages = selectedAlbum.mPages;

			// Launch the Album View Intent.
			Intent albumViewIntent = new Intent(AlbumListActivity.this,
					AlbumViewActivity.class);
			albumViewIntent.putExtra("albumId", tag.longValue());
			albumViewIntent.putExtra("totalAlbumPages", numberOfPages);

			// Started for a result so that onActivityResult runs when the album view closes.
			startActivityForResult(albumViewIntent, 1234);
		}
	}

	public ProgressDialog mProgressDlg;
	@Override
	public void onAlbumLongClicked(Long tag) {
		final long albumId = tag.longValue();
		// The final array is captured by getView below, which picks each row's icon by position.
		final Item[] items = { new Item(getString(R.string.convert_to_pdf),
				R.drawable.pdf), new Item(getString(R.string.delete), 
						R.drawable.delete) };
		ListAdapter adapter = new ArrayAdapter<Item>(this,
				android.R.layout.select_dialog_item, android.R.id.text1, items) {
			public View getView(int position, View convertView, ViewGroup parent) {
				// User super class to create the View
				View v = super.getView(position, convertView, parent);
				TextView tv = (TextView) v.findViewById(android.R.id.text1);

				// Put the image on the TextView
				tv.setCompoundDrawablesWithIntrinsicBounds(items[position].icon,
						0, 0, 0);
				// Add margin between image and text (support various screen
				// densities)
				int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
				tv.setCompoundDrawablePadding(dp5);

				return v;
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.what_to_do));
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int item) {
				/** 0 = export to pdf, 1 = delete **/
				if (item == 0) {
					exportAlbumToPDf(albumId);
				} else {
					deleteAlbum(albumId);
				}
			}
		});
		builder.show();
	}

	public String mAlbumTitle;
	/**
	 * Loads the album's images, clip art, texts and background patterns once, then filters them
	 * into one AlbumPageData per page, with pages numbered from 1, before handing the list to the
	 * background task.
	 */
	private void exportAlbumToPDf(long albumId) {
		ArrayList<AlbumPageData> pageDatas = new ArrayList<AlbumPageData>();
		AlbumDB db = new AlbumDB(this);
		Album album = db.getAlbum(albumId);
		int totalAlbumPages = album.mPages;
		// The background task reads this as the PDF title, so it must be set before execute.
		mAlbumTitle = album.mName;

		ArrayList<Image> images = db.getImages(albumId);
		ArrayList<Image> clipArts = db.getCliArts(albumId);
		ArrayList<Text> texts = db.getTexts(albumId);
		ArrayList<BGPattern> bgPatterns = db.getBGPatterns(albumId);

		for(int i=0; i< totalAlbumPages; i++) {
			AlbumPageData data = new AlbumPageData();
			data.mImages = AlbumViewActivity.getImagesForPage(images, i + 1, this);
			data.mCliparts = AlbumViewActivity.getClipArtsForPage(clipArts, i + 1, this);
			data.mTexts = AlbumViewActivity.getTextsForPage(texts, i + 1, this);
			data.mBGPattern = AlbumViewActivity.getBGPatternForPage(bgPatterns, i + 1);
			pageDatas.add(data);
		}		
		new PDFMultiPageCreationTask().execute(pageDatas);
	}

	/**
	 * Builds the PDF off the UI thread. A progress dialog is shown before the work and dismissed
	 * after it, and outMessage carries text from PdfFactory to the result dialog.
	 */
	private class PDFMultiPageCreationTask extends  AsyncTask<ArrayList<AlbumPageData>, String, Boolean> {
     	StringBuffer outMessage = new StringBuffer("");
		@Override
		protected void onPreExecute() {
			mProgressDlg = new ProgressDialog(AlbumListActivity.this);
			if (mProgressDlg != null) {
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
			ArrayList<AlbumPageData> pageData = params[0];
			PdfFactory pdfFactory = new PdfFactory();
			Boolean res = Boolean.valueOf(false);
			if (pdfFactory != null && pageData != null) {
				// createPDF fills outMessage, which the result dialog shows and, on success, uses
				// as the PDF file path.
				res = pdfFactory.createPDF(mAlbumTitle, AlbumListActivity.this, pageData, outMessage);
			}
			return res;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (mProgressDlg != null && mProgressDlg.isShowing()) {
				mProgressDlg.dismiss();
			}

			showPDFCreationResultDlg(result.booleanValue(), outMessage.toString());

			super.onPostExecute(result);
		}

	}

	/**
	 * Asks for confirmation. Only the Yes button deletes, first from the database and then from
	 * the list on screen.
	 */
	private void deleteAlbum(long albumId) {
		final long id = albumId;
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(R.string.delete));
		alert
		.setMessage(getString(R.string.delete_confirmation));
		alert.setNegativeButton(getString(R.string.no),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});
		alert.setPositiveButton(getString(R.string.yes),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				AlbumDB db = new AlbumDB(AlbumListActivity.this);
				db.deleteAlbum(id);
				// Also from the display.
				deleteAlbumFromList(id);
			}
		});
		alert.show();

	}

	/**
	 * Removing one album shifts every later album forward, so the page count and page indexes are
	 * recomputed from scratch. For example, 7 albums at 3 per page fill 3 pages, and after one
	 * deletion the 6 left fill 2.
	 */
	private void deleteAlbumFromList(long albumId) {
		for (
				Album album : mAlbums) {
			if (album.mID == albumId) {
				// The removal inside the for-each loop is followed at once by break, so the
				// iterator is never advanced after the list has changed.
				mAlbums.remove(album);
				break;
			}
		}
		// Clear old position of albums
		mNumberOfAlbumsPage = calculateNumberOfAlbumPages();
		setCoverPagePositionsToAlbums();
		// Update the Albums page
		mAlbumsListPageAdapter.notifyDataSetChanged();
	}

	public void email(String subject, String emailText, String file) {
		final Intent emailIntent = new Intent(
				android.content.Intent.ACTION_SEND);
		emailIntent.setType("application/pdf");
		emailIntent
		.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailText);
		Uri uri = Uri.parse("file://" + file);
		emailIntent.putExtra(Intent.EXTRA_STREAM, uri);

		try {
			startActivity(emailIntent);
		} catch (android.content.ActivityNotFoundException ex) {
			Toast.makeText(AlbumListActivity.this,
					"Could not launch email composer", Toast.LENGTH_SHORT)
					.show();
		}
	}
	
	private void onShowHelp() {
		Intent i = new Intent(this, HelpActivity.class);
		startActivity(i);
	}
	
	private void onShowAboutUs() {
		Intent aboutItent = new Intent(this, AboutActivity.class);
		startActivity(aboutItent);
	}

	/**
	 * Titles the dialog by the result and shows the message after the path label. The Email and
	 * View buttons are added only on success, and both treat the message as the PDF file path.
	 */
	private void showPDFCreationResultDlg(boolean isSuccess, final String message) {
		final AlertDialog.Builder alert = new AlertDialog.Builder(this);
		final String successTitle = getResources().getString(
				R.string.pdf_create_success);
		final String failureTitle = getResources().getString(
				R.string.pdf_create_failure);
		if (isSuccess) {
			alert.setTitle(successTitle);
		} else {
			alert.setTitle(failureTitle);
		}
		
		alert.setMessage(getString(R.string.path) + " " +  message);
		if (isSuccess) {
			// Add on click listener to get the user feedback
			alert.setPositiveButton(
					getResources().getString(R.string.email),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							email(getString(R.string.app_name), " ", message
									);
						}
					});

			alert.setNeutralButton(
					getResources().getString(R.string.view),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							Intent pdfIntent = new Intent(
									Intent.ACTION_VIEW);
							Uri uri = Uri.parse("file://" + message);
							pdfIntent.setDataAndType(uri, "application/pdf");
							try {
								startActivity(pdfIntent);
							} catch (ActivityNotFoundException e) {
								Toast.makeText(AlbumListActivity.this,
										getString(R.string.pdf_viewer_app_not_found),
										Toast.LENGTH_LONG).show();
							}
						}
					});
		}

		alert.setNegativeButton(
				getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
		alert.show();
	}

	/**
	 * Row model for the long-press dialog. toString supplies the row text to ArrayAdapter, and
	 * icon is a drawable resource id drawn beside it; the Integer argument is unboxed into the int
	 * field.
	 */
	public static class Item {
		public final String text;
		public final int icon;

		public Item(String text, Integer icon) {
			this.text = text;
			this.icon = icon;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	/**
	 * Replaces mAlbums with the database's albums and gives each one a cover view, a title and
	 * this activity as its click listener, so the covers exist before any pager page adds them.
	 */
	private void getAlbumsFromDB() {
		AlbumDB db = new AlbumDB(this);
		mAlbums =  db.getAlbums();
		
		for(Album album : mAlbums) {
			album.createCover(this, album.mCoverImagePath);			
			album.setTitleView(album.mName);
			album.getCover().setAlbumClickListener(this);
		}
	}
	
	/**
	 * Linear search by id; returns null when no album matches.
	 */
	private Album getAlbum(long id) {
		Album album = null;
		for(Album a : mAlbums) {
			if(a.mID == id) {
				album = a;
				break;
			}
		}
		return album;
	}
	
	/**
	 * Counts the covers that fit after leaving 20 pixels per cover. With a 1900-pixel screen and
	 * 300-pixel covers: 1900 / 300 = 6, 1900 - 120 = 1780, and 1780 / 300 = 5. It re-reads the
	 * cover height with a default of 300, not the 100 used in onCreate.
	 */
	private int calculateNumberOfAlbumsPerPage() {
		mAlbumCoverHeight = getIntent().getIntExtra("albumCoverHeight", 300);
		DisplayMetrics outMetrics = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(outMetrics);
		mScreenHeight = outMetrics.heightPixels;

		int numberOfAlbumsCanFitIn = mScreenHeight / mAlbumCoverHeight;
		mScreenHeight = mScreenHeight - (numberOfAlbumsCanFitIn * 20);
		numberOfAlbumsCanFitIn = mScreenHeight / mAlbumCoverHeight;

		return numberOfAlbumsCanFitIn;
	}

	/**
	 * Rounds albums over albums per page upward. For example, 7 albums at 3 per page give 7 / 3 =
	 * 2, plus 1 for the remainder, so 3 pages; no albums give 0 pages.
	 */
	private int calculateNumberOfAlbumPages() {
		int totalAbums = mAlbums.size();
		int numberOfPages = totalAbums / mNumberOfAlbumsPerPage
				+ (totalAbums % mNumberOfAlbumsPerPage > 0 ? 1 : 0);

		return numberOfPages;
	}

	/**
	 * Gives each album in list order the index of the pager page it falls on, over the page count
	 * that the caller has worked out.
	 */
	private void setCoverPagePositionsToAlbums() {
		// pos walks mAlbums in order, so 7 albums at 3 per page get the page indexes 0, 0, 0, 1,
		// 1, 1, 2. The size check stops after the last album on a partly filled page.
		int pos = 0;
		for (int i = 0; i < mNumberOfAlbumsPage; i++) {
			for (int j = 0; j < mNumberOfAlbumsPerPage; j++) {
				if (mAlbums.size() > pos) {
					Album album = mAlbums.get(pos);
					album.setPageNumber(i);
					pos++;
				}
			}
		}
	}

	/**
	 * Returns, in list order, the albums whose page index equals pageNumber, as stamped by
	 * setCoverPagePositionsToAlbums.
	 */
	private ArrayList<Album> getAlbumsForPage(int pageNumber) {
		final ArrayList<Album> albums = new ArrayList<Album>();
		for (Album album : mAlbums) {
			if (pageNumber == album.getCoverPageNumber()) {
				albums.add(album);
			}
		}
		return albums;
	}

	/**
	 * Serves one AlbumListPage per page index. getCount follows mNumberOfAlbumsPage, so that count
	 * must be recomputed before notifyDataSetChanged.
	 */
	private class AlbumListPageAdapter extends PagerAdapter {
		Map<Integer, AlbumListPage> views = new HashMap<Integer, AlbumListPage>();

		@Override
		public int getCount() {
			return mNumberOfAlbumsPage;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object, so an identity
			// comparison is enough.
			return view == object;
		}

		/** 
		 * Album List Page will be created and added to view pager and returns the newly created View.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new page is inflated each time, and inflating it resets AlbumListPage's alignment
			// counter, so every page starts its covers centred.
			AlbumListPage albumPage = (AlbumListPage) getLayoutInflater()
					.inflate(R.layout.album_list_page, null);
			albumPage.addAlbum(getAlbumsForPage(position));
			container.addView(albumPage, 0);
			return albumPage;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			AlbumListPage pageView = (AlbumListPage) view;
			// Covers belong to Album objects and outlive the page. They are detached here so that
			// a rebuilt page can add them again, because a view that already has a parent cannot
			// be added to another.
			pageView.removeAllChildren();
			((ViewPager) collection).removeView(pageView);
		}

		@Override
		public int getItemPosition(Object object) {
			// Marks every page as changed, so notifyDataSetChanged destroys and re-creates them
			// all.
			return POSITION_NONE;
		}

	}

    private InterstitialAd interstitial;
    /**
     * Loads the banner on the UI thread if the layout has one. The holder around it becomes
     * visible only once an ad has loaded.
     */
    private void loadAds() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Admob banners
                mAdView = (AdView) findViewById(R.id.adView);
                if (mAdView != null) {
                    mAdView.setVisibility(View.VISIBLE);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);

                    mAdView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            findViewById(R.id.ad_holder).setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Loads an interstitial and shows it as soon as it loads, setting Launcher.AD_SHOWN first.
     */
    private void loadInterstitialAd() {
        // Create the interstitial.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(Constants.ADMOB_INTER);

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);

        interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdLoaded() {
                if(interstitial != null) {
                    Launcher.AD_SHOWN = true;
                    interstitial.show();
                }
                super.onAdLoaded();
            }
        });

    }
}
