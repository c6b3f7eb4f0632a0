/*
 * Replacement for the PDF library's PdfDocument (the missing Java half of the libharu wrapper
 * whose sample is hello_android). It hands the work on to Apache PDFBox.
 */
package org.talvelor;

import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.IOException;
import java.util.ArrayList;

public class PdfDocument {

    private final PDDocument mDocument = new PDDocument();
    private final ArrayList<PdfPage> mPages = new ArrayList<PdfPage>();
    private boolean mCompress = true;

    private PdfDocument() {
    }

    public static PdfDocument createPdf() {
        return new PdfDocument();
    }

    /**
     * As in libharu, 0 writes the page contents uncompressed; any other mode compresses them.
     */
    public void setCompressionMode(int mode) {
        mCompress = mode != 0;
    }

    public PdfPage addPage() {
        PdfPage page = new PdfPage(mDocument, mCompress);
        mPages.add(page);
        return page;
    }

    /**
     * @return whether the file was written
     */
    public boolean saveToFile(String path) {
        try {
            for (PdfPage page : mPages) {
                page.finish();
            }
            mDocument.save(path);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void close() {
        try {
            mDocument.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
