/*
 * Robolectric tests of the browsing screens. The album list pages its covers, opens albums,
 * deletes or converts them from long-press dialogs, and rebuilds a cover when the opened album
 * returns. The album view draws, edits, shares and posts pages, and help and about open their
 * links. Each test starts from setUpHost and a fresh green photo, seeds albums through
 * AppTestSupport, and drives activities with buildActivity(...).setup(), reading started intents,
 * dialogs and toasts back through shadows.
 */
package com.garvedex.galerie;

import static com.garvedex.galerie.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * NATIVE graphics mode makes bitmaps and canvas draws produce real pixels, which the colour checks
 * read. The qualifiers fix the screen size that the per-page cover counts depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp")
public class AlbumBrowseTest {

    /**
     * Path of a solid green photo made anew for each test and used as the content of every seeded
     * album.
     */
    private String mPhoto;

    @Before
    public void setUp() throws Exception {
        setUpHost();
        mPhoto = photo(Environment.DIRECTORY_DCIM, "green.jpg", Color.GREEN).getPath();
    }

    /**
     * setup() takes the list through create, start and resume, so its pager and covers are built
     * before the test looks at them.
     */
    private static AlbumListActivity albumList(Intent intent) {
        return Robolectric.buildActivity(AlbumListActivity.class, intent).setup().get();
    }

    /**
     * The pager's page at position; pages stand side by side, a pager width apart.
     */
    static <T> T pagerPage(ViewPager pager, int position) {
        // Moving to the position and then idling lets the pager instantiate and lay out that page
        // before its children are searched.
        pager.setCurrentItem(position);
        idle();
        // The pager's child order need not follow page positions, so each child is matched by
        // where it sits instead of by index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            // For example, in a pager 400 px wide, position 2 is the child whose left edge is at
            // 800.
            if (pager.getChildAt(i).getLeft() == position * pager.getWidth()) {
                return (T) pager.getChildAt(i);
            }
        }
        // Reached when the position has no laid-out page, for example one past the adapter's
        // count.
        throw new AssertionError("page " + position + " is not shown");
    }

    /**
     * Covers sit in the page's holder in list order, so index 0 is the first cover on that pager
     * page.
     */
    private static AlbumCover cover(AlbumListActivity list, int pagerPage, int index) {
        AlbumListPage page = pagerPage((ViewPager) list.findViewById(R.id.albums_viewpager), pagerPage);
        return (AlbumCover) page.mHolder.getChildAt(index);
    }

    private static String title(AlbumCover cover) {
        return ((TextView) cover.findViewById(R.id.cover_title_field)).getText().toString();
    }

    private static AlbumViewActivity albumView(Album album) {
        // The same two extras the list sends when a cover is tapped, as the first test checks, so
        // the view opens as it would from the list.
        Intent intent = new Intent().putExtra("albumId", album.mID).putExtra("totalAlbumPages", album.mPages);
        AlbumViewActivity view = Robolectric.buildActivity(AlbumViewActivity.class, intent).setup().get();
        idle();
        return view;
    }

    @Test
    public void theListPagesItsCoversAndATapOpensTheAlbum() throws Exception {
        seedAlbum("One", 1, mPhoto);
        Album two = seedAlbum("Two", 2, mPhoto);
        seedAlbum("Three", 1, mPhoto);
        AlbumListActivity list = albumList(new Intent());
        ViewPager pager = list.findViewById(R.id.albums_viewpager);
        // With the default cover height, two covers fit on a pager page at this screen size, so
        // three albums give two pages in seeding order.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("One", title(cover(list, 0, 0)));
        assertEquals("Two", title(cover(list, 0, 1)));
        assertEquals("Three", title(cover(list, 1, 0)));

        cover(list, 0, 1).performClick();
        // The cover starts the album view for a result, which is what lets the list rebuild that
        // cover when the view returns.
        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(AlbumViewActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(two.mID, opened.intent.getLongExtra("albumId", 0));
        assertEquals(2, opened.intent.getIntExtra("totalAlbumPages", 0));
        // The list screen's about and help buttons each start their own activity.
        click(list, R.id.about_us1);
        assertEquals(AboutActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        click(list, R.id.help1);
        assertEquals(HelpActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void albumsPerPageFollowTheScreenAndCoverHeights() throws Exception {
        for (int i = 0; i < 7; i++) {
            seedAlbum("Album " + i, 1, mPhoto);
        }
        // 700 px hold 7 covers of 100; less 20 px for each, 560 px hold 5
        AlbumListActivity list = albumList(new Intent().putExtra("albumCoverHeight", 100));
        // Seven albums at five per page need two pages, because 7 divided by 5 rounds up to 2.
        assertEquals(2, ((ViewPager) list.findViewById(R.id.albums_viewpager)).getAdapter().getCount());
        // Albums 0 to 4 fill the first page, so the sixth seeded album, "Album 5", heads the
        // second.
        assertEquals("Album 5", title(cover(list, 1, 0)));
    }

    @Test
    public void aLongPressDeletesOnlyOnceConfirmedAndThePagesShrink() throws Exception {
        Album one = seedAlbum("One", 1, mPhoto);
        seedAlbum("Two", 1, mPhoto);
        seedAlbum("Three", 1, mPhoto);
        AlbumListActivity list = albumList(new Intent());
        AlbumDB db = new AlbumDB(list);

        // A long press opens a list dialog whose item 1 is delete; item 0 converts to PDF, as the
        // next test uses.
        cover(list, 0, 0).performLongClick();
        shadowOf(latestAlert().getListView()).performItemClick(1);
        idle();
        // The confirmation's negative button keeps all three albums stored.
        clickButton(latestAlert(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(3, db.getAlbums().size());

        cover(list, 0, 0).performLongClick();
        shadowOf(latestAlert().getListView()).performItemClick(1);
        idle();
        // After a confirmed delete, the remaining two covers move up to the first pager page and
        // the pager shrinks from two pages to one.
        clickButton(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        assertNull(db.getAlbum(one.mID));
        assertEquals("Two", title(cover(list, 0, 0)));
        assertEquals("Three", title(cover(list, 0, 1)));
        assertEquals(1, ((ViewPager) list.findViewById(R.id.albums_viewpager)).getAdapter().getCount());
    }

    @Test
    public void aLongPressConvertsTheAlbumToPdf() throws Exception {
        seedAlbum("One", 2, mPhoto);
        AlbumListActivity list = albumList(new Intent());
        cover(list, 0, 0).performLongClick();
        shadowOf(latestAlert().getListView()).performItemClick(0);
        idle();
        AlertDialog result = latestAlert();
        assertEquals(list.getString(R.string.pdf_create_success), shadowOf(result).getTitle());
        // The message is the path label, one separator character, and then the file path, so both
        // are skipped to get the path.
        String path = shadowOf(result).getMessage().toString().substring(list.getString(R.string.path).length() + 1);
        assertTrue(new File(path).getName().startsWith("One_"));
        assertTrue(new File(path).length() > 0);
    }

    @Test
    public void theOpenedAlbumsCoverIsRebuiltOnReturn() throws Exception {
        Album one = seedAlbum("One", 1, mPhoto);
        AlbumListActivity list = albumList(new Intent());
        AlbumCover before = cover(list, 0, 0);
        before.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        // The cover is changed in the database while the album view is open, so only a rebuild on
        // return can show red.
        one.mCoverImagePath = photo(Environment.DIRECTORY_DCIM, "red.jpg", Color.RED).getPath();
        new AlbumDB(list).saveAlbum(one);
        // Delivering the result for the intent the cover started is what triggers the list to
        // rebuild.
        shadowOf(list).receiveResult(opened.intent, Activity.RESULT_OK, null);
        idle();

        AlbumCover after = cover(list, 0, 0);
        // A different view object shows the cover was built again rather than left in place.
        assertNotSame(before, after);
        assertEquals("One", title(after));
        Bitmap shown = ((BitmapDrawable) ((ImageView) after.findViewById(R.id.album_cover_image)).getDrawable()).getBitmap();
        // The centre pixel of the cover image comes from the new red file.
        assertTrue(near(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)));
        after.performClick();
        assertEquals(AlbumViewActivity.class.getName(),
                shadowOf(list).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void theAlbumViewDrawsEachPageWithItsContent() throws Exception {
        Album album = seedAlbum("Trip", 2, mPhoto);
        AlbumViewActivity view = albumView(album);
        ViewPager pager = view.findViewById(R.id.album_page_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        AlbumPage first = pagerPage(pager, 0);
        AlbumCanvas canvas = first.mCanvas;
        assertEquals("Trip page 1", canvas.getTexts().get(0).mText);
        assertEquals(1, canvas.getClipArts().size());
        // Drawing the canvas into an offscreen bitmap gives pixels that can be read back at known
        // points.
        Bitmap drawn = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(drawn));
        // The point 120, 100 lies inside the seeded green photo.
        assertTrue(near(Color.GREEN, drawn.getPixel(120, 100)));
        Bitmap pattern = BitmapFactory.decodeResource(view.getResources(), Constants.mBGPatterIds[5]);
        // The top-right corner shows the background pattern stored for the page, compared with the
        // pattern resource's own corner pixel.
        assertEquals(pattern.getPixel(0, 0), drawn.getPixel(380, 20));
    }

    @Test
    public void editPageOpensTheEditorAtThatPageAndReloadsOnReturn() throws Exception {
        Album album = seedAlbum("Trip", 2, mPhoto);
        AlbumViewActivity view = albumView(album);
        ViewPager pager = view.findViewById(R.id.album_page_viewpager);
        // Pager positions count from 0, so position 1 is page 2, which the editor intent carries
        // as currentPage.
        pagerPage(pager, 1);
        click(view, R.id.menu_edit_album_page);
        ShadowActivity.IntentForResult edit = shadowOf(view).getNextStartedActivityForResult();
        assertEquals(AlbumCreateActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(Constants.MODE_EDIT_ALBUM, edit.intent.getIntExtra("mode", 0));
        assertEquals(2, edit.intent.getIntExtra("currentPage", 0));

        // The text is changed directly in the database so that only a reload from storage can show
        // it on return.
        AlbumDB db = new AlbumDB(view);
        Text text = db.getTextsForPage(album.mID, 2).get(0);
        text.mText = "Edited";
        db.saveText(text);
        shadowOf(view).receiveResult(edit.intent, Activity.RESULT_OK, null);
        idle();
        AlbumPage second = pagerPage(pager, 1);
        assertEquals("Edited", second.mCanvas.getTexts().get(0).mText);
        view.finish();
    }

    @Test
    public void sharingFromTheViewWritesTheShareImage() throws Exception {
        Album album = seedAlbum("Trip", 1, mPhoto);
        AlbumViewActivity view = albumView(album);
        // Sharing goes through a chooser whose wrapped EXTRA_INTENT is the actual send.
        click(view, R.id.menu_share_album_page);
        Intent chooser = shadowOf(view).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share image is named from the album's ID and written under PhotoAlbum/share on
        // external storage.
        File shared = new File(Environment.getExternalStorageDirectory(), "PhotoAlbum/share/share_" + album.mID + ".jpeg");
        assertEquals(Uri.fromFile(shared), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(near(Color.GREEN, BitmapFactory.decodeFile(shared.getPath()).getPixel(120, 100)));
    }

    @Test
    public void aFacebookPostNeedsALogIn() throws Exception {
        Album album = seedAlbum("Trip", 1, mPhoto);
        AlbumViewActivity view = albumView(album);
        click(view, R.id.menu_facebook_post);
        // The view writes the page image to a file first and passes its path as "imagePath".
        Intent post = shadowOf(view).getNextStartedActivity();
        assertTrue(new File(post.getStringExtra("imagePath")).exists());
        FacebookPostActivity facebook = Robolectric.buildActivity(FacebookPostActivity.class, post).setup().get();

        // With no open session, the post only toasts the login request.
        click(facebook, R.id.post_button);
        assertEquals(facebook.getString(R.string.fb_login_first), ShadowToast.getTextOfLatestToast());
        // Once the login button is tapped, the same post reports success.
        click(facebook, R.id.fb_login);
        click(facebook, R.id.post_button);
        assertEquals(facebook.getString(R.string.fb_posted), ShadowToast.getTextOfLatestToast());
        click(facebook, R.id.fb_login);

        // An album with no pages has nothing to post, so no activity is started.
        AlbumViewActivity empty = albumView(seedAlbum("Empty", 0, mPhoto));
        click(empty, R.id.menu_facebook_post);
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    @Test
    public void helpLinksToTheOnlineHelp() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        click(help, R.id.see_more_fld);
        Intent link = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse(Constants.HELP_URL), link.getData());
    }

    @Test
    public void aboutShowsTheVersionLinksAndSupportEmail() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version field reads the version label, a space, and then "1.0".
        assertEquals(about.getString(R.string.version) + " 1.0",
                ((TextView) about.findViewById(R.id.version_field)).getText().toString());
        click(about, R.id.web_address_field);
        assertEquals(Uri.parse("http://" + about.getString(R.string.website)),
                shadowOf(about).getNextStartedActivity().getData());
        click(about, R.id.aviary_logo);
        assertEquals(Intent.ACTION_VIEW, shadowOf(about).getNextStartedActivity().getAction());
        click(about, R.id.support_email_field);
        Intent email = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals(about.getString(R.string.support_email), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(about.getString(R.string.app_name) + " 1.0", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
