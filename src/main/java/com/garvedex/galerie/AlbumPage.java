/*
 * Shows one editable album page: a canvas holding images, clip arts, texts and a background
 * pattern, plus controls for rotation, captions, saving, sharing and page navigation. Canvas and
 * control callbacks arrive through the listener interfaces this view implements. They are routed
 * to the seekbar, the text layout, the database or the outer AlbumPageRequestListener. Content is
 * stored in AlbumDB per album id and page number: save() writes the canvas items under
 * mCurrentPage, and navigation reads a neighbouring page, maps its stored ids to resources and
 * reloads the canvas. Navigation, adding and removing pass through a guard that offers to save
 * unsaved edits first and then resumes the step from AlbumSaveTask. onFinishInflate binds every
 * child view, so the other methods rely on it having run.
 */
package com.garvedex.galerie;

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
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Implementing the canvas, seekbar, text layout, click and navigation popup listeners lets every
 * child control report straight back to this view, which owns the page state they change.
 */
public class AlbumPage extends RelativeLayout implements AlbumCanvas.CanvasRequestListener, PhotoRotateSeekbar.PhotoRotateSeekbarListener, TextLayout.TextLayoutListener, View.OnClickListener, AlbumNavPopupView.NavigationItemClickListener{

    /**
     * Holds the page's drawable items; every load, save, edit and snapshot of the page goes
     * through this canvas.
     */
    AlbumCanvas mCanvas;
    
    /**
     * Default true; it is pushed to the canvas in onFinishInflate and again by setEditable.
     */
    private boolean mIsEditable = true;
    /**
     * Album page count, kept in step with the Album record when pages are added or removed, and
     * used by gotoNextPage to allow moving onto a page that has no stored content yet.
     */
    private int mTotalAlbumPages = 1;
    /**
     * Page numbers start at 1 and this value is stamped on every item added or saved.
     * removeCurrentPage briefly sets it to 0 so that gotoNextPage lands on page 1.
     */
    private int mCurrentPage = 1;
    /**
     * Cleared by onEdit whenever the canvas reports a change and set again at the start of save();
     * while false, the navigation, add and remove entry points ask to save first.
     */
    public boolean mIsAlbumSaved = true;
    
    
    private ArrayList<Image> mImages = new ArrayList<Image>();
    private ArrayList<Image> mClipArts = new ArrayList<Image>();
    private ArrayList<Text> mTexts = new ArrayList<Text>();
    private ArrayList<BGPattern> mBgPatterns = new ArrayList<BGPattern>();

    /**
     * Keys every AlbumDB query on this page and names the cover and share files, for example
     * cover_7.png for album 7.
     */
    private long mAlbumID;
    /**
     * Name, description and creation date are only used to build a new Album record when AlbumDB
     * has none for mAlbumID.
     */
    private String mAlbumName;
    private String mAlbumDescription;
    private long mAlbumCreationDate;
    
    private int mMode;
    
    RelativeLayout mPhotoSeekbarHolder;
    PhotoRotateSeekbar mPhotoRotateSeekbar;
    
    RelativeLayout mTextLayoutHolder;
    TextLayout mTextLayout;
    
    /**
     * Null until the popup is first opened; showAlbumNavPopup builds a fresh window each time it
     * opens it.
     */
    PopupWindow mAlbumNavPopupWin;
    
    ImageView mMoreButton;
    ImageView mSaveButton;
    ImageView mShareButton;
    
    AlbumNavPopupView mAlbumNavPopupView;
    
    /**
     * Follow-up actions for AlbumSaveTask. The save button passes 0, which matches none of these,
     * so nothing runs after that save.
     */
    final private int GOTO_NEXT_PAGE = 1;
    final private int GOTO_PRVS_PAGE = 2;
    final private int REMOVE_PAGE = 3;
    final private int ADD_PAGE = 4;
    
    /**
     * May be null; each call through it checks for null first.
     */
    private AlbumPageRequestListener mAlbumPageReqListener;

    /**
     * The constructors only pass through to RelativeLayout; the child view fields stay null until
     * onFinishInflate binds them.
     */
    public AlbumPage(Context context) {
        super(context);
    }

    public AlbumPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlbumPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void setAlbumPageRequestListener(AlbumPageRequestListener l) {
        mAlbumPageReqListener = l;
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Editability is applied to the canvas here because setEditable may not have been called
        // yet; mIsEditable then still holds its default.
        mCanvas = (AlbumCanvas)findViewById(R.id.album_page_canvas);
        mCanvas.setEditable(mIsEditable);
        mCanvas.setCanvasRequestListener(this);
        mPhotoSeekbarHolder = (RelativeLayout)findViewById(R.id.photo_rotate_ctrl_holder);
        mPhotoRotateSeekbar = (PhotoRotateSeekbar)findViewById(R.id.photo_rotate_ctrl_layout);
        mPhotoRotateSeekbar.setSeekbarListener(this);
        // A click listener on the seekbar holder routes that click to onClick, where no case
        // matches its id, so the click goes no further.
        mPhotoSeekbarHolder.setOnClickListener(this);
        
        mTextLayoutHolder = (RelativeLayout)findViewById(R.id.photo_text_ctrl_holder);
        mTextLayout = (TextLayout)findViewById(R.id.caption_layout);
        mTextLayout.setTextLayoutListener(this);
        
        mMoreButton = (ImageView)findViewById(R.id.album_navigation_more_btn);
        mMoreButton.setOnClickListener(this);
        
        // The navigation view is inflated with no parent because it is not part of this layout;
        // showAlbumNavPopup places it inside a PopupWindow.
        mAlbumNavPopupView = (AlbumNavPopupView) inflate(getContext(), R.layout.album_navigation_layout, null);
        mAlbumNavPopupView.setNavigationItemClickListener(this);
        
        mSaveButton = (ImageView)findViewById(R.id.album_save_page_btn);
        mSaveButton.setOnClickListener(this);
        
        mShareButton = (ImageView)findViewById(R.id.album_share_page_btn);
        mShareButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each button id leads to one action: the more button toggles the navigation popup, save
        // runs a background save with a result dialog, and share snapshots the canvas.
        switch (v.getId()) {
        case R.id.album_navigation_more_btn:
            showAlbumNavPopup();
            break;
            
        case R.id.album_save_page_btn:
             // Pending action 0 matches no case in AlbumSaveTask.onPostExecute, so this save only
             // ends with the "work saved" dialog.
             new AlbumSaveTask(0, true).execute();
            break;
            
        case R.id.album_share_page_btn:
            onShareImage();
             break;
             
        default:
            break;
        }
    }
    /**
     * The slider is shown and then seeded with the selected item's current angle, so dragging
     * starts from where the item already is.
     */
    @Override
    public void onShowRotateCtrlRequest(float prvsRotationAngle) {
        showSeekbarHolder();
        mPhotoRotateSeekbar.setPrvsRotationAngle(prvsRotationAngle);
        
    }
    @Override
    public void onHideRotateCtrkRequest() {
        hideSeekbarHolder();
        
    }

    /**
     * This does not show mTextLayoutHolder; it hands the text to the outer listener for font
     * previews. The holder is made visible by showTextAddLayout.
     */
    @Override
    public void showTextLayout(Text text) {
        if(mAlbumPageReqListener != null)
            mAlbumPageReqListener.onShowFontPreviews(text);
        
    }

    @Override
    public void hideTextLayout() {
        // Hiding the caption controls also asks the host to close the soft keyboard, because the
        // caption field may still hold focus.
        mTextLayoutHolder.setVisibility(View.GONE);
        if(mAlbumPageReqListener != null)
            mAlbumPageReqListener.hideSoftKeyboard();
    }
    @Override
    public void showFilterLayout(int prvsFilter) {
        showFilterHolder();        
    }

    @Override
    public void hideFilterLayout() {
        hideFilterHolder();
    }

    /**
     * Every seekbar step is applied to the canvas at once; onRotationComplete adds nothing when
     * dragging ends.
     */
    @Override
    public void onRotate(float degrees) {
        mCanvas.applyRotation(degrees);
        
    }
    @Override
    public void onRotationComplete(float degrees) {
        
    }

    @Override
    public void onTextChange(Text text) {
        // Caption edits from the text layout are pushed to the canvas as they happen.
        mCanvas.applyTextChange(text);
        
    }
    
    public void hidePageLeftSpiral() {
        View view = findViewById(R.id.page_divider_left);
        view.setVisibility(View.GONE);
    }
    public void hidePageRightSpiral() {
        View view = findViewById(R.id.page_divider_right);
        view.setVisibility(View.GONE);
    }
    
    public void setAlbumId(long albumId) {
        mAlbumID = albumId;
    }
    
    public void setAlbumName(String name) {
        mAlbumName = name;
    }
    
    public void setAlbumDescription(String description) {
        mAlbumDescription = description;
    }
    
    public void setAlbumCreationDate(long date) {
        mAlbumCreationDate = date;
    }

    public void showAlbumNavPopup() {

        // Toggles the popup: a second press on the more button while it is open closes it instead
        // of stacking a new one.
        if (mAlbumNavPopupWin != null && mAlbumNavPopupWin.isShowing()) {
            mAlbumNavPopupWin.dismiss();
        } else {
            mAlbumNavPopupWin = new PopupWindow(mAlbumNavPopupView,
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mAlbumNavPopupWin.setOutsideTouchable(true);
            
            // The x offset equals the button width, so the popup's left edge sits at the button's
            // right edge, just below the button.
            mAlbumNavPopupWin.showAsDropDown(mMoreButton, mMoreButton.getWidth(), 0);

        }
    
    }
    @Override
    public void hideNavigationPopup() {
        // Does nothing when the popup was never created or is already closed, so it can run after
        // every navigation item.
        if(mAlbumNavPopupWin != null && mAlbumNavPopupWin.isShowing())
            mAlbumNavPopupWin.dismiss();
    }

    public void setEditable(boolean isEditable){
        mIsEditable = isEditable;
        // Relies on mCanvas being bound, so it only works after onFinishInflate.
        mCanvas.setEditable(mIsEditable);
    }
    public void showTextAddLayout(Text text){
        // The holder is shown first, then the layout is filled from the given text so its controls
        // start from that text's current values.
        mTextLayoutHolder.setVisibility(View.VISIBLE);
        mTextLayout.setDefaults(text);
    }
    public void addImage(Image image) {
        // Stamping the current page before handing the item to the canvas ties it to this page for
        // later saves and lookups. setBGPattern, applyFontFamily and addClipArt do the same.
        image.mAlbumPageNumber = mCurrentPage;
        mCanvas.setImage(image);
    }
    public void setBGPattern(BGPattern bgPattern) {
        bgPattern.mAlbumPageNumber = mCurrentPage;
        mCanvas.setBgPattern(bgPattern);
    }
    private void showSeekbarHolder() {
        mPhotoSeekbarHolder.setVisibility(View.VISIBLE);
    }
    private void hideSeekbarHolder() {
        mPhotoSeekbarHolder.setVisibility(View.GONE);
    }
    
    private void showFilterHolder() {
        
    }
    private void hideFilterHolder() {
        
    }
    @Override
    public void onNavigationItemClicked(int id) {
        
        // Each item runs its action, and the popup is closed afterwards whichever item was chosen.
        switch (id) {
        case R.id.nav_add_page:
            onAddNewPage();
            break;
            
        case R.id.nav_rem_page:
            onRemoveCurrentPage();
            break;
            
        case R.id.nav_prvs_page:
            onGotoPrvsPage();
            break;
            
        case R.id.nav_next_page:
            onGotoNextPage();
            break;
            
        case R.id.nav_set_as_cover:
            // Setting the cover from the menu runs on the UI thread. It takes the first image or a
            // snapshot of the canvas through saveCoverImage(), updates the existing record, or
            // creates one with a page count of 1.
            AlbumDB db = new AlbumDB(getContext().getApplicationContext());
            Album album = db.getAlbum(mAlbumID);
           if(album != null){
               album.mCoverImagePath = saveCoverImage();
               db.saveAlbum(album);
           }else{
               album = new Album();
               album.mID = mAlbumID;
               album.mName = mAlbumName;
               album.mDescription = mAlbumDescription;
               album.mDateCreated = mAlbumCreationDate;
               album.mCoverImagePath = saveCoverImage();
               album.mPages = 1;
               db.saveAlbum(album);
           }
            break;
            
       default:
           break;
        }
        hideNavigationPopup();
        
    }
    
    public void applyFontFamily(Text text) {
        text.mAlbumPageNumber = mCurrentPage;
        mCanvas.applyFontFamily(text);
        
    }
    public void addClipArt(Image clipart) {
        clipart.mAlbumPageNumber = mCurrentPage;
        mCanvas.setClipArt(clipart);
    }
    
    /**
     * Only the three buttons are hidden; canvas editability is still controlled separately by
     * setEditable.
     */
    public void hideEditCtrls() {
        mMoreButton.setVisibility(View.GONE);
        mSaveButton.setVisibility(View.GONE);
        mShareButton.setVisibility(View.GONE);
    }
    public void load(ArrayList<Image> images, ArrayList<Text> texts, ArrayList<Image> clipArts, BGPattern bgPattern) {
        // Unlike page navigation, this applies no clip art, typeface or background mapping before
        // loading.
        mCanvas.load(images, texts, clipArts, bgPattern);
    }
    public void startDrawing() {
        mCanvas.startDrawing();
  
    }
    /**
     * Frees the bitmaps held by the canvas images and clip arts; texts and the background pattern
     * are left alone.
     */
    public void releaseBitmaps(){
       
       ArrayList<Image> images = mCanvas.getImages();
       
       for(Image image : images)
           image.release();
       
       images = mCanvas.getClipArts();
       
       for(Image image : images)
           image.release();
   }
   public void onGotoPrvsPage(){
       // With no unsaved edits it moves at once. Otherwise the "yes" label sits on the negative
       // button, which saves and then moves, and the "no" label on the positive button only closes
       // the dialog, so the page stays.
       if(mIsAlbumSaved)
           gotoPrvsPage();
       else{
           AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
           alert.setTitle(getResources().getString(R.string.save));
           alert.setMessage(getResources().getString(R.string.save_warning));
           alert.setNegativeButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                
                // GOTO_PRVS_PAGE with no result dialog makes AlbumSaveTask call gotoPrvsPage once
                // save() has finished.
                new AlbumSaveTask(GOTO_PRVS_PAGE, false).execute();
            }
        });
           alert.setPositiveButton(getResources().getString(R.string.no), 
                   new DialogInterface.OnClickListener() {
               
               @Override
               public void onClick(DialogInterface dialog, int which) {
                  
               }
           });
           
           alert.show();
       }
   }
   /**
    * Loads the page before the current one. A page counts as existing only if it has any stored
    * image, clip art, text or background pattern; addNewPage stores a pattern for each new page,
    * so empty added pages are still found.
    */
   private void gotoPrvsPage() {
       
       
       int currentPage = mCurrentPage;
       
       AlbumDB db = new AlbumDB(getContext());
       // On page 1 this asks AlbumDB for page 0. The move then happens only if that query returns
       // something.
       ArrayList<Image> images = db.getImagesForPage(mAlbumID, (currentPage - 1));
       ArrayList<Image> clipArts = db.getCliArtsForPage(mAlbumID, (currentPage - 1));
       ArrayList<Text> texts = db.getTextsForPage(mAlbumID, currentPage - 1);
       BGPattern bgPattern = db.getBGPatternForPage(mAlbumID, currentPage - 1);
       
       if(images.size() > 0 || clipArts.size() > 0 || texts.size() > 0 || bgPattern != null){
           
           // The page number changes only once content is found, so a failed move leaves the
           // current page and canvas as they were.
           mCurrentPage--;
           // Stored rows carry only map ids; these calls turn them into drawable resources,
           // typefaces and colours before the canvas draws them.
           mapWithClipArtResource(clipArts);
           mapWithTypfaces(texts);
           mapWithBGResource(bgPattern);
           // The canvas is cleared before loading so items from the page being left do not stay on
           // screen.
           mCanvas.clear();
           mCanvas.load(images, texts, clipArts, bgPattern);
           mCanvas.startDrawing();
           
       }else{
           Toast.makeText(getContext(), getContext().getResources().getString(R.string.no_more_pages), 
                   Toast.LENGTH_SHORT).show();
       }
       
       
       
       
   }
    /**
     * Same guard as onGotoPrvsPage; a save chosen from the dialog finishes and then calls
     * gotoNextPage.
     */
    public void onGotoNextPage(){
        if(mIsAlbumSaved)
            gotoNextPage();
        else{
            AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
            alert.setTitle(getResources().getString(R.string.save));
            alert.setMessage(getResources().getString(R.string.save_warning));
            alert.setNegativeButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
             
             @Override
             public void onClick(DialogInterface dialog, int which) {
                 
                 new AlbumSaveTask(GOTO_NEXT_PAGE, false).execute();
             }
         });
            alert.setPositiveButton(getResources().getString(R.string.no), 
                    new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                   
                }
            });
            
            alert.show();
        }
    }
    
    /**
     * Unlike gotoPrvsPage it is public, and callers that reach it directly skip the unsaved-edit
     * guard.
     */
    public void gotoNextPage(){
        
    
        int currentPage = mCurrentPage;
        AlbumDB db = new AlbumDB(getContext());
        ArrayList<Image> images = db.getImagesForPage(mAlbumID, (currentPage + 1));
        ArrayList<Image> clipArts = db.getCliArtsForPage(mAlbumID, (currentPage + 1));
        ArrayList<Text> texts = db.getTextsForPage(mAlbumID, currentPage + 1);
        BGPattern bgPattern = db.getBGPatternForPage(mAlbumID, currentPage + 1);
        
        // Moving forward is allowed when the next page has any stored content, or when the page
        // count says more pages exist. With 3 total pages on page 2, 3 < 3 is false, so page 3 is
        // reachable even when nothing is stored for it.
        if(images.size() > 0 || clipArts.size() > 0 || texts.size() > 0 || bgPattern != null || !(mTotalAlbumPages < mCurrentPage + 1)){
            
            // The same order as gotoPrvsPage: the page number is advanced first, then items are
            // mapped, the canvas is cleared and the new page is drawn.
            mCurrentPage++;
            mapWithClipArtResource(clipArts);
            mapWithTypfaces(texts);
            mapWithBGResource(bgPattern);
            mCanvas.clear();
            mCanvas.load(images, texts, clipArts, bgPattern);
            mCanvas.startDrawing();
            
        }else{
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.no_more_pages), 
                    Toast.LENGTH_SHORT).show();
        }
        
        
    
    }
    /**
     * Same guard pattern; after a save, AlbumSaveTask reopens the add-page confirmation.
     */
    public void onAddNewPage(){
        if(mIsAlbumSaved)
            addNewPage();
        else{
            AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
            alert.setTitle(getResources().getString(R.string.save));
            alert.setMessage(getResources().getString(R.string.save_warning));
            alert.setNegativeButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
             
             @Override
             public void onClick(DialogInterface dialog, int which) {
                 
                 new AlbumSaveTask(ADD_PAGE, false).execute();
             }
         });
            alert.setPositiveButton(getResources().getString(R.string.no), 
                    new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                   
                }
            });
            
            alert.show();
        }
    }
    /**
     * Inserts a page after the current one once the user confirms. The count rises, the album
     * record is updated, AlbumDB.incrementPageNumbers is called with the current page, and the
     * view moves to the new page. For example, on page 2 of 3, the total becomes 4 and page 3 is
     * shown empty.
     */
    private void addNewPage(){
        
        AlertDialog.Builder  alert = new AlertDialog.Builder(getContext());
        alert.setTitle(getContext().getResources().getString(R.string.add_new_page));
        alert.setMessage(getContext().getResources().getString(R.string.add_new_page_info));
        
        alert.setNegativeButton(getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
               //do nothing
            }
        });
        alert.setPositiveButton(getContext().getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The total rises before the record is read, so an existing record is saved with
                // the new count; a missing record is created with a count of 1.
                mTotalAlbumPages++;
                AlbumDB db = new AlbumDB(getContext());
                
                Album album = db.getAlbum(mAlbumID);
                if(album != null) {
                    album.mPages = mTotalAlbumPages;
                    db.saveAlbum(album);
                }else{
                    album = new Album();
                    album.mID = mAlbumID;
                    album.mName = mAlbumName;
                    album.mDateCreated = mAlbumCreationDate;
                    album.mPages = 1;
                    db.saveAlbum(album);
                }
                
                db.incrementPageNumbers(mAlbumID, mCurrentPage);
                mCurrentPage++;
              
                // After clearing, the canvas's current background pattern is stored under the new
                // page number. That stored row is what makes the empty page count as existing for
                // page navigation.
                mCanvas.clear();
                BGPattern bgPattern = mCanvas.getBGPattern();
                bgPattern.mAlbumId = mAlbumID;
                bgPattern.mAlbumPageNumber = mCurrentPage;
                db.saveBGPattern(bgPattern);
                
                
            }
        });
        alert.show();
        
        
    }
    /**
     * Same guard pattern; after a save, AlbumSaveTask reopens the removal confirmation.
     */
    public void onRemoveCurrentPage(){
        if(mIsAlbumSaved)
            removeCurrentPage();
        else{
            AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
            alert.setTitle(getResources().getString(R.string.save));
            alert.setMessage(getResources().getString(R.string.save_warning));
            alert.setNegativeButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
             
             @Override
             public void onClick(DialogInterface dialog, int which) {
                 
                 new AlbumSaveTask(REMOVE_PAGE, false).execute();
             }
         });
            alert.setPositiveButton(getResources().getString(R.string.no), 
                    new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                   
                }
            });
            
            alert.show();
        }
    }
    /**
     * Once confirmed, it deletes the current page's rows and calls AlbumDB.decrementPageNumbers,
     * clears the canvas, stores the new count, then moves to a neighbouring page. For example, on
     * page 3 of 3, the total drops to 2 and gotoPrvsPage shows page 2.
     */
    public void removeCurrentPage(){
        
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        alert.setTitle(getContext().getResources().getString(R.string.remove_page));
        alert.setMessage(getContext().getResources().getString(R.string.remove_page_info));
        
        alert.setNegativeButton(getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //do nothing
            }
        });
        alert.setPositiveButton(getContext().getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The count drops before the record update, so an existing record is saved with
                // the reduced value.
                mTotalAlbumPages--;
                AlbumDB db = new AlbumDB(getContext());
                
                db.deletePage(mAlbumID, mCurrentPage);
                db.decrementPageNumbers(mAlbumID, mCurrentPage);
                
                mCanvas.clear();
               
                Album album = db.getAlbum(mAlbumID);
                if(album != null) {
                    album.mPages = mTotalAlbumPages;
                    db.saveAlbum(album);
                }else{
                    album = new Album();
                    album.mID = mAlbumID;
                    album.mName = mAlbumName;
                    album.mDateCreated = mAlbumCreationDate;
                    album.mPages = 1;
                    db.saveAlbum(album);
                }
                
                // After a removal of page 1, the page that is now page 1 is shown, reached forward
                // from page 0. Any other page steps back to the page before it.
                if(mTotalAlbumPages > 0 && mCurrentPage == 1){
                    // Setting 0 here makes gotoNextPage look up page 1, the page that followed the
                    // removed one.
                    mCurrentPage = 0;
                    gotoNextPage();
                }else
                    gotoPrvsPage();
                
                 
            }
        });
        alert.show();
        
    }
    
    
    /**
     * Both values key every later save and lookup, so they should be set before navigation or
     * save().
     */
    public void setTotalPageNumber(int pageNumber) {
        mTotalAlbumPages = pageNumber;
    }
    public void setCurrentPage(int pageNumber){
        mCurrentPage = pageNumber;
    }
    public int getCurrentPageNumber(){
        return mCurrentPage;
    }
    
    /**
     * Runs on AlbumSaveTask's background thread. The page is marked saved before the writes start.
     * An existing record's page count is only raised when the current page is past it; for
     * example, stored 2, current 3, total 3 gives 3. A missing record is created, with a cover
     * image, on this first save.
     */
    public void save() {
        mIsAlbumSaved = true;
        ArrayList<Image> images = mCanvas.getImages();
        ArrayList<Image> clipArts = mCanvas.getClipArts();
        ArrayList<Text> texts = mCanvas.getTexts();
        BGPattern bgPattern = mCanvas.getBGPattern();

        AlbumDB db = new AlbumDB(getContext().getApplicationContext());

        Album album = db.getAlbum(mAlbumID);
        if(album != null){
            if(mCurrentPage > album.mPages){
                album.mPages = mTotalAlbumPages;
                db.saveAlbum(album);
            }
        }
        else{
            album = new Album();
            album.mID = mAlbumID;
            album.mName = mAlbumName;
            album.mDescription = mAlbumDescription;
            album.mDateCreated = mAlbumCreationDate;
            album.mCoverImagePath = saveCoverImage();
            album.mPages = 1;
            db.saveAlbum(album);
        }
        // Images and clip arts get a z-order from their list position, 0, 1, 2 and so on, so their
        // stacking order can be rebuilt on reload. Texts get no z-order.
        int imageZorder = 0;
        for (Image image : images) {
            image.mAlbumId = mAlbumID;
            image.mAlbumPageNumber = mCurrentPage;
            image.mZorder = imageZorder;
            db.saveImage(image);
            imageZorder++;
        }
        
        int clipArtZorder = 0;
        
        for (Image clipArt : clipArts) {
            clipArt.mAlbumId = mAlbumID;
            clipArt.mAlbumPageNumber = mCurrentPage;
            clipArt.mZorder = clipArtZorder;
            db.saveClipArt(clipArt);
            clipArtZorder++;
        }
        
        
        
        for (Text text : texts) {
            text.mAlbumId = mAlbumID;
            text.mAlbumPageNumber = mCurrentPage;
            db.saveText(text);
        }
        
        // The background pattern is stored for every saved page, which makes even an empty page
        // count as existing for navigation.
        bgPattern.mAlbumId = mAlbumID;
        bgPattern.mAlbumPageNumber = mCurrentPage;
        db.saveBGPattern(bgPattern);
    }

    public Image getFirstPicOfPage() {

        // Returns the first image in canvas order, or null when the page has no images.
        return mCanvas.getImages().size() > 0 ? mCanvas.getImages().get(0) : null;

    }
    /**
     * With no image on the page, it snapshots the canvas; otherwise it scales the first image's
     * file within 240x320. The result goes to PhotoAlbum/coverImges/cover_<albumId>.png under
     * external storage, one file per album that each call overwrites. With no image and no
     * snapshot it returns an empty string.
     */
    public String saveCoverImage() {

        Image image = getFirstPicOfPage();
        String path = "";
        if (image == null) {
            // The drawing cache is enabled only for this snapshot and disabled again after the
            // file is written.
            mCanvas.setDrawingCacheEnabled(true);
            Bitmap bitmap = mCanvas.getDrawingCache();
            if (bitmap != null) {
                // mkdir creates one directory level, so PhotoAlbum and then coverImges are each
                // created if absent.
                path = Environment.getExternalStorageDirectory().toString()
                        + "/PhotoAlbum";
                File coverImge = new File(path);
                if (!coverImge.exists()) {
                    coverImge.mkdir();

                }

                path = path + "/coverImges";
                coverImge = new File(path);

                if (!coverImge.exists()) {
                    coverImge.mkdir();

                }

                path = path + "/cover_" + mAlbumID + ".png";
                coverImge = new File(path);

                saveToFile(coverImge, bitmap);
                

                // A snapshot within 240x320 is kept as written. A larger one, such as 480x640, is
                // recycled, read back from the file through Image.createScaledBitmap with a
                // 240x320 bound, and rewritten over the deleted file.
                if(bitmap.getWidth() <= 240 && bitmap.getHeight()<= 320)
                    bitmap.recycle();
                else {
                    bitmap.recycle();
                    bitmap = Image.createScaledBitmap(coverImge.getAbsolutePath(), 
                            240, 320);
                    coverImge.delete();
                    saveToFile(coverImge, bitmap);
                }
            }
            mCanvas.setDrawingCacheEnabled(false);
        } else {
            path = Environment.getExternalStorageDirectory().toString() + "/PhotoAlbum";
            // A null result from scaling skips writing, and no cover file is produced.
            Bitmap bmp = Image.createScaledBitmap(image.mPath, 240, 320);
            if (bmp != null) {
                File coverImge = new File(path);
                if (!coverImge.exists()) {
                    coverImge.mkdir();
                }
                
                path = path + "/coverImges";
                
                coverImge = new File(path);
                if (!coverImge.exists()) {
                    coverImge.mkdir();
                }
                path = path + "/cover_" + mAlbumID + ".png";
                coverImge = new File(path);

                saveToFile(coverImge, bmp);
                bmp.recycle();
            }

        }
        return path;
    }
    public String saveCoverImage(Image image) {

        // Returns null when image is null or its file gives no bitmap, so callers storing the
        // result get no cover path.
        String path = null;
        if (image != null) {

            // Used from SetCoverImageTask's background thread; scaling comes first, so no
            // directories are created when the file gives no bitmap.
            Bitmap bmp = Image.createScaledBitmap(image.mPath, 240, 320);
            if (bmp == null)
                return null;

            path = Environment.getExternalStorageDirectory().toString() + "/PhotoAlbum";

            File coverImge = new File(path);
            if (!coverImge.exists()) {
                coverImge.mkdir();
            }

            path = path + "/coverImges";

            coverImge = new File(path);
            if (!coverImge.exists()) {
                coverImge.mkdir();
            }
            path = path + "/cover_" + mAlbumID + ".png";
            coverImge = new File(path);

            saveToFile(coverImge, bmp);
            bmp.recycle();

        }

        return path;
    }
    public void mapWithClipArtResource(ArrayList<Image> clipArts){
        
        // Each stored map id is an index into Constants.mClipArtIds; an id outside that array
        // throws. The context is attached so the canvas can load the resource.
        for(Image clipArt : clipArts) {
            clipArt.mResourceID = Constants.mClipArtIds[clipArt.mMapId];
            clipArt.mContext = getContext();
            
        }
    }
    
    public void mapWithTypfaces(ArrayList<Text> texts) {
        
        Typeface font = null;
        for(Text text : texts){
            
            // An entry in Constants.mFontIds equal to "default", ignoring case, selects
            // Typeface.DEFAULT. Any other entry is read as an asset path and loaded again for
            // every text. Stored colour and bold flags are then applied to the text.
            if(Constants.mFontIds[text.mMapId].equalsIgnoreCase("default"))
                font = Typeface.DEFAULT;
            else
                font = Typeface.createFromAsset(getContext().getAssets(), Constants.mFontIds[text.mMapId]);
            
            text.setTypeface(font);
            text.setTextColor(text.mColor);
            text.setStyle(text.mIsBold);
        }
    }
    
    public void mapWithBGResource (BGPattern bgPattern){
        // A page with no stored pattern row gives null here; the canvas then loads its default
        // pattern.
        if(bgPattern != null)
            bgPattern.mBGResID = Constants.mBGPatterIds[bgPattern.mMapId];
    }

    public Bitmap getDrawingBitmap(){
        // onShareImage enables the drawing cache before calling this, and ImageCreationTask
        // disables it after sharing.
        return mCanvas.getDrawingCache();
    }
    
    public void enableDrawingCache(boolean val) {
        mCanvas.setDrawingCacheEnabled(val);
    }
    
    public boolean isAlbumSaved(){
        return mIsAlbumSaved;
    }
    
    /**
     * Runs on ImageCreationTask's background thread and returns null when no bitmap was captured.
     * The file is PhotoAlbum/share/share_<albumId>.jpeg, rewritten at most 480x762 when the
     * snapshot is larger, in the same way as the cover snapshot.
     */
    private String createImageToShare(Bitmap bitmap){

        String path = null;
        if(bitmap != null)
        {
            
            path = Environment.getExternalStorageDirectory().toString() + "/PhotoAlbum";
            File shareFile = new File(path);
            if(!shareFile.exists())
                  shareFile.mkdir();
            
            path = path + "/share";
            shareFile = new File(path);
            
            if(!shareFile.exists())
                  shareFile.mkdir();
             
            path = path + "/share_" + mAlbumID + ".jpeg";
            shareFile = new File(path);
            
              saveToFile(shareFile, bitmap);
              if(bitmap.getWidth() <= 480 && bitmap.getHeight() <= 762)
                  bitmap.recycle();
              else{
                  bitmap.recycle();
                  
                  bitmap = Image.createScaledBitmap(shareFile.getAbsolutePath(), 480, 762);
                  
                  shareFile.delete();
                  saveToFile(shareFile, bitmap);
              }
            
        }
            
            
        return path;
        
    }
    /*
     * this method saves the bitmap to file .
     */
    private void saveToFile(File file,Bitmap bitmap){
       
           
           // Always compresses as JPEG at quality 100. Errors are printed and swallowed, so
           // callers still return the path, and the stream is closed in finally either way.
           OutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
        } 
        catch (Exception e) {
            e.printStackTrace();
        } 
        finally {
            try {
                if(fOut != null)
                    fOut.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
           
    }
    
     
    /*
     * this method invokes share intent.
     */
    private void shareImage(String path){

        // Shares the written file through a chooser using a file URI built from the path; when no
        // app can handle it, the exception is caught and nothing happens.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+path));
        
            try {
                getContext().startActivity(Intent.createChooser(share, getContext().getString(R.string.share_image)));
            } catch (ActivityNotFoundException ex) {
            }
        
         
        
    }
    /**
     * Shared by all three background tasks: each onPreExecute replaces it with a new dialog, and
     * each onPostExecute dismisses whichever one it holds.
     */
    public ProgressDialog mProgressDlg;
    /**
     * Shows a progress dialog, writes the share file off the UI thread, then opens the share
     * chooser.
     */
    private class ImageCreationTask extends AsyncTask<Bitmap, Void, String> {

        @Override
        protected void onPreExecute() {
            mProgressDlg  = new ProgressDialog(getContext());
            if(mProgressDlg != null){
                mProgressDlg.setMessage(getContext().getString(R.string.creating_image));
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
            if(mProgressDlg != null && mProgressDlg.isShowing())
                mProgressDlg.dismiss();
            // A null path means no bitmap was captured, so there is nothing to share.
            if(result != null)
                shareImage(result);
            // Switches off the cache enabled by onShareImage, whether or not a file was shared.
            enableDrawingCache(false);
            super.onPostExecute(result);
        }
       
    }
    private void onShareImage(){
        // The canvas is captured on the UI thread, and only the file writing is handed to the
        // background task.
        enableDrawingCache(true);
        Bitmap bitmap = getDrawingBitmap();
        new ImageCreationTask().execute(bitmap);
        
    }
    /**
     * Writes a scaled cover from the chosen image in the background, then stores the returned path
     * in the album record on the UI thread. A null result is stored as the cover path.
     */
    private class SetCoverImageTask extends AsyncTask<Image, Void, String> {

        @Override
        protected void onPreExecute() {
            mProgressDlg  = new ProgressDialog(getContext());
            if(mProgressDlg != null){
                mProgressDlg.setMessage(getContext().getString(R.string.setting_cover));
                mProgressDlg.show();
            }
            super.onPreExecute();
        }
        
        @Override
        protected void onPostExecute(String result) {
            if(mProgressDlg != null && mProgressDlg.isShowing())
                mProgressDlg.dismiss();
            
            // The update-or-create logic matches the "set as cover" menu item, except that the
            // path comes from the background step.
            AlbumDB db = new AlbumDB(getContext().getApplicationContext());
            Album album = db.getAlbum(mAlbumID);
           if(album != null){
               album.mCoverImagePath = result;
               db.saveAlbum(album);
           }else{
               album = new Album();
               album.mID = mAlbumID;
               album.mName = mAlbumName;
               album.mDescription = mAlbumDescription;
               album.mDateCreated = mAlbumCreationDate;
               album.mCoverImagePath = result;
               album.mPages = 1;
               db.saveAlbum(album);
           }
            super.onPostExecute(result);
        }
        @Override
        protected String doInBackground(Image... params) {
           
            return saveCoverImage(params[0]);
        }
       
    }
    /**
     * Saves the page off the UI thread. Afterwards it optionally shows a "work saved" dialog and
     * then runs the pending navigation action; for add and remove, that means showing their
     * confirmation dialog.
     */
    private class AlbumSaveTask extends AsyncTask<Void, Void, Void>
    {
        int mPendingAction = 0;
        boolean mIsShowResDlg = true;
        public AlbumSaveTask(int pendingAction, boolean isShowResDlg) {
          mPendingAction = pendingAction;
          mIsShowResDlg = isShowResDlg;
        }
        @Override
        protected void onPreExecute() {
            mProgressDlg  = new ProgressDialog(getContext());
            if(mProgressDlg != null){
                mProgressDlg.setMessage(getContext().getString(R.string.saving_image));
                mProgressDlg.show();
            }
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(Void result) {
            if(mProgressDlg != null && mProgressDlg.isShowing())
                mProgressDlg.dismiss();
            if(mIsShowResDlg) {
                AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                alert.setTitle(getContext().getString(R.string.save));
                alert.setMessage(getContext().getString(R.string.work_saved));
                alert.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                 
                 @Override
                 public void onClick(DialogInterface dialog, int which) {
                     
                     
                 }
             });
                alert.show();
            }
            // continue with the navigation action that was pending on the save
            switch (mPendingAction) {
            // The resumed steps are called directly, not through their guards; mIsAlbumSaved was
            // already set by save() in any case.
            case GOTO_PRVS_PAGE:
                gotoPrvsPage();
                break;

            case GOTO_NEXT_PAGE:
                gotoNextPage();
                break;
                
            case REMOVE_PAGE:
                removeCurrentPage();
                break;
                
            case ADD_PAGE:
                addNewPage();
                
            default:
                break;

            }
            super.onPostExecute(result);
        }
        
        @Override
        protected Void doInBackground(Void... params) {
            // save() does all the database and cover-file work here, on the background thread.
            save();
           return null;
        }
        
    }
    /**
     * Callbacks to the hosting screen for work this view does not do itself: font previews, the
     * soft keyboard, adding pages and external photo editing.
     */
    public interface AlbumPageRequestListener {
        void onShowFontPreviews(Text text);
        void hideSoftKeyboard();
        void onAddNewPage();
        void onEditPhotoWithAviary(Image image, String mediaPath);
        
       
    }
    @Override
    public void deleteClipArt(long id) {
        // Deletions from the canvas go to AlbumDB at once, keyed by album id and item id, without
        // waiting for a save.
        AlbumDB db = new AlbumDB(getContext());
        db.deleteClipArts(mAlbumID, id);
        
    }
    @Override
    public void deleteImage(long id) {
        AlbumDB db = new AlbumDB(getContext());
        db.deleteImage(mAlbumID, id);
        
    }
    @Override
    public void deleteText(long id) {
        AlbumDB db = new AlbumDB(getContext());
        db.deleteText(mAlbumID, id);
    }
    @Override
    public void onEdit() {
        // Any canvas change marks the page unsaved, so the next navigation, add or remove asks to
        // save first.
        mIsAlbumSaved = false;
    }
    @Override
    public void onEditWithAviary(Image originalImage, String editFilePath) {
       // The original image and the path for the edited file are handed to the host listener,
       // which runs the edit.
       if(mAlbumPageReqListener != null)
           mAlbumPageReqListener.onEditPhotoWithAviary(originalImage, editFilePath);
        
    }
    @Override
    public void setAsCoverImage(Image image) {
        // The cover is written from the chosen image on a background task, unlike the menu's
        // set-as-cover item, which works on the UI thread.
        new SetCoverImageTask().execute(image);
        
    }

}
