/*
 * Tests PDF export from start to finish. Albums are seeded into the database and exported through
 * AlbumViewActivity's menu and result dialog. The written files are then reopened with PDFBox to
 * check page count, text, link annotations and where images are placed. PdfFactory is also called
 * directly for documents with a subject, a body and attached images, and one test runs the
 * hello_android activity. Native graphics mode makes bitmaps real, so photo colours reach the PDF
 * images, and the qualifier fixes the screen size that layout uses.
 */
package com.garvedex.galerie;

import static com.garvedex.galerie.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;

import org.apache.pdfbox.contentstream.PDFStreamEngine;
import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.contentstream.operator.state.Concatenate;
import org.apache.pdfbox.contentstream.operator.state.Restore;
import org.apache.pdfbox.contentstream.operator.state.Save;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.apache.pdfbox.util.Matrix;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.talvelor.hello_android;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp")
public class PdfExportTest {

    /**
     * Path of the green photo made in setUp, used as each seeded album's cover and page photo.
     */
    private String mPhoto;

    @Before
    public void setUp() throws Exception {
        setUpHost();
        mPhoto = photo(Environment.DIRECTORY_DCIM, "green.jpg", Color.GREEN).getPath();
    }

    /**
     * Exports from the album view menu and returns the result dialog.
     */
    private static AlertDialog exportFromAlbumView(Album album, int choice) {
        return exportFromAlbumView(album, choice, null);
    }

    private static AlertDialog exportFromAlbumView(Album album, int choice, AlbumViewActivity[] shown) {
        // The viewer reads the album's id and page count from these extras.
        Intent view = new Intent().putExtra("albumId", album.mID).putExtra("totalAlbumPages", album.mPages);
        AlbumViewActivity viewer = Robolectric.buildActivity(AlbumViewActivity.class, view).setup().get();
        idle();
        if (shown != null) {
            // The one-element array hands the viewer back to tests that check the intents it
            // starts or export from it again.
            shown[0] = viewer;
        }
        return export(viewer, choice);
    }

    private static AlertDialog export(AlbumViewActivity viewer, int choice) {
        click(viewer, R.id.menu_export_to_pdf);
        // The first alert is the choice list, where tests use position 0 for the current page and
        // 1 for the whole album; the export finishes inline because setUpHost runs AsyncTasks on
        // the calling thread.
        shadowOf(latestAlert().getListView()).performItemClick(choice);
        idle();
        // By now a second alert reports the outcome, so latestAlert returns that one.
        return latestAlert();
    }

    private static File writtenPdf(AlertDialog result) {
        assertEquals(result.getContext().getString(R.string.pdf_create_success), shadowOf(result).getTitle());
        String message = shadowOf(result).getMessage().toString();
        // The message is the path label, one separator character and then the file path; for a
        // label five characters long, the path starts at index 6.
        File pdf = new File(message.substring(result.getContext().getString(R.string.path).length() + 1));
        // Also pins the export folder under external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "PhotoAlbum/Album_PDFs"), pdf.getParentFile());
        return pdf;
    }

    /**
     * Where each image of the page is drawn: x, y, width and height in points.
     */
    private static List<float[]> imagesOn(PDPage page) throws IOException {
        List<float[]> placed = new ArrayList<>();
        // Only the operators that change the current transformation matrix are registered; other
        // operators reach the engine, which does nothing for operators it has no processor for.
        PDFStreamEngine engine = new PDFStreamEngine() {
            {
                addOperator(new Concatenate());
                addOperator(new Save());
                addOperator(new Restore());
            }

            @Override
            protected void processOperator(Operator operator, List<COSBase> operands) throws IOException {
                if ("Do".equals(operator.getName())) {
                    Matrix m = getGraphicsState().getCurrentTransformationMatrix();
                    // An image XObject is drawn into the unit square, so the translation gives its
                    // lower-left corner and the scaling factors give its width and height in
                    // points.
                    placed.add(new float[] {m.getTranslateX(), m.getTranslateY(), m.getScalingFactorX(), m.getScalingFactorY()});
                } else {
                    super.processOperator(operator, operands);
                }
            }
        };
        engine.processPage(page);
        return placed;
    }

    private static List<String> links(PDPage page) throws IOException {
        List<String> uris = new ArrayList<>();
        for (PDAnnotation annotation : page.getAnnotations()) {
            // The casts expect every annotation to be a link with a URI action; anything else
            // throws ClassCastException.
            uris.add(((PDActionURI) ((PDAnnotationLink) annotation).getAction()).getURI());
        }
        return uris;
    }

    @Test
    public void thisPageOnlyGivesOnePageWithHeaderFooterLinksAndThePageImage() throws Exception {
        Album album = seedAlbum("Trip", 2, mPhoto);
        AlbumViewActivity[] viewer = new AlbumViewActivity[1];
        AlertDialog result = exportFromAlbumView(album, 0, viewer);
        File pdf = writtenPdf(result);
        // The positive button must start a send intent with the PDF attached, and the neutral
        // button must open it for viewing.
        clickButton(result, AlertDialog.BUTTON_POSITIVE);
        Intent email = shadowOf(viewer[0]).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals(Uri.fromFile(pdf), email.getParcelableExtra(Intent.EXTRA_STREAM));
        clickButton(result, AlertDialog.BUTTON_NEUTRAL);
        Intent view = shadowOf(viewer[0]).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        try (PDDocument document = PDDocument.load(pdf)) {
            assertEquals(1, document.getNumberOfPages());
            String text = new PDFTextStripper().getText(document);
            // Splitting on the credit line gives one more piece than it has occurrences, so this
            // asks for exactly two occurrences on the single page.
            assertEquals(2, text.split("Created using PhotoAlbum by Example Studio").length - 1);
            PDPage page = document.getPage(0);
            assertEquals(Arrays.asList("http://www.studio.example/products.html",
                    "http://www.studio.example/products.html"), links(page));
            List<float[]> images = imagesOn(page);
            assertEquals(1, images.size());
            // The page image's lower-left corner must be at (60, 40) points.
            assertEquals(60f, images.get(0)[0], 0.01f);
            assertEquals(40f, images.get(0)[1], 0.01f);
            assertTrue(images.get(0)[2] <= 480 && images.get(0)[3] <= 762);
        }
    }

    /**
     * Whether the page's image shows the green photo somewhere.
     */
    private static boolean showsThePhoto(PDPage page) throws IOException {
        for (COSName name : page.getResources().getXObjectNames()) {
            BufferedImage image = ((PDImageXObject) page.getResources().getXObject(name)).getImage();
            // Sampling every fourth pixel each way cuts the work sixteenfold and still hits a
            // solid-colour photo area.
            for (int x = 0; x < image.getWidth(); x += 4) {
                for (int y = 0; y < image.getHeight(); y += 4) {
                    if (near(Color.GREEN, image.getRGB(x, y))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Test
    public void theEntireAlbumGivesAPageForEachAlbumPageAgainAfterBack() throws Exception {
        Album album = seedAlbum("Trip", 2, mPhoto);
        AlbumViewActivity[] viewer = new AlbumViewActivity[1];
        AlertDialog result = exportFromAlbumView(album, 1, viewer);
        File pdf = writtenPdf(result);
        // The file name starts with the album name and an underscore.
        assertTrue(pdf.getName().startsWith("Trip_"));
        try (PDDocument document = PDDocument.load(pdf)) {
            assertEquals(2, document.getNumberOfPages());
            for (PDPage page : document.getPages()) {
                assertEquals(1, imagesOn(page).size());
                assertEquals(2, links(page).size());
                assertTrue(showsThePhoto(page));
            }
        }

        // Backing out of the result dialog must leave the viewer's first page still holding its
        // one photo, and a second export must still draw the photo on every page.
        result.onBackPressed();
        idle();
        AlbumPage shown = AlbumBrowseTest.pagerPage((ViewPager) viewer[0].findViewById(R.id.album_page_viewpager), 0);
        assertEquals(1, shown.mCanvas.getImages().size());
        // Lets the clock move on before the second export, as a user's second tap would.
        nextMillisecond();
        try (PDDocument document = PDDocument.load(writtenPdf(export(viewer[0], 1)))) {
            for (PDPage page : document.getPages()) {
                assertTrue(showsThePhoto(page));
            }
        }
    }

    @Test
    public void aBodyAndImagesGiveTextPagesThenImagesTwoToAPage() throws Exception {
        StringBuilder body = new StringBuilder();
        // 400 entries make a body long enough to span several text pages.
        for (int i = 0; i < 400; i++) {
            body.append("Entry ").append(i).append(" of the diary. ");
        }
        ArrayList<String> images = new ArrayList<>(Arrays.asList(mPhoto,
                photo(Environment.DIRECTORY_DCIM, "red.png", Color.RED).getPath(), mPhoto));
        String path = new PdfFactory().createPDF("My diary", body.toString(), images);
        try (PDDocument document = PDDocument.load(new File(path))) {
            int pages = document.getNumberOfPages();
            assertTrue(pages >= 4);
            PDFTextStripper stripper = new PDFTextStripper();
            // Every page but the last two holds text; those two hold the attachments.
            stripper.setEndPage(pages - 2);
            String text = stripper.getText(document);
            assertTrue(text.startsWith("Created using Diary by Example Studio"));
            assertTrue(text.contains("\nMy diary"));
            StringBuilder placed = new StringBuilder();
            // Credit lines and the repeated subject are dropped and the rest joined with spaces,
            // so the body must come back word for word, with only its line breaks changed.
            for (String line : text.split("\r?\n")) {
                if (!line.startsWith("Created using Diary by") && !line.equals("My diary")) {
                    placed.append(line).append(' ');
                }
            }
            assertEquals(body.toString().trim(), placed.toString().trim());
            stripper.setStartPage(pages - 1);
            stripper.setEndPage(pages);
            assertTrue(stripper.getText(document).contains("Attachments"));
            List<float[]> first = imagesOn(document.getPage(pages - 2));
            assertEquals(2, first.size());
            float pageHeight = document.getPage(pages - 2).getMediaBox().getHeight();
            // The top of the first image, y plus height, must be 200 points below the page top;
            // for example, on a page 842 points high it ends at 642.
            assertEquals((int) pageHeight - 200, first.get(0)[1] + first.get(0)[3], 0.01f);
            // The second image must start to the right of where the first ends, so the two sit
            // side by side.
            assertTrue(first.get(1)[0] > first.get(0)[0] + first.get(0)[2]);
            assertEquals(1, imagesOn(document.getPage(pages - 1)).size());
        }
    }

    @Test
    public void aSubjectWiderThanThePageWrapsInsideIt() throws Exception {
        String path = new PdfFactory().createPDF("A diary subject that is much too wide to fit on one line of the page", "Body", new ArrayList<String>());
        List<Float> titleStarts = new ArrayList<>();
        try (PDDocument document = PDDocument.load(new File(path))) {
            new PDFTextStripper() {
                @Override
                protected void writeString(String text, List<TextPosition> positions) throws IOException {
                    // Only text larger than 20 points counts as the subject; more than one
                    // recorded start means it spans more than one line, and none of those lines
                    // may start left of the page edge.
                    if (positions.get(0).getFontSizeInPt() > 20) {
                        titleStarts.add(positions.get(0).getX());
                    }
                }
            }.getText(document);
        }
        assertTrue(titleStarts.size() > 1);
        for (float x : titleStarts) {
            assertTrue(x >= 0);
        }
    }

    @Test
    public void nothingIsWrittenWhenStorageIsNotMounted() throws Exception {
        Album album = seedAlbum("Trip", 1, mPhoto);
        // Storage is unmounted only after seeding, so the album is in the database but nothing can
        // be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        AlertDialog result = exportFromAlbumView(album, 0);
        assertEquals(result.getContext().getString(R.string.pdf_create_failure), shadowOf(result).getTitle());
        // The export folder must hold no files after the failed export.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "PhotoAlbum/Album_PDFs").list().length > 0);
        // PdfFactory reports the same case by returning null instead of a path.
        assertNull(new PdfFactory().createPDF("My diary", "Some text", new ArrayList<String>()));
    }

    @Test
    public void theLibrarySampleWritesItsTextOverSeveralPages() throws Exception {
        File folder = new File("/sdcard/.a");
        // Records whether /sdcard had to be created, so the cleanup removes only what the test
        // made.
        boolean made = !new File("/sdcard").exists();
        assertTrue(folder.isDirectory() || folder.mkdirs());
        try {
            Robolectric.buildActivity(hello_android.class).setup();
            try (PDDocument document = PDDocument.load(new File(folder, "sample.pdf"))) {
                // The sample's text must span two pages and end with its last line.
                assertEquals(2, document.getNumberOfPages());
                String text = new PDFTextStripper().getText(document);
                assertTrue(text.contains("MY PDF"));
                assertTrue(text.trim().endsWith("tttt"));
            }
        } finally {
            // File.delete fails without an error on a folder that is not empty, so the file is
            // deleted first.
            new File(folder, "sample.pdf").delete();
            folder.delete();
            if (made) {
                new File("/sdcard").delete();
            }
        }
    }
}
