/*
 * Tests three parts of the file list: the icon adapter, FileDateSort and MimeTypes. The adapter
 * test writes a real PNG and gives the adapter an item with no icon. It then waits for the adapter
 * to report a data change, which happens once the icon has been decoded off the main thread. It
 * also notes which threads named "looper" exist before and after two adapters are built, and
 * requires each new one to end once destroy is called.
 */
package org.openintents.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garvedex.galerie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.openintents.filemanager.util.FileDateSort;
import org.openintents.filemanager.util.MimeTypes;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileListTest {

    /**
     * A null date gives an undated item, the case FileDateSort must leave in place.
     */
    private static IconifiedText item(String name, Long date) {
        IconifiedText item = new IconifiedText(name, null, null);
        item.mLastModifiedDate = date == null ? null : new Date(date);
        return item;
    }

    /**
     * Comparing two snapshots of this set isolates the threads the adapters started from any left
     * by other tests.
     */
    private static Set<Thread> workers() {
        Set<Thread> workers = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("looper".equals(thread.getName())) {
                workers.add(thread);
            }
        }
        return workers;
    }

    @Test
    public void theAdapterDecodesMissingIconsInTheBackgroundAndShowsSelection() throws Exception {
        // A 400x300 PNG in the app's files folder gives the adapter a real file to decode.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Set<Thread> earlier = workers();
        IconifiedTextListAdapter adapter = new IconifiedTextListAdapter(RuntimeEnvironment.getApplication());
        // a second list, built while the first is still shown
        IconifiedTextListAdapter rebuilt = new IconifiedTextListAdapter(RuntimeEnvironment.getApplication());
        Set<Thread> started = workers();
        started.removeAll(earlier);
        // The null icon is what makes the adapter decode one in the background.
        IconifiedText item = new IconifiedText("photo.png", photo.getPath(), null);
        adapter.addItem(item);
        int[] refreshes = {0};
        // Each notification counts as one refresh; the decoded icon arriving should cause exactly
        // one.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshes[0]++;
            }
        });

        View row = adapter.getView(0, null, null);
        assertEquals("photo.png", ((TextView) row.findViewById(R.id.text)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.checkbox).getVisibility());
        // This waits up to 100 rounds of 20 ms, about two seconds. Each round idles the main
        // looper so that work posted to the main thread can run.
        for (int wait = 0; wait < 100 && refreshes[0] == 0; wait++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, refreshes[0]);
        Bitmap icon = ((BitmapDrawable) item.getIcon()).getBitmap();
        // The 400 px source must come back at least 60 but under 120 px wide, so it was scaled
        // down rather than kept full size.
        assertTrue(icon.getWidth() >= 60 && icon.getWidth() < 120);

        // setItemSelected toggles: this call shows the checkbox, and the second call below hides
        // it again.
        adapter.setItemSelected(0);
        row = adapter.getView(0, row, null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.checkbox).getVisibility());
        assertNotNull(((android.widget.ImageView) row.findViewById(R.id.icon)).getDrawable());
        adapter.setItemSelected(0);
        assertEquals(View.GONE, adapter.getView(0, row, null).findViewById(R.id.checkbox).getVisibility());
        // Both adapters are destroyed, including the unused one, because each started its own
        // thread.
        adapter.destroy();
        rebuilt.destroy();
        for (Thread worker : started) {
            worker.join(1000);
            assertFalse(worker.isAlive());
        }
    }

    @Test
    public void newestComesFirstAndUndatedItemsStayWhereTheyAre() {
        IconifiedText old = item("old", 1000L);
        IconifiedText undated = item("undated", null);
        IconifiedText newest = item("newest", 3000L);
        IconifiedText middle = item("middle", 2000L);
        ArrayList<IconifiedText> items = new ArrayList<>(Arrays.asList(old, middle, newest));
        // Newest first: 3000, then 2000, then 1000.
        Collections.sort(items, new FileDateSort());
        assertEquals(Arrays.asList(newest, middle, old), items);
        // Compare gives 0 when a date or the item itself is null, so a stable sort leaves undated
        // items where they are.
        assertEquals(0, new FileDateSort().compare(undated, newest));
        assertEquals(0, new FileDateSort().compare(old, null));
    }

    @Test
    public void mimeTypesAreLookedUpByTheLowercasedExtension() {
        MimeTypes types = new MimeTypes();
        types.put("jpg", "image/jpeg");
        // The extension is taken after the last dot and lowercased: "Holiday.Photo.JPG" gives
        // "jpg".
        assertEquals("image/jpeg", types.getMimeType("Holiday.Photo.JPG"));
        // No dot means no extension, and a registered but unmatched extension also gives null.
        assertNull(types.getMimeType("README"));
        assertNull(types.getMimeType("notes.txt"));
    }
}
