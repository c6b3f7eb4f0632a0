/*
 * Helpers that let Robolectric tests act as a user of the app. setUpHost prepares mounted storage
 * and AsyncTasks that run inline. photo and seedAlbum put JPEG files and saved albums in place,
 * and the click, drag and tap helpers send input. Every input helper ends by idling the main
 * looper, so a test can assert right after the call. The dialog and popup lookups return whatever
 * Robolectric recorded last, so call them after the action that shows the dialog or popup.
 */
package com.garvedex.galerie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * What the tests do as a user would: storage with photos on it, taps, drags and dialogs.
 */
final class AppTestSupport {

    /**
     * Holds only static helpers, and the private constructor keeps the class from being
     * instantiated.
     */
    private AppTestSupport() {
    }

    /**
     * Mounts external storage and runs AsyncTasks in order on the calling thread.
     */
    static void setUpHost() {
        // Without the mounted state, code that checks it would treat storage as missing; a test
        // that needs that case changes it afterwards.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With Runnable::run, each AsyncTask's background work runs on the calling thread as soon
        // as it is executed, so it is done when execute returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * A 400x300 JPEG photo of one colour in a public folder of external storage.
     */
    static File photo(String dir, String name, int color) throws IOException {
        File folder = Environment.getExternalStoragePublicDirectory(dir);
        // The result of mkdirs is ignored because it is also false when the folder already exists;
        // if the folder truly can't be made, opening the stream below throws an IOException.
        folder.mkdirs();
        File file = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 leaves small colour errors in a plain fill, and near() allows for them.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Ids come from the clock in milliseconds; a user never makes two items in the same one.
     */
    static void nextMillisecond() throws InterruptedException {
        // Two milliseconds rather than one makes sure the clock has passed the current millisecond
        // even if the sleep starts near its end.
        Thread.sleep(2);
    }

    /**
     * Whether the colours match within what JPEG leaves of a plain colour.
     */
    static boolean near(int expected, int actual) {
        // Each channel may differ by at most 15, and alpha is ignored; for example, green
        // 0xFF00FF00 against 0xFF0AF005 differs by 10, 15 and 5, so it passes.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 16
                && Math.abs(Color.green(expected) - Color.green(actual)) < 16
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16;
    }

    static void idle() {
        // Runs every task queued on the paused main looper, including those posted by the code
        // under test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static AlertDialog latestAlert() {
        // The cast throws ClassCastException if the latest dialog is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void click(View root, int id) {
        // findViewById returns null when the id is not under root, and then this line throws
        // NullPointerException.
        root.findViewById(id).performClick();
        idle();
    }

    static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    static void click(Dialog dialog, int id) {
        click(dialog.getWindow().getDecorView(), id);
    }

    static void clickButton(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    static void clickItem(AdapterView<?> list, int position) {
        // getView builds a fresh row with no recycled view so the click has a real view, and the
        // position also serves as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /**
     * The intent that the activity started for a result last.
     */
    static Intent startedForResult(Activity caller) {
        // Takes the recorded intent out of Robolectric's record; with none recorded, reading
        // intent throws NullPointerException.
        return shadowOf(caller).getNextStartedActivityForResult().intent;
    }

    /**
     * Hands the finished callee's result back to the caller that started it with that intent.
     */
    static void deliverResult(Activity caller, Intent started, Activity callee) {
        // The code and data are whatever the callee passed to setResult; the caller's
        // onActivityResult then runs, and idle() finishes anything it posts.
        shadowOf(caller).receiveResult(started, shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
        idle();
    }

    private static void touch(View view, int action, float x, float y, long time) {
        // Down time equals event time, and metaState 0 means no modifier keys.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to the platform pool once it has been dispatched.
        event.recycle();
    }

    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long time = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY, time);
        // The midpoint gives gesture handling two steps of motion; for example, a drag from (0,0)
        // to (100,40) passes through (50,20).
        touch(view, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, time + 20);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY, time + 40);
        touch(view, MotionEvent.ACTION_UP, toX, toY, time + 60);
        idle();
    }

    static void doubleTap(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, x, y, time);
        touch(view, MotionEvent.ACTION_UP, x, y, time + 10);
        // This second down comes 90 ms after the first up, within the platform's double-tap
        // window, so a GestureDetector reads a double tap.
        touch(view, MotionEvent.ACTION_DOWN, x, y, time + 100);
        touch(view, MotionEvent.ACTION_UP, x, y, time + 110);
        idle();
    }

    /**
     * An album saved as the editor saves one: each page holds a photo, clip art 2, a text in font
     * 1 and pattern 5.
     */
    static Album seedAlbum(String name, int pages, String photoPath) throws InterruptedException {
        AlbumDB db = new AlbumDB(RuntimeEnvironment.getApplication());
        Album album = new Album();
        album.mID = Constants.generateID();
        album.mName = name;
        album.mPages = pages;
        album.mCoverImagePath = photoPath;
        // The album row is saved first, and each page's items then point at its id.
        db.saveAlbum(album);
        for (int page = 1; page <= pages; page++) {
            // Each page's photo takes a new clock-based id, so the pause keeps it apart from the
            // album's id and from the previous page's ids.
            nextMillisecond();
            Image photo = new Image();
            photo.mID = Constants.generateID();
            photo.mPath = photoPath;
            // The photo sits at left 20, top 30 and is 200x150.
            place(photo, album.mID, page, 20, 30, 200, 150);
            db.saveImage(photo);
            Image clipArt = new Image(R.drawable.clip_3, 2, false);
            place(clipArt, album.mID, page, 250, 300, 64, 64);
            db.saveClipArt(clipArt);
            Text text = new Text(50, 400);
            text.mAlbumId = album.mID;
            text.mAlbumPageNumber = page;
            text.mText = name + " page " + page;
            text.mMapId = 1;
            text.mScreenWidth = 400;
            text.mScreenHeight = 500;
            db.saveText(text);
            BGPattern pattern = new BGPattern();
            pattern.mAlbumId = album.mID;
            pattern.mAlbumPageNumber = page;
            pattern.mMapId = 5;
            db.saveBGPattern(pattern);
        }
        return album;
    }

    /**
     * Sets the image's album, page and box, plus the 400x500 screen size those coordinates are
     * measured against, which matches the texts' screen size.
     */
    private static void place(Image image, long albumId, int page, int left, int top, int width, int height) {
        image.mAlbumId = albumId;
        image.mAlbumPageNumber = page;
        image.mLeft = left;
        image.mTop = top;
        image.mWidth = width;
        image.mHeight = height;
        image.mScreenWidth = 400;
        image.mScreenHeight = 500;
    }
}
