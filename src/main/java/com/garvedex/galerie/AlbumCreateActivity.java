/*
 * Lets the user build or edit one album page by placing photos, clip art, styled text and a
 * background pattern on an AlbumPage view. A single Gallery strip serves all four kinds of item:
 * the edit menu swaps its adapter and records the kind in mCurrentMenuItem, and one item-click
 * listener applies the tapped entry to the page. In create mode a name dialog makes a new Album
 * and then offers a photo source (the FishBun picker or the camera); in edit mode an AsyncTask
 * reads the page's items from AlbumDB, maps their stored indices back to resources and typefaces,
 * and hands them to the page. Picker, camera and FeatherActivity editor results all return through
 * onActivityResult. Leaving with unsaved changes asks whether to save; saving runs AlbumPage.save
 * off the UI thread and then finishes the activity.
 */
package com.garvedex.galerie;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.aviary.android.feather.FeatherActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sangcomz.fishbun.FishBun;
import com.sangcomz.fishbun.define.Define;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as the callback target for its own views: AlbumEditMenu reports menu taps here, and
 * AlbumPage calls back to hide the keyboard, open a photo in the editor, show font previews or add
 * a page.
 */
public class AlbumCreateActivity extends Activity implements OnClickListener, AlbumEditMenu.OnEditMenuClickListener,
        AlbumPage.AlbumPageRequestListener {

    private static final String API_KEY = "YOUR_API_KEY";

    /**
     * Request codes compared in onActivityResult; the camera code is checked on its own path
     * because that result relies on a stored file path, not on the returned Intent.
     */
    private static final int REQUEST_LOAD_PHOTOS_SDCARD = 11;
    private static final int REQUEST_LOAD_PHOTOS_CAMERA = 12;
    /**
     * Gallery modes 0 to 3 kept in mCurrentMenuItem; the item-click listener branches on them, so
     * a new mode needs both an adapter and a branch there.
     */
    private final int SEL_PHOTO_GALLERY = 0;
    private final int SEL_TEXT_GALLERY = 1;
    private final int SEL_CLIPART_GALLERY = 2;
    private final int SEL_BG_TEXTURE_GALLERY = 3;

    /**
     * Request code for the FeatherActivity photo editor; onActivityResult matches it to replace
     * the edited image's file.
     */
    private static final int ACTION_REQUEST_FEATHER = 2;

    /**
     * Starts in photo mode so a tap before any menu choice is treated as a photo thumb.
     */
    private int mCurrentMenuItem = SEL_PHOTO_GALLERY;

    /**
     * mSelectedImages and mAlbumPages are declared but nothing in this activity fills or reads
     * them.
     */
    private ArrayList<AlbumPageView> mAlbumPages = new ArrayList<AlbumPageView>();
    private ArrayList<PhotoThumb> mSelectedImages = new ArrayList<PhotoThumb>();
    private ImageView mShowMenuGalleryButton;
    private ImageView mHideMenuGalleryButton;

    private WrappingSlidingDrawer mSlidingDrawer;
    private LinearLayout mMenuGalleryHolder;

    /**
     * Catalogues built once in initLayout; each entry's list index is also its map ID, which the
     * click listener writes back as mMapId so a saved item can be matched to its resource again.
     */
    public ArrayList<BGPattern> mBGPatterns;
    public ArrayList<Text> mFonts;
    public ArrayList<Image> mImages;
    public ArrayList<Image> mClipArts;
    /**
     * Clip art stored on the page being edited, loaded by AlbumEditTask; kept apart from
     * mClipArts, which is the gallery catalogue.
     */
    public ArrayList<Image> mClipArtsForEdit;
    public ArrayList<Text> mTexts;
    public BGPattern mBGPattern;
    private boolean mIsMenuGalleryShowing = false;

    private AlbumPage mAlbumPage;
    private AlbumEditMenu mEditMenu;

    private GalleryPhotoThumbAdapter mThumbAdapter;
    private GalleryBGPatternAdapter mPatternAdapter;
    private GalleryFontPreviewAdapter mFontPreviewAdapter;
    private GalleryClipArtAdapter mClipArtAdapter;

    private Album mNewAlbum;

    private Gallery mGallery;

    /**
     * Shared by AlbumEditTask and AlbumSaveTask; each creates a fresh dialog in onPreExecute and
     * dismisses it in onPostExecute.
     */
    public ProgressDialog mProgressDlg;

    /**
     * Album ID used to tag every image, text, clip art and pattern placed on the page.
     */
    private long mAlbumID;
    /**
     * Zero-based page index read from the launching Intent; only used by the edit path.
     */
    private int mCurrentPage;

    private AdView mAdView;

    private int mMode;


    private LinearLayout mAdHolder;

    private ImageView mSlidingDrawerButton;


    private PhotoThumb mAddMoreThumb;
    private LinearLayout mPhotosLoaderLayout;

    /**
     * Set just before the camera is launched and cleared once the captured file has been turned
     * into a thumb.
     */
    private String mCapturedImagePath;

    /**
     * Holds the image sent to the editor so its result, which arrives later in onActivityResult,
     * can be applied to the same object.
     */
    Image mAvairyEditingImage;
    private int CAMERA_REQUEST;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initLayout must run before either branch below, since both the creation dialog path and
        // AlbumEditTask use mAlbumPage and the gallery adapters it creates.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.album_create_page);

        Intent i = getIntent();
        // When no album ID is passed a new ID is generated; in create mode createNewAlbum later
        // replaces it with the new album's ID.
        mAlbumID = i.getLongExtra("albumId", Constants.generateID());
        // Create mode makes a new album; any other mode edits an existing one at currentPage.
        mMode = i.getIntExtra("mode", Constants.MODE_CRATE_ALBUM);
        mCurrentPage = i.getIntExtra("currentPage", 0);
        initLayout();
        // The page stays hidden in create mode until photos come back from the picker or camera,
        // when onActivityResult makes it visible.
        if (mMode == Constants.MODE_CRATE_ALBUM) {
            showAlbumCreationDialog();
            mAlbumPage.setVisibility(View.GONE);
        } else {
            initForEditing();
        }
        loadAds();
    }

    /**
     * Required by AlbumPage.AlbumPageRequestListener; no page is added from this activity.
     */
    @Override
    public void onAddNewPage() {
    }

    @Override
    public void onClick(View view) {
        // Routes the two photo-source views to the picker or the camera when this activity is
        // their click listener; other IDs are ignored.
        switch (view.getId()) {
            case R.id.load_photos_sdcard: {
                loadPhotosFromSDCard();
                break;
            }
            case R.id.load_photos_camera: {
                capturePhoto();
                break;
            }
            default: {
                break;
            }
        }
    }

    private void loadAds() {
        // Looks up the AdView and starts a request on the UI thread; if the layout has no adView,
        // nothing is loaded.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdView = (AdView) findViewById(R.id.adView);
                if (mAdView != null) {
                    mAdView.setVisibility(View.VISIBLE);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
                    mAdView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();

                        }
                    });
                }
            }
        });
    }

    /**
     * Gives the new album a fresh ID and the current time as creation date, then copies these into
     * the page so items added later carry the same album ID; the description passed from the
     * dialog is an empty string.
     */
    private void createNewAlbum(String albumName, String albumDescription) {
        mNewAlbum = new Album();
        mNewAlbum.mID = Constants.generateID();
        mNewAlbum.mName = albumName;
        mNewAlbum.mDescription = albumDescription;
        mNewAlbum.mDateCreated = System.currentTimeMillis();
        mAlbumID = mNewAlbum.mID;
        mAlbumPage.setAlbumId(mNewAlbum.mID);
        mAlbumPage.setAlbumName(mNewAlbum.mName);
        mAlbumPage.setAlbumDescription(mNewAlbum.mDescription);
        mAlbumPage.setAlbumCreationDate(mNewAlbum.mDateCreated);
    }

    @Override
    public void onEditMenuItemClick(int menuItem) {
        // Switches the shared gallery to the chosen catalogue; the text case also selects the
        // first font and opens the text entry layout with a new text object, while the other cases
        // close it.
        switch (menuItem) {
            case R.id.menu_photos_gallery: {
                mCurrentMenuItem = SEL_PHOTO_GALLERY;
                showPhotoThumbs();
                mAlbumPage.hideTextLayout();
                break;
            }
            case R.id.menu_bg_texture_gallery: {
                mCurrentMenuItem = SEL_BG_TEXTURE_GALLERY;
                showBGPatterns();
                mAlbumPage.hideTextLayout();
                break;
            }
            case R.id.menu_text_gallery: {
                mCurrentMenuItem = SEL_TEXT_GALLERY;
                setSelectedFont(0);
                showFontPreviews(0);
                mAlbumPage.showTextAddLayout(mAlbumPage.mCanvas.getNewText());
                break;
            }
            case R.id.menu_clip_art_gallery: {
                mCurrentMenuItem = SEL_CLIPART_GALLERY;
                showClipArts();
                mAlbumPage.hideTextLayout();
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Exits directly only when the page reports its state saved; each gallery tap clears
        // mIsAlbumSaved, so any change made here leads to the save prompt.
        if (mAlbumPage.isAlbumSaved()) {
            super.onBackPressed();
        } else {
            save();
        }

    }

    @Override
    public void hideSoftKeyboard() {
        hideKeyboard();
    }

    @Override
    public void onEditPhotoWithAviary(Image photo, String saveFilePath) {
        // Remembered before launching so the editor result in onActivityResult updates this exact
        // Image.
        mAvairyEditingImage = photo;
        startFeather(Uri.fromFile(new File(photo.mPath)), saveFilePath);
    }

    private void startFeather(Uri uri, String saveFilePath) {
        Intent newIntent = new Intent(this, FeatherActivity.class);
        newIntent.setData(uri);

        // The Aviary Feather API Key along with the Secret
        newIntent.putExtra("extra-api-key-secret", Constants.AVIARY_API_KEY_SECRET);

        // The output file
        newIntent.putExtra("output", Uri.parse("file://" + saveFilePath));
        newIntent.putExtra("output-format", Bitmap.CompressFormat.JPEG.name());

        newIntent.putExtra("output-quality", 90);

        newIntent.putExtra("white-label", true);
        newIntent.putExtra("save-on-no-changes", true);

        // onActivityResult checks ACTION_REQUEST_FEATHER to pick up the edited file.
        startActivityForResult(newIntent, ACTION_REQUEST_FEATHER);
    }

    /**
     * Loads one existing page for editing: reads album data and page items in the background, then
     * starts drawing and shows the photo thumbs on the UI thread.
     */
    @SuppressWarnings("unused")
    private class AlbumEditTask extends AsyncTask<Void, Void, Void> {

        /**
         * Album metadata copied from the database row and then passed to the page.
         */
        int mTotalPages;
        String mAlbumName;
        long mDateCreated;

        @Override
        protected void onPreExecute() {
            // The dialog is built and shown before doInBackground starts, so it covers the whole
            // load.
            mProgressDlg = new ProgressDialog(AlbumCreateActivity.this);
            if (mProgressDlg != null) {
                mProgressDlg.setMessage(getString(R.string.preparing_for_editing));
                mProgressDlg.show();
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (mProgressDlg != null && mProgressDlg.isShowing()) {
                mProgressDlg.dismiss();
            }
            // Drawing starts only after load has received all items, so the first frame includes
            // them.
            mAlbumPage.startDrawing();
            mCurrentMenuItem = SEL_PHOTO_GALLERY;
            showPhotoThumbs();
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            AlbumDB db = new AlbumDB(AlbumCreateActivity.this);
            // getAlbum is read by ID from the Intent; mPages, mName and mDateCreated feed the page
            // header.
            Album album = db.getAlbum(mAlbumID);
            mTotalPages = album.mPages;
            mAlbumName = album.mName;
            mDateCreated = album.mDateCreated;
            mImages = db.getImagesForPage(mAlbumID, mCurrentPage);
            mClipArtsForEdit = db.getCliArtsForPage(mAlbumID, mCurrentPage);
            mTexts = db.getTextsForPage(mAlbumID, mCurrentPage);
            mBGPattern = db.getBGPatternForPage(mAlbumID, mCurrentPage);
            // Images and clip arts are sorted before loading, so the page receives them in the
            // order their compareTo defines.
            Collections.sort(mImages);
            Collections.sort(mClipArtsForEdit);

            // Stored rows hold only map IDs; these calls restore the drawable, typeface and
            // background resources from those IDs before the page draws them.
            mapWithClipArtResource(mClipArtsForEdit);
            mapWithTypfaces(mTexts);
            mapWithBGResource(mBGPattern);

            mAlbumPage.setAlbumId(mAlbumID);
            mAlbumPage.setTotalPageNumber(mTotalPages);
            mAlbumPage.setCurrentPage(mCurrentPage);
            mAlbumPage.setAlbumName(mAlbumName);
            mAlbumPage.setAlbumCreationDate(mDateCreated);
            mAlbumPage.load(mImages, mTexts, mClipArtsForEdit, mBGPattern);
            return null;
        }
    }

    @Override
    public void finish() {
        // Bitmaps are released on a new thread while finish proceeds at once on the UI thread.
        new Thread() {
            @Override
            public void run() {
                releaseBitmaps();
                super.run();
            }
        }.start();
        super.finish();
    }

    public void releaseBitmaps() {
        mAlbumPage.releaseBitmaps();
    }

    public void initForEditing() {
        new AlbumEditTask().execute();
    }

    /**
     * Resolves each clip art's drawable from the Constants.mClipArtIds table at its mMapId and
     * attaches this activity as its context.
     */
    public void mapWithClipArtResource(ArrayList<Image> images) {
        for (Image i : images) {
            i.mResourceID = Constants.mClipArtIds[i.mMapId];
            i.mContext = this;
        }
    }

    /**
     * Picks each text's typeface from Constants.mFontIds at mMapId: an entry equal to "default",
     * in any case, gives Typeface.DEFAULT; any other entry is loaded as an asset font file; then
     * the stored colour and bold flag are reapplied.
     */
    public void mapWithTypfaces(ArrayList<Text> texts) {
        for (Text text : texts) {
            Typeface typeface = null;
            if (Constants.mFontIds[text.mMapId].equalsIgnoreCase("default")) {
                typeface = Typeface.DEFAULT;
            } else {
                typeface = Typeface.createFromAsset(getAssets(), Constants.mFontIds[text.mMapId]);
            }
            text.setTypeface(typeface);
            text.setTextColor(text.mColor);
            text.setStyle(text.mIsBold);
        }
    }

    /**
     * Sets mBGResID from Constants.mBGPatterIds at the pattern's mMapId.
     */
    public void mapWithBGResource(BGPattern bg) {
        if (bg == null) {
            bg = new BGPattern(R.drawable.pattern_p0, R.drawable.album_page_default_bg, 0, false);
        }
        bg.mBGResID = Constants.mBGPatterIds[bg.mMapId];
    }

    private void initLayout() {

        //pregenerate font
        mFonts = new ArrayList<Text>() {
            {
                add(new Text(Typeface.DEFAULT_BOLD, 0, true));
                add(new Text(Typeface.createFromAsset(getAssets(), "Architects Daughter.ttf"), 1, false));
                add(new Text(Typeface.createFromAsset(getAssets(), "Belligerent.ttf"), 2, false));
                add(new Text(Typeface.createFromAsset(getAssets(), "Blokletters-Balpen.ttf"), 3, false));
                add(new Text(Typeface.createFromAsset(getAssets(), "Calluna-Regular.otf"), 4, false));
                add(new Text(Typeface.createFromAsset(getAssets(), "Pacifico.ttf"), 5, false));
                add(new Text(Typeface.createFromAsset(getAssets(), "ShortStack-Regular.otf"), 6, false));
            }
        };

        // Twenty-five patterns, each pairing a gallery icon with the page background; map IDs run
        // 0 to 24 in list order, and entry 0 starts selected.
        mBGPatterns = new ArrayList<BGPattern>() {
            {
                add(new BGPattern(R.drawable.pattern_p0, R.drawable.album_page_default_bg, 0, true));
                add(new BGPattern(R.drawable.pattern_p25, R.drawable.pattern_pt25, 1, false));
                add(new BGPattern(R.drawable.pattern_p24, R.drawable.pattern_pt24, 2, false));
                add(new BGPattern(R.drawable.pattern_p23, R.drawable.pattern_pt23, 3, false));
                add(new BGPattern(R.drawable.pattern_p22, R.drawable.pattern_pt22, 4, false));
                add(new BGPattern(R.drawable.pattern_p21, R.drawable.pattern_pt21, 5, false));
                add(new BGPattern(R.drawable.pattern_p20, R.drawable.pattern_pt20, 6, false));
                add(new BGPattern(R.drawable.pattern_p19, R.drawable.pattern_pt19, 7, false));
                add(new BGPattern(R.drawable.pattern_p6, R.drawable.pattern_pt6, 8, false));
                add(new BGPattern(R.drawable.pattern_p7, R.drawable.pattern_pt7, 9, false));
                add(new BGPattern(R.drawable.pattern_p8, R.drawable.pattern_pt8, 10, false));
                add(new BGPattern(R.drawable.pattern_p9, R.drawable.pattern_pt9, 11, false));
                add(new BGPattern(R.drawable.pattern_p10, R.drawable.pattern_pt10, 12, false));
                add(new BGPattern(R.drawable.pattern_p11, R.drawable.pattern_pt11, 13, false));
                add(new BGPattern(R.drawable.pattern_p12, R.drawable.pattern_pt12, 14, false));
                add(new BGPattern(R.drawable.pattern_p13, R.drawable.pattern_pt13, 15, false));
                add(new BGPattern(R.drawable.pattern_p14, R.drawable.pattern_pt14, 16, false));
                add(new BGPattern(R.drawable.pattern_p2, R.drawable.pattern_pt2, 17, false));
                add(new BGPattern(R.drawable.pattern_p3, R.drawable.pattern_pt3, 18, false));
                add(new BGPattern(R.drawable.pattern_p4, R.drawable.pattern_pt4, 19, false));
                add(new BGPattern(R.drawable.pattern_p5, R.drawable.pattern_pt5, 20, false));
                add(new BGPattern(R.drawable.pattern_p15, R.drawable.pattern_pt15, 21, false));
                add(new BGPattern(R.drawable.pattern_p16, R.drawable.pattern_pt16, 22, false));
                add(new BGPattern(R.drawable.pattern_p17, R.drawable.pattern_pt17, 23, false));
                add(new BGPattern(R.drawable.pattern_p1, R.drawable.pattern_pt1, 24, false));
            }
        };

        // Thirty-five clip arts with map IDs 0 to 34 in list order.
        mClipArts = new ArrayList<Image>() {
            {
                add(new Image(R.drawable.clip_1, 0, false));
                add(new Image(R.drawable.clip_2, 1, false));
                add(new Image(R.drawable.clip_3, 2, false));
                add(new Image(R.drawable.clip_04, 3, false));
                add(new Image(R.drawable.clip_4, 4, false));
                add(new Image(R.drawable.clip_5, 5, false));
                add(new Image(R.drawable.clip_6, 6, false));
                add(new Image(R.drawable.clip_6a, 7, false));
                add(new Image(R.drawable.clip_7, 8, false));
                add(new Image(R.drawable.clip_8, 9, false));
                add(new Image(R.drawable.clip_9, 10, false));
                add(new Image(R.drawable.clip_10, 11, false));
                add(new Image(R.drawable.clip_11, 12, false));
                add(new Image(R.drawable.clip_12, 13, false));
                add(new Image(R.drawable.clip_13, 14, false));
                add(new Image(R.drawable.clip_14, 15, false));
                add(new Image(R.drawable.clip_15, 16, false));
                add(new Image(R.drawable.clip_16, 17, false));
                add(new Image(R.drawable.clip_17, 18, false));
                add(new Image(R.drawable.clip_18, 19, false));
                add(new Image(R.drawable.clip_19, 20, false));
                add(new Image(R.drawable.clip_20, 21, false));
                add(new Image(R.drawable.clip_21, 22, false));
                add(new Image(R.drawable.clip_22, 23, false));
                add(new Image(R.drawable.clip_23, 24, false));
                add(new Image(R.drawable.clip_24, 25, false));
                add(new Image(R.drawable.clip_25, 26, false));
                add(new Image(R.drawable.clip_26, 27, false));
                add(new Image(R.drawable.clip_27, 28, false));
                add(new Image(R.drawable.clip_28, 29, false));
                add(new Image(R.drawable.clip_29, 30, false));
                add(new Image(R.drawable.clip_30, 31, false));
                add(new Image(R.drawable.clip_31, 32, false));
                add(new Image(R.drawable.clip_32, 33, false));
                add(new Image(R.drawable.clip_33, 34, false));
            }
        };

        mEditMenu = (AlbumEditMenu) findViewById(R.id.album_edit_menu_layout);
        mEditMenu.setMenuItemClickListener(this);

        mSlidingDrawer = (WrappingSlidingDrawer) findViewById(R.id.slidingDrawer);
        mSlidingDrawerButton = (ImageView) findViewById(R.id.hide_menu_gallery_btn);
        // The drawer starts open so the gallery strip is visible as soon as the page appears.
        mSlidingDrawer.open();

        mAlbumPage = (AlbumPage) findViewById(R.id.album_page_layout);
        mAlbumPage.setAlbumPageRequestListener(this);
        mAlbumPage.setAlbumId(mAlbumID);
        // Both spiral decorations are hidden on this single-page editor.
        mAlbumPage.hidePageLeftSpiral();
        mAlbumPage.hidePageRightSpiral();

        mGallery = (Gallery) findViewById(R.id.photo_gallery);
        // One adapter per catalogue; the Gallery shows whichever one the current menu mode set.
        mThumbAdapter = new GalleryPhotoThumbAdapter(this);
        mPatternAdapter = new GalleryBGPatternAdapter(mBGPatterns, this);
        mFontPreviewAdapter = new GalleryFontPreviewAdapter(AlbumCreateActivity.this, mFonts);
        mClipArtAdapter = new GalleryClipArtAdapter(AlbumCreateActivity.this, mClipArts);

        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (mCurrentMenuItem == SEL_PHOTO_GALLERY) {
                    // the last thumb is the "load more" entry
                    if (position == mThumbAdapter.getCount() - 1) {
                        loadMorePhotos();
                    } else {
                        // Each tap creates a new Image with a fresh ID, so tapping the same thumb
                        // twice places two separate photos.
                        PhotoThumb thumb = (PhotoThumb) mThumbAdapter.getItem(position);
                        Image image = getImage(thumb);
                        image.mID = Constants.generateID();
                        mAlbumPage.addImage(image);
                        mAlbumPage.mIsAlbumSaved = false;
                    }
                } else if (mCurrentMenuItem == SEL_BG_TEXTURE_GALLERY) {
                    // Leaves exactly one pattern marked selected, for example tapping position 3
                    // marks entry 3 and clears the other 24, and notifyDataSetChanged redraws the
                    // icons.
                    for (int i = 0; i < mBGPatterns.size(); i++) {
                        BGPattern p = mBGPatterns.get(i);
                        if (i == position) {
                            p.mIsSelected = true;
                        } else {
                            p.mIsSelected = false;
                        }
                    }
                    BGPattern p = mBGPatterns.get(position);
                    // The page gets a copy, not the catalogue entry, so changing its album ID or
                    // selection flag leaves the gallery list untouched.
                    BGPattern bgp = new BGPattern(p.mIconResID, p.mBGResID, p.mMapId, false);
                    bgp.mAlbumId = mAlbumID;
                    bgp.mMapId = position;
                    mAlbumPage.setBGPattern(bgp);
                    mPatternAdapter.notifyDataSetChanged();
                    mAlbumPage.mIsAlbumSaved = false;
                } else if (mCurrentMenuItem == SEL_TEXT_GALLERY) {
                    // Unlike patterns and clip art, the catalogue Text object itself is marked
                    // selected, tagged with the album ID and passed to applyFontFamily.
                    Text text = mFonts.get(position);
                    text.mIsSelected = true;
                    for (int i = 0; i < mFonts.size(); i++) {
                        if (i != position) {
                            mFonts.get(i).mIsSelected = false;
                        }
                    }
                    mFontPreviewAdapter.notifyDataSetChanged();
                    text.mAlbumId = mAlbumID;
                    text.mMapId = position;
                    mAlbumPage.applyFontFamily(text);
                    mAlbumPage.mIsAlbumSaved = false;
                } else if (mCurrentMenuItem == SEL_CLIPART_GALLERY) {
                    Image image = mClipArts.get(position);
                    // A new Image is built from the catalogue entry each time, so the same clip
                    // art can be added several times without sharing one object.
                    Image im = new Image(image.mResourceID, image.mMapId, false);
                    im.mAlbumId = mAlbumID;
                    im.mMapId = position;
                    mAlbumPage.addClipArt(im);
                    mAlbumPage.mIsAlbumSaved = false;
                }
            }
        });
    }

    /**
     * Returns true when at least one activity can handle the action with MATCH_DEFAULT_ONLY, and
     * false when the query returns an empty list.
     */
    public static boolean isIntentAvailable(Context context, String action) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;

    }

    /**
     * Both drawer toggles also ask the page to hide its rotate control, so it does not stay on
     * screen while the drawer moves.
     */
    private void hideMenuGallery() {
        mSlidingDrawer.close();
        mAlbumPage.onHideRotateCtrkRequest();
    }

    private void showMenuGallery() {
        mSlidingDrawer.open();
        mAlbumPage.onHideRotateCtrkRequest();
    }

    private void showPhotoThumbs() {
        mGallery.setAdapter(mThumbAdapter);
        mThumbAdapter.notifyDataSetChanged();
    }

    private void showBGPatterns() {
        mGallery.setAdapter(mPatternAdapter);
        mPatternAdapter.notifyDataSetChanged();
    }

    /**
     * The index selects both the Gallery position and the selected font flag, for example a text
     * with map ID 5 scrolls to and highlights the sixth font.
     */
    private void showFontPreviews(int selectedIndex) {
        mGallery.setAdapter(mFontPreviewAdapter);
        mGallery.setSelection(selectedIndex);
        setSelectedFont(selectedIndex);
        mFontPreviewAdapter.notifyDataSetChanged();
    }

    private void showClipArts() {
        mGallery.setAdapter(mClipArtAdapter);
        mClipArtAdapter.notifyDataSetChanged();
    }

    /**
     * Marks only the font at position as selected; a position outside 0 to 6 clears every flag.
     */
    public void setSelectedFont(int position) {
        for (int i = 0; i < mFonts.size(); i++) {
            Text text = mFonts.get(i);
            if (i == position) {
                text.mIsSelected = true;
            } else {
                text.mIsSelected = false;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picker and editor results need the returned Intent, so they are handled only when data
        // is present.
        if (data != null) {
            // The photo picker's results arrive as a path list under Define.INTENT_PATH.
            if (requestCode == Define.ALBUM_REQUEST_CODE) {
                if (resultCode == RESULT_OK) {
                    mAlbumPage.setVisibility(View.VISIBLE);
                    //show menu gallery
                    showMenuGallery();
                    // Each returned path becomes a PhotoThumb, and the list replaces the adapter's
                    // images rather than being appended to them.
                    ArrayList<String> imagePathList = data.getStringArrayListExtra(Define.INTENT_PATH);
                    ArrayList<PhotoThumb> selectedThumbs = new ArrayList<PhotoThumb>();
                    for (String path : imagePathList) {
                        PhotoThumb thumb = (PhotoThumb) getLayoutInflater().inflate(R.layout.photo_gallery_item, null);
                        thumb.setImageSrc(path);
                        thumb.setSelected(false);
                        selectedThumbs.add(thumb);
                    }
                    mThumbAdapter.setImages(selectedThumbs);
                    showPhotoThumbs();
                }
            } else if (requestCode == ACTION_REQUEST_FEATHER) {
                if (resultCode == RESULT_OK) {
                    Uri imageUri = data.getData();
                    if (imageUri != null) {
                        // The edited file replaces the image's path; its bitmap is released and
                        // the thumbnail rebuilt at the previous width and height so the page shows
                        // the new file.
                        mAvairyEditingImage.mPath = imageUri.getPath();
                        mAvairyEditingImage.release();
                        mAvairyEditingImage.createThumbnail(mAvairyEditingImage.mWidth, mAvairyEditingImage.mHeight);
                        mAlbumPage.startDrawing();
                    }
                }
            }
        }
        // The camera result is read from the path saved before launch, not from data or
        // resultCode, so it runs even when data is null; the file's existence stands in for
        // success, and clearing the path stops the same file being added twice.
        if (requestCode == REQUEST_LOAD_PHOTOS_CAMERA) {
            if (!TextUtils.isEmpty(mCapturedImagePath)) {
                if (new File(mCapturedImagePath).exists()) {
                    mAlbumPage.setVisibility(View.VISIBLE);
                    //show menu gallery
                    showMenuGallery();
                    ArrayList<PhotoThumb> selectedThumbs = new ArrayList<PhotoThumb>();
                    PhotoThumb thumb = (PhotoThumb) getLayoutInflater().inflate(R.layout.photo_gallery_item, null);
                    thumb.setImageSrc(mCapturedImagePath);
                    thumb.setSelected(false);
                    selectedThumbs.add(thumb);

                    mThumbAdapter.setImages(selectedThumbs);
                    showPhotoThumbs();
                    mCapturedImagePath = null;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Both entry points open the same photo source dialog.
     */
    private void initPhotoChooser() {
        showLoadPhotosDialog();
    }

    private void loadMorePhotos() {
        showLoadPhotosDialog();
    }

    public void showAlbumCreationDialog() {
        // A dialog that cannot be dismissed by back or outside touch, so the user must either name
        // the album or cancel, which finishes the activity.
        final LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.album_info_layout, null);
        final Dialog dialog = new Dialog(this);
        Button ok = (Button) layout.findViewById(R.id.create_album_button);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText form = (EditText) layout.findViewById(R.id.album_name_edit_field);
                String albumName = form.getText().toString();
                // A name of only spaces, such as "   ", trims to empty and gets the same error as
                // an empty field, keeping the dialog open.
                if (TextUtils.isEmpty(albumName) || TextUtils.isEmpty(albumName.trim())) {
                    form.setError(getString(R.string.name_empty_error));
                } else {
                    createNewAlbum(albumName, "");
                    dialog.dismiss();
                    hideKeyboard();
                    showLoadPhotosDialog();
                }
            }
        });

        Button cancel = (Button) layout.findViewById(R.id.cancel_album_creation_button);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                hideKeyboard();
                finish();
            }
        });
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void showLoadPhotosDialog() {
        final LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.load_photos_layout, null);
        // Unlike the name dialog this one can be cancelled, leaving the page as it was.
        final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
        ImageView loadSphotos = (ImageView) layout.findViewById(R.id.load_photos_sdcard);
        loadSphotos.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPhotosFromSDCard();
                dialog.dismiss();
            }
        });
        ImageView loadCphotos = (ImageView) layout.findViewById(R.id.load_photos_camera);
        loadCphotos.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                capturePhoto();
                dialog.dismiss();
            }
        });
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Builds an Image from the thumb's file path, tagged with the current album ID; the caller
     * assigns the item ID.
     */
    private Image getImage(PhotoThumb thumb) {
        Image image = new Image();
        image.mPath = thumb.mImagePath;
        image.mContext = this;
        image.mAlbumId = mAlbumID;
        return image;
    }

    private void loadPhotosFromSDCard() {
        // Opens the FishBun picker; its result returns under Define.ALBUM_REQUEST_CODE.
        FishBun.with(this).startAlbum();
    }

    private void save() {
        // Yes saves and then finishes through AlbumSaveTask; No finishes without saving,
        // discarding the page's changes.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getResources().getString(R.string.save));
        alert.setMessage(getResources().getString(R.string.save_warning));
        alert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                new AlbumSaveTask().execute();
            }
        });
        alert.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        });
        alert.show();
    }

    /**
     * Runs the page save in the background behind a progress dialog and finishes the activity once
     * it completes.
     */
    @SuppressWarnings("unused")
    private class AlbumSaveTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            mProgressDlg = new ProgressDialog(AlbumCreateActivity.this);
            if (mProgressDlg != null) {
                mProgressDlg.setMessage(getString(R.string.saving_image));
                mProgressDlg.show();
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (mProgressDlg != null && mProgressDlg.isShowing()) {
                mProgressDlg.dismiss();
            }
            super.onPostExecute(aVoid);
            finish();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            mAlbumPage.save();
            return null;
        }
    }

    private void capturePhoto() {

        // The permission result is read here and checked only together with camera availability
        // below.
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        //saving in CARD
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo is written to the public DCIM directory as a file named from the current time
        // in milliseconds with a .jpeg extension, and its absolute path is kept for
        // onActivityResult.
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File newFile = new File(path, System.currentTimeMillis() + ".jpeg");
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(newFile));
        mCapturedImagePath = newFile.getAbsolutePath();
        boolean isCamera = isIntentAvailable(this, MediaStore.ACTION_IMAGE_CAPTURE);

        // Without the grant or a matching camera activity the call silently does nothing.
        if (isCamera && permissionCheck == PackageManager.PERMISSION_GRANTED) {
            try {
                startActivityForResult(cameraIntent, REQUEST_LOAD_PHOTOS_CAMERA);
            } catch (ActivityNotFoundException activity) {
                Toast.makeText(getApplicationContext(), "Sorry! No supported applications found.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void hideKeyboard() {
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs a focused view because its window token identifies which input window to hide.
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onShowFontPreviews(Text text) {
        showFontPreviews(text.mMapId);
        mCurrentMenuItem = SEL_TEXT_GALLERY;
        mAlbumPage.showTextAddLayout(text);
    }
}
