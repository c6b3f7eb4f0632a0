/*
 * Replacement for the PDF library's PdfPage (the missing Java half of the libharu wrapper whose
 * sample is hello_android). It hands the work on to Apache PDFBox. Coordinates are PDF points
 * with the origin at the bottom left; text is set in Helvetica.
 */
package org.talvelor;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary;
import org.apache.pdfbox.util.Matrix;

import java.io.IOException;
import java.io.UncheckedIOException;

public class PdfPage {

    public enum Size { A4 }

    public enum Direction { PORTRAIT }

    public enum TextAlign { LEFT, RIGHT }

    private static final PDFont FONT = PDType1Font.HELVETICA;
    private static final float LEADING = 1.2f;

    private final PDDocument mDocument;
    private final PDPage mPage = new PDPage(PDRectangle.A4);
    private final boolean mCompress;
    private PDPageContentStream mContent;
    private float mFontSize = 10;

    PdfPage(PDDocument document, boolean compress) {
        mDocument = document;
        mCompress = compress;
        document.addPage(mPage);
    }

    public void setSize(Size size, Direction direction) {
        mPage.setMediaBox(PDRectangle.A4);
    }

    public float getWidth() {
        return mPage.getMediaBox().getWidth();
    }

    public float getHeight() {
        return mPage.getMediaBox().getHeight();
    }

    public void setFontSize(float size) {
        mFontSize = size;
    }

    public float getTextWidth(String text) {
        try {
            return FONT.getStringWidth(text) / 1000f * mFontSize;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The number of characters of text, from its start, that fit in width. With wordwrap the
     * count ends after the last space that fits, or is 0 when the first word does not fit.
     */
    public int measureText(String text, float width, boolean wordwrap) {
        int fit = 0;
        while (fit < text.length() && getTextWidth(text.substring(0, fit + 1)) <= width + 0.01f) {
            fit++;
        }
        if (wordwrap && fit < text.length()) {
            fit = text.lastIndexOf(' ', fit) + 1;
        }
        return fit;
    }

    public void beginText() {
        try {
            content().beginText();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void endText() {
        try {
            content().endText();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Shows text with its baseline starting at x, y; inside beginText and endText.
     */
    public void textOut(float x, float y, String text) {
        try {
            content().setFont(FONT, mFontSize);
            content().setTextMatrix(Matrix.getTranslateInstance(x, y));
            content().showText(text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void moveToNextLine() {
        try {
            content().newLineAtOffset(0, -mFontSize * LEADING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Sets text in the box, wrapped at spaces (a word wider than the box is cut) and at line
     * breaks, as many lines as the box holds.
     * @return the number of characters of text placed, counting the spaces and line breaks
     *         consumed at the ends of lines
     */
    public int textRect(float left, float top, float right, float bottom, String text, TextAlign align) {
        float width = right - left;
        float baseline = top - mFontSize;
        int placed = 0;
        while (placed < text.length() && baseline >= bottom - 0.01f) {
            String rest = text.substring(placed);
            int lineEnd = rest.indexOf('\n');
            String line = lineEnd < 0 ? rest : rest.substring(0, lineEnd);
            int count = measureText(line, width, true);
            if (count == line.length() && lineEnd >= 0) {
                count++;
            } else if (count == 0) {
                count = Math.max(1, measureText(line, width, false));
            }
            String shown = rest.substring(0, count).trim();
            float x = align == TextAlign.RIGHT ? right - getTextWidth(shown) : left;
            textOut(x, baseline, shown);
            placed += count;
            baseline -= mFontSize * LEADING;
        }
        return placed;
    }

    /**
     * Makes the box a link to uri.
     */
    public void linkifyTextRect(float left, float top, float right, float bottom, String uri) {
        PDAnnotationLink link = new PDAnnotationLink();
        link.setRectangle(new PDRectangle(left, bottom, right - left, top - bottom));
        PDBorderStyleDictionary border = new PDBorderStyleDictionary();
        border.setWidth(0);
        link.setBorderStyle(border);
        PDActionURI action = new PDActionURI();
        action.setURI(uri);
        link.setAction(action);
        try {
            mPage.getAnnotations().add(link);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Draws PNG bytes with the image's bottom left corner at x, y.
     */
    public void drawPngImage(byte[] png, float x, float y, float width, float height) {
        try {
            drawImage(PDImageXObject.createFromByteArray(mDocument, png, "png"), x, y, width, height);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void drawJpegImage(byte[] jpeg, float x, float y, float width, float height) {
        try {
            drawImage(JPEGFactory.createFromByteArray(mDocument, jpeg), x, y, width, height);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void drawImage(PDImageXObject image, float x, float y, float width, float height) throws IOException {
        content().drawImage(image, x, y, width, height);
    }

    private PDPageContentStream content() throws IOException {
        if (mContent == null) {
            mContent = new PDPageContentStream(mDocument, mPage, PDPageContentStream.AppendMode.APPEND, mCompress);
        }
        return mContent;
    }

    /**
     * Closes the page contents before the document is saved.
     */
    void finish() throws IOException {
        if (mContent != null) {
            mContent.close();
            mContent = null;
        }
    }
}
