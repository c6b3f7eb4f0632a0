/*
 * Robolectric tests of album editing and of AlbumDB. They name a new album, pick photos through
 * the picker or camera, and compose a page from photos, clip art, a background pattern and styled
 * texts. They save and reload that page, use the photo and text popups, add, visit and remove
 * pages, set covers and share. Helper methods chain the steps: newAlbumWithPhotos names the album
 * and delivers the picker's result, and addBothPhotos then places both photos at known spots. The
 * later tests rely on those coordinates to hit items with double taps. The last tests call AlbumDB
 * directly to check page renumbering and updates in place.
 */
package com.garvedex.galerie;

import static com.garvedex.galerie.AppTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;

import com.aviary.android.feather.FeatherActivity;
import com.sangcomz.fishbun.PickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * NATIVE graphics gives real pixels and bitmap sizes, and the qualifiers fix the screen size that
 * drag and tap coordinates rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp")
public class AlbumEditorTest {

    /**
     * Two photos in different media folders, so the picker has two entries. The picker lists the
     * DCIM/Camera one first, as the first test checks.
     */
    private File mRed;
    private File mBlue;

    @Before
    public void setUp() throws Exception {
        setUpHost();
        mRed = photo(Environment.DIRECTORY_DCIM + "/Camera", "red.jpg", Color.RED);
        mBlue = photo(Environment.DIRECTORY_PICTURES, "blue.jpg", Color.BLUE);
    }

    private AlbumCreateActivity startCreating() {
        Intent intent = new Intent().putExtra("mode", Constants.MODE_CRATE_ALBUM);
        return Robolectric.buildActivity(AlbumCreateActivity.class, intent).setup().get();
    }

    private static void nameAlbum(Dialog nameDialog, String name) {
        ((EditText) nameDialog.findViewById(R.id.album_name_edit_field)).setText(name);
        click(nameDialog, R.id.create_album_button);
    }

    /**
     * Names the album, loads photos from storage and ticks every one that the picker lists.
     */
    private AlbumCreateActivity newAlbumWithPhotos(String name) {
        AlbumCreateActivity editor = startCreating();
        nameAlbum(latestDialog(), name);
        click(latestDialog(), R.id.load_photos_sdcard);
        // Tapping the storage option starts the picker for a result; its intent is captured so the
        // result can be delivered against it.
        Intent pick = startedForResult(editor);
        // The picker is built from the editor's own intent, so it lists what the editor asked for.
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, pick).setup().get();
        ListView list = picker.findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            list.setItemChecked(i, true);
        }
        // button1 confirms the ticked entries.
        click(picker, android.R.id.button1);
        // Hands the picker's result back to the editor, which turns each picked path into a
        // gallery thumbnail.
        deliverResult(editor, pick, picker);
        return editor;
    }

    private static AlbumCanvas canvas(Activity editor) {
        // The editor's page layout holds the canvas that every item is drawn on and hit-tested
        // against.
        return ((AlbumPage) editor.findViewById(R.id.album_page_layout)).mCanvas;
    }

    private static Image lastImage(AlbumCanvas canvas) {
        // The most recently added image; this throws when the canvas has no images.
        return canvas.getImages().get(canvas.getImages().size() - 1);
    }

    /**
     * Opens the menu's gallery and taps its entry at position.
     */
    private static void addFromGallery(Activity editor, int menu, int position) throws Exception {
        // nextMillisecond runs before each menu tap, so no two additions in these tests fall
        // within the same millisecond.
        nextMillisecond();
        click(editor, menu);
        clickItem((Gallery) editor.findViewById(R.id.photo_gallery), position);
    }

    /**
     * Puts both picked photos on the page, the red one at 10, 10 and the blue one at 210, 210.
     * @return the blue one
     */
    private static Image addBothPhotos(Activity editor) throws Exception {
        AlbumCanvas canvas = canvas(editor);
        addFromGallery(editor, R.id.menu_photos_gallery, 0);
        // Only the first photo added is followed by an alert, which is dismissed so later taps
        // reach the editor.
        latestAlert().dismiss();
        // Grabbing the photo 5 px inside its top-left corner and dropping at 15, 15 moves that
        // corner to 10, 10.
        drag(canvas, lastImage(canvas).mLeft + 5, lastImage(canvas).mTop + 5, 15, 15);
        addFromGallery(editor, R.id.menu_photos_gallery, 1);
        // The same 5 px grab with a drop at 215, 215 puts the blue photo's corner at 210, 210,
        // clear of the red one.
        drag(canvas, lastImage(canvas).mLeft + 5, lastImage(canvas).mTop + 5, 215, 215);
        return lastImage(canvas);
    }

    private static AlbumCreateActivity editPage(Album album, int page) {
        // Edit mode opens an existing album at a page number counted from 1.
        Intent edit = new Intent().putExtra("mode", Constants.MODE_EDIT_ALBUM)
                .putExtra("albumId", album.mID).putExtra("currentPage", page);
        AlbumCreateActivity editor = Robolectric.buildActivity(AlbumCreateActivity.class, edit).setup().get();
        idle();
        return editor;
    }

    private static void navigate(Activity editor, int item) {
        // Page navigation lives in a popup opened from the more button, and the item is tapped in
        // that popup's content.
        click(editor, R.id.album_navigation_more_btn);
        click(latestPopup().getContentView(), item);
    }

    @Test
    public void createAlbumAsksForANameThenLoadsThePickedPhotos() {
        AlbumCreateActivity editor = startCreating();
        Dialog nameDialog = latestDialog();
        // A name of only spaces is rejected: the field shows an error and the dialog stays open.
        nameAlbum(nameDialog, "   ");
        EditText field = nameDialog.findViewById(R.id.album_name_edit_field);
        assertEquals(editor.getString(R.string.name_empty_error), field.getError().toString());
        assertTrue(nameDialog.isShowing());

        // A valid name closes the name dialog and opens the dialog for choosing a photo source.
        nameAlbum(nameDialog, "Holidays");
        assertFalse(nameDialog.isShowing());
        click(latestDialog(), R.id.load_photos_sdcard);
        Intent pick = startedForResult(editor);
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, pick).setup().get();
        ListView list = picker.findViewById(android.R.id.list);
        assertEquals(Arrays.asList(mRed.getPath(), mBlue.getPath()),
                Arrays.asList(list.getItemAtPosition(0), list.getItemAtPosition(1)));
        // Only the blue photo, at position 1, is ticked.
        list.setItemChecked(1, true);
        click(picker, android.R.id.button1);
        deliverResult(editor, pick, picker);

        Gallery gallery = editor.findViewById(R.id.photo_gallery);
        // The one picked photo plus a trailing entry for adding more gives two gallery items.
        assertEquals(2, gallery.getCount());
        assertEquals(mBlue.getPath(), ((PhotoThumb) gallery.getAdapter().getItem(0)).mImagePath);
        // The trailing entry shows the add-more image and never gets a path, so its mImagePath
        // stays null.
        assertNull(((PhotoThumb) gallery.getAdapter().getItem(1)).mImagePath);
        Dialog loadDialog = latestDialog();
        // Tapping the add-more entry opens a new source dialog, which includes the camera option.
        clickItem(gallery, 1);
        assertNotEquals(loadDialog, latestDialog());
        assertNotNull(latestDialog().findViewById(R.id.load_photos_camera));
    }

    @Test
    public void cancellingTheNameClosesTheScreen() {
        AlbumCreateActivity editor = startCreating();
        click(latestDialog(), R.id.cancel_album_creation_button);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void theLauncherAsksForTheCameraThenACameraPhotoBecomesAThumb() throws Exception {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // On first launch the launcher requests the camera permission, because Robolectric runs at
        // an SDK level where runtime grants apply.
        assertArrayEquals(new String[] {Manifest.permission.CAMERA},
                shadowOf(launcher).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Once the grant is given, a new launcher requests nothing.
        assertNull(shadowOf(Robolectric.buildActivity(Launcher.class).setup().get()).getLastRequestedPermission());
        // A resolvable activity for ACTION_IMAGE_CAPTURE is registered so the editor's capture
        // intent has somewhere to go.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        launcher.findViewById(R.id.new_album_button).performClick();
        Intent create = shadowOf(launcher).getNextStartedActivity();
        AlbumCreateActivity editor = Robolectric.buildActivity(AlbumCreateActivity.class, create).setup().get();
        nameAlbum(latestDialog(), "Snaps");
        click(latestDialog(), R.id.load_photos_camera);

        Intent capture = startedForResult(editor);
        // The editor names the output file through EXTRA_OUTPUT, and the test writes a JPEG there
        // as a camera app would.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap shot = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data; the editor reads the photo from the output path it chose.
        shadowOf(editor).receiveResult(capture, Activity.RESULT_OK, null);
        idle();

        Gallery gallery = editor.findViewById(R.id.photo_gallery);
        // The captured photo becomes the first thumbnail, followed by the add-more entry.
        assertEquals(2, gallery.getCount());
        assertEquals(output.getPath(), ((PhotoThumb) gallery.getAdapter().getItem(0)).mImagePath);
    }

    @Test
    public void composeAPageAndSaveIt() throws Exception {
        AlbumCreateActivity editor = newAlbumWithPhotos("Holidays");
        AlbumCanvas canvas = canvas(editor);
        addBothPhotos(editor);
        // Entry 5 of the clip art gallery, stored later as map ID 5.
        addFromGallery(editor, R.id.menu_clip_art_gallery, 5);
        Image clipArt = canvas.getClipArts().get(0);
        // A grab 5 px inside the clip art and a drop at 305 put its left edge at 300, which the
        // save check writes as 305 - 5.
        drag(canvas, clipArt.mLeft + 5, clipArt.mTop + 5, 305, 305);
        // Entry 3 of the pattern gallery becomes the page background, stored as map ID 3.
        addFromGallery(editor, R.id.menu_bg_texture_gallery, 3);

        click(editor, R.id.menu_text_gallery);
        ((EditText) editor.findViewById(R.id.text_edit_field)).setText("Hello");
        ((EditText) editor.findViewById(R.id.text_size)).setText("40");
        // While editing text, the gallery lists fonts, and entry 2 becomes the text's map ID.
        clickItem((Gallery) editor.findViewById(R.id.photo_gallery), 2);
        click(editor, R.id.text_style_bold);
        click(editor, R.id.text_color);
        Dialog colours = latestDialog();
        ((EditText) colours.findViewById(R.id.red_text)).setText("255");
        // With red set to 255, the saved colour equals Color.RED.
        click(colours, R.id.ok);
        nextMillisecond();
        click(editor, R.id.menu_text_gallery);
        // The second text added is the "World" one.
        Text world = canvas.getTexts().get(1);
        ((EditText) editor.findViewById(R.id.text_edit_field)).setText("World");
        click(editor, R.id.text_color);
        latestDialog().cancel();
        // Font entry 4 for the second text, while bold is left off.
        clickItem((Gallery) editor.findViewById(R.id.photo_gallery), 4);
        // A grab 5 px right of the text's left edge and a drop at x 45 put its left at 40.
        drag(canvas, world.mLeft + 5, world.mTop - 5, 45, 395);

        click(editor, R.id.album_save_page_btn);
        assertEquals(editor.getString(R.string.work_saved), shadowOf(latestAlert()).getMessage());
        AlbumDB db = new AlbumDB(editor);
        Album album = db.getAlbums().get(0);
        assertEquals("Holidays", album.mName);
        assertEquals(1, album.mPages);
        assertTrue(new File(album.mCoverImagePath).exists());
        ArrayList<Image> photos = db.getImagesForPage(album.mID, 1);
        // The stored order of photos is not checked, so their paths are compared as sets.
        assertEquals(new HashSet<>(Arrays.asList(mRed.getPath(), mBlue.getPath())),
                new HashSet<>(Arrays.asList(photos.get(0).mPath, photos.get(1).mPath)));
        assertEquals(5, db.getCliArtsForPage(album.mID, 1).get(0).mMapId);
        assertEquals(305 - 5, db.getCliArtsForPage(album.mID, 1).get(0).mLeft);
        assertEquals(3, db.getBGPatternForPage(album.mID, 1).mMapId);
        ArrayList<Text> texts = db.getTextsForPage(album.mID, 1);
        assertEquals(2, texts.size());
        // The stored order of texts is not fixed either, so each one is picked out by its content.
        Text savedHello = texts.get(0).mText.equals("Hello") ? texts.get(0) : texts.get(1);
        Text savedWorld = savedHello == texts.get(0) ? texts.get(1) : texts.get(0);
        assertEquals(2, savedHello.mMapId);
        assertEquals(40, savedHello.mSize);
        assertTrue(savedHello.mIsBold);
        assertEquals(Color.RED, savedHello.mColor);
        assertEquals(4, savedWorld.mMapId);
        assertFalse(savedWorld.mIsBold);
        assertEquals(40, savedWorld.mLeft);

        // Reopening the page in edit mode rebuilds every item from the database, including a
        // typeface for each text from its map ID.
        AlbumCanvas reloaded = canvas(editPage(album, 1));
        assertEquals(2, reloaded.getImages().size());
        assertEquals(1, reloaded.getClipArts().size());
        assertEquals(2, reloaded.getTexts().size());
        for (Text text : reloaded.getTexts()) {
            assertNotNull(text.mTypeface);
            assertEquals(text.mText.equals("Hello") ? 2 : 4, text.mMapId);
        }
        // The point 50, 390 falls on "World", whose left edge is at 40, so the double tap opens
        // the text popup.
        doubleTap(reloaded, 50, 390);
        click(latestPopup().getContentView(), R.id.delete_text);
        assertEquals(1, reloaded.getTexts().size());
        // The first text still stored for the page is "Hello".
        assertEquals("Hello", db.getTextsForPage(album.mID, 1).get(0).mText);
    }

    @Test
    public void photoControlsRotateZoomEditAndDelete() throws Exception {
        AlbumCreateActivity editor = newAlbumWithPhotos("Holidays");
        AlbumCanvas canvas = canvas(editor);
        Image blue = addBothPhotos(editor);
        // The left edge of 210 comes from the drop at 215 made by addBothPhotos.
        assertEquals(210, blue.mLeft);

        doubleTap(canvas, 220, 220);
        click(latestPopup().getContentView(), R.id.rotate_image);
        ((PhotoRotateSeekbar) editor.findViewById(R.id.photo_rotate_ctrl_layout)).setProgress(90);
        assertEquals(90f, blue.mRotationAngle, 0f);
        int width = blue.mWidth;
        doubleTap(canvas, 220, 220);
        // The double tap reopens the popup, and zoom in then widens the photo.
        click(latestPopup().getContentView(), R.id.zoom_in);
        assertTrue(blue.mWidth > width);
        click(latestPopup().getContentView(), R.id.zoom_out);
        // Zoom out brings the width back below its earlier value plus 8 px.
        assertTrue(blue.mWidth < width + 8);

        // The edit button starts the photo editor for a result, passing the URI it should write to
        // as "output".
        click(latestPopup().getContentView(), R.id.edit_image);
        Intent edit = startedForResult(editor);
        FeatherActivity photoEditor = Robolectric.buildActivity(FeatherActivity.class, edit).setup().get();
        deliverResult(editor, edit, photoEditor);
        // After the result, the photo points to the edited file and has a new thumbnail.
        String edited = ((Uri) edit.getParcelableExtra("output")).getPath();
        assertEquals(edited, blue.mPath);
        assertTrue(BitmapFactory.decodeFile(edited) != null);
        assertNotNull(blue.mThumbnail);

        // The point 20, 20 hits the red photo at 10, 10, so deleting leaves only the blue one on
        // the canvas.
        doubleTap(canvas, 20, 20);
        click(latestPopup().getContentView(), R.id.delete_photo);
        assertEquals(Arrays.asList(blue), canvas.getImages());

        // Setting a photo as the cover saves the album and writes a cover image file.
        doubleTap(canvas, 220, 220);
        click(latestPopup().getContentView(), R.id.set_as_cover_image);
        Album album = new AlbumDB(editor).getAlbums().get(0);
        assertEquals("Holidays", album.mName);
        assertTrue(new File(album.mCoverImagePath).exists());
    }

    @Test
    public void backWithUnsavedChangesOffersToSave() throws Exception {
        // The album is named and has photos but nothing has been saved yet, so back counts as
        // leaving unsaved changes.
        AlbumCreateActivity editor = newAlbumWithPhotos("Holidays");
        addFromGallery(editor, R.id.menu_photos_gallery, 0);
        latestAlert().dismiss();
        editor.onBackPressed();
        AlertDialog prompt = latestAlert();
        assertEquals(editor.getString(R.string.save_warning), shadowOf(prompt).getMessage());
        // The positive button saves the page before the editor finishes, so the one added photo is
        // stored.
        clickButton(prompt, AlertDialog.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        AlbumDB db = new AlbumDB(editor);
        assertEquals(1, db.getImagesForPage(db.getAlbums().get(0).mID, 1).size());
    }

    @Test
    public void pagesAreAddedVisitedAndRemoved() throws Exception {
        // The album is seeded with two pages, each holding a text "Trip page N" and the red photo.
        Album album = seedAlbum("Trip", 2, mRed.getPath());
        AlbumCreateActivity editor = editPage(album, 1);
        AlbumPage page = editor.findViewById(R.id.album_page_layout);
        AlbumDB db = new AlbumDB(editor);

        // Adding a page after page 1 makes the new empty page 2 and moves the old page 2 to 3.
        navigate(editor, R.id.nav_add_page);
        clickButton(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, page.getCurrentPageNumber());
        assertEquals(3, db.getAlbum(album.mID).mPages);
        assertEquals("Trip page 2", db.getTextsForPage(album.mID, 3).get(0).mText);
        assertTrue(db.getTextsForPage(album.mID, 2).isEmpty());

        navigate(editor, R.id.nav_prvs_page);
        assertEquals(1, page.getCurrentPageNumber());
        assertEquals("Trip page 1", page.mCanvas.getTexts().get(0).mText);
        // Going back past page 1 leaves the page unchanged and shows the no-more-pages toast.
        navigate(editor, R.id.nav_prvs_page);
        assertEquals(editor.getString(R.string.no_more_pages), ShadowToast.getTextOfLatestToast());
        navigate(editor, R.id.nav_next_page);
        navigate(editor, R.id.nav_next_page);
        assertEquals(3, page.getCurrentPageNumber());
        assertEquals("Trip page 2", page.mCanvas.getTexts().get(0).mText);
        // The toast text is the same as the one already shown, so it is cleared; otherwise a
        // missing toast would still match.
        ShadowToast.reset();
        navigate(editor, R.id.nav_next_page);
        assertEquals(editor.getString(R.string.no_more_pages), ShadowToast.getTextOfLatestToast());

        // The 40 px drag takes the photo's left edge from 20 to 60, as stored after the prompt.
        drag(page.mCanvas, 25, 35, 65, 35);
        navigate(editor, R.id.nav_prvs_page);
        // Leaving the changed page raises a prompt, and after the negative button the editor still
        // moves to page 2.
        clickButton(latestAlert(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, page.getCurrentPageNumber());
        assertEquals(60, db.getImagesForPage(album.mID, 3).get(0).mLeft);

        // Removing page 2 of three shows page 1 and shifts the old page 3 down to 2.
        navigate(editor, R.id.nav_rem_page);
        clickButton(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, page.getCurrentPageNumber());
        assertEquals(2, db.getAlbum(album.mID).mPages);
        assertEquals("Trip page 2", db.getTextsForPage(album.mID, 2).get(0).mText);
        assertTrue(db.getTextsForPage(album.mID, 3).isEmpty());

        // The page cover is written as a PNG named from the album ID under PhotoAlbum/coverImges.
        navigate(editor, R.id.nav_set_as_cover);
        String cover = db.getAlbum(album.mID).mCoverImagePath;
        assertTrue(cover.endsWith("/PhotoAlbum/coverImges/cover_" + album.mID + ".png"));
        assertTrue(new File(cover).exists());

        // Removing page 1 of the two left makes the old page 3 the only page, now shown as page 1.
        navigate(editor, R.id.nav_rem_page);
        clickButton(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, page.getCurrentPageNumber());
        assertEquals("Trip page 2", page.mCanvas.getTexts().get(0).mText);
        // After saving, one pattern row remains, and the seeded map ID 5 is on page 1.
        click(editor, R.id.album_save_page_btn);
        assertEquals(1, db.getBGPatterns(album.mID).size());
        assertEquals(5, db.getBGPatternForPage(album.mID, 1).mMapId);
    }

    @Test
    public void aCountedPageWithNothingStoredIsStillReached() throws Exception {
        Album album = seedAlbum("Trip", 2, mRed.getPath());
        // The page count stays at 2 even though nothing is stored for page 2.
        new AlbumDB(RuntimeEnvironment.getApplication()).deletePage(album.mID, 2);
        AlbumCreateActivity editor = editPage(album, 1);
        AlbumPage page = editor.findViewById(R.id.album_page_layout);
        navigate(editor, R.id.nav_next_page);
        assertEquals(2, page.getCurrentPageNumber());
        // An empty page count slot still opens, as an empty canvas.
        assertTrue(page.mCanvas.getTexts().isEmpty());
    }

    @Test
    public void aPhotoWhoseFileIsGoneGivesNoCover() throws Exception {
        File gone = photo(Environment.DIRECTORY_DCIM, "gone.jpg", Color.GREEN);
        // The photo's file is deleted after seeding, so the page keeps a path that no longer
        // exists.
        Album album = seedAlbum("Trip", 1, gone.getPath());
        assertTrue(gone.delete());
        AlbumCreateActivity editor = editPage(album, 1);
        doubleTap(canvas(editor), 100, 100);
        click(latestPopup().getContentView(), R.id.set_as_cover_image);
        // With no readable photo, no cover path is stored.
        assertNull(new AlbumDB(editor).getAlbum(album.mID).mCoverImagePath);
    }

    @Test
    @Config(qualifiers = "w600dp-h1000dp")
    public void sharingAPageWritesAnImageThatFitsTheShareSize() throws Exception {
        AlbumCreateActivity editor = newAlbumWithPhotos("Holidays");
        addFromGallery(editor, R.id.menu_photos_gallery, 0);
        latestAlert().dismiss();
        click(editor, R.id.album_share_page_btn);

        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File shared = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "PhotoAlbum/share"), shared.getParentFile());
        assertTrue(shared.getName().matches("share_\\d+\\.jpeg"));
        Bitmap image = BitmapFactory.decodeFile(shared.getPath());
        // The image fits within 480 by 762 and reaches one of those bounds, so it was scaled to
        // fit while keeping its proportions.
        assertTrue(image.getWidth() <= 480 && image.getHeight() <= 762);
        assertTrue(image.getWidth() == 480 || image.getHeight() == 762);
    }

    @Test
    public void pageNumbersShiftAroundAnAddedOrRemovedPage() throws Exception {
        // Three seeded pages, each with one photo, text, clip art and pattern.
        Album album = seedAlbum("Trip", 3, mRed.getPath());
        AlbumDB db = new AlbumDB(RuntimeEnvironment.getApplication());
        assertEquals(3, db.getPagesCount(album.mID));
        Text third = db.getTextsForPage(album.mID, 3).get(0);
        third.mIsItalic = true;
        db.saveText(third);
        // Shifts every page after 1 up by one, leaving page 2 empty and moving page 3 to 4.
        db.incrementPageNumbers(album.mID, 1);
        assertEquals("Trip page 1", db.getTextsForPage(album.mID, 1).get(0).mText);
        assertTrue(db.getImagesForPage(album.mID, 2).isEmpty());
        assertNull(db.getBGPatternForPage(album.mID, 2));
        assertEquals("Trip page 3", db.getTextsForPage(album.mID, 4).get(0).mText);
        // The italic flag is only set on the stored row, so reading it back on page 4 shows the
        // row was moved rather than rebuilt.
        assertTrue(db.getTextsForPage(album.mID, 4).get(0).mIsItalic);
        assertEquals(1, db.getCliArtsForPage(album.mID, 4).size());

        // Page 3 now holds the old page 2, so deleting it and shifting down from 3 brings the old
        // page 3 back to 3.
        db.deletePage(album.mID, 3);
        db.decrementPageNumbers(album.mID, 3);
        assertEquals("Trip page 3", db.getTextsForPage(album.mID, 3).get(0).mText);
        assertEquals(1, db.getImagesForPage(album.mID, 3).size());
        assertNotNull(db.getBGPatternForPage(album.mID, 3));
        assertTrue(db.getTextsForPage(album.mID, 4).isEmpty());
        // Of three photos, the one from the old page 2 was deleted with page 3, which leaves 2.
        assertEquals(2, db.getImages(album.mID).size());
    }

    @Test
    public void savingAgainUpdatesTheSameRows() throws Exception {
        // Each save below is of an object read back with its ID, so it must update its row rather
        // than add one.
        Album album = seedAlbum("Trip", 1, mRed.getPath());
        AlbumDB db = new AlbumDB(RuntimeEnvironment.getApplication());
        album.mName = "Trip 2";
        db.saveAlbum(album);
        Image photo = db.getImages(album.mID).get(0);
        photo.mLeft = 77;
        db.saveImage(photo);
        Image clipArt = db.getCliArts(album.mID).get(0);
        clipArt.mMapId = 9;
        db.saveClipArt(clipArt);
        Text text = db.getTexts(album.mID).get(0);
        text.mText = "Changed";
        db.saveText(text);
        BGPattern pattern = db.getBGPatterns(album.mID).get(0);
        pattern.mMapId = 7;
        db.saveBGPattern(pattern);

        assertEquals(1, db.getAlbums().size());
        assertEquals("Trip 2", db.getAlbum(album.mID).mName);
        assertEquals(77, db.getImages(album.mID).get(0).mLeft);
        assertEquals(9, db.getCliArts(album.mID).get(0).mMapId);
        assertEquals("Changed", db.getTexts(album.mID).get(0).mText);
        assertEquals(7, db.getBGPatterns(album.mID).get(0).mMapId);
        // The product is 1 only when every count is 1, so any duplicate row fails it.
        assertEquals(1, db.getImages(album.mID).size() * db.getCliArts(album.mID).size()
                * db.getTexts(album.mID).size() * db.getBGPatterns(album.mID).size());
    }
}
