/*
 * Builds a PDF when the activity is created: a long text is split across as many A4 portrait pages
 * as it needs, each page getting a small header and footer band and the first page also a centred
 * title, and the document is then saved and closed. The drawing helpers share one pattern: set the
 * font size, then wrap each draw in beginText and endText on the given PdfPage. Another helper
 * lays images out two per page side by side, shrinking each through decodeFile, which samples the
 * file down by a power of two before decoding pixels.
 */
package org.talvelor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class hello_android extends Activity {
	EditText editInput;
	TextView textResult;
	Button buttonGo;
	private static final String TAG = "PDFlib";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The document is created first and stays open until close at the end; the helpers add
		// their pages to it.
		PdfDocument pdfDoc = PdfDocument.createPdf();
		pdfDoc.setCompressionMode(15);
		String txt = new String("Unless required by applicable law or agreed to in writing, software  * distributed under the License is distributed on an  BASIS, * WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied. * See the License for the specific language governing permissions and * limitations under the License. Unless required by applicable law or agreed to in writing, software  * distributed under the License is distributed on an  BASIS, * WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied. * See the License for the specific language governing permissions and * limitations under the License. Unless required by applicable law or agreed to in writing, software  * distributed under the License is distributed on an  BASIS, * WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied. * See the License for the specific language governing permissions and * limitations under the License. Unless required by applicable law or agreed to in writing, software  * distributed under the License is distributed on an  BASIS, * WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied. * See the License for the specific language governing permissions and * limitations under the License. Unless required by applicable law or agreed to in writing, software  * distributed under the License is distributed on an  BASIS, * WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied. * See the License for the specific language governing permissions and * limitations under the License. Unless required by applicable law or agreed to in writing, software  * distributed under the License is distributed on an  BASIS, * WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied. * See the License for the specific language governing permissions and * limitations under the License. Unless required by applicable law or agreed to in writing, software  * distributed under the License is distributed on an  BASIS, * WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied. * See the License for the specific language governing permissions and * limitations under the License. Unless required by applicable law or agreed to in writing, software  * distributed under the License is distributed on an  BASIS, * WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied. * See the License for the specific language governing permissions and * limitations under the License. Unless required by applicable law or agreed to in writing, software  * distributed under the License is distributed on an  BASIS, * WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied. * See the License for the specific language governing permissions and * limitations under the License. Unless required by applicable law or agreed to in writing, software  * distributed under the License is distributed on an  BASIS, * WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied. * See the License for the specific language governing permissions and * limitations under the License. Unless required by applicable law or agreed to in writing, software  * distributed under the License is distributed on an  BASIS, * WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied. * See the License for the specific language governing permissions and * limitations under the License. qqqqqqqqqqUnless required by applicable law or agreed to in writing, software  * distributed under the License is distributed on an  BASIS, * WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied. * See the License for the specific language governing permissions and * limitations under the License. yyyyyyyUnless required by applicable law or agreed to in writing, software  * distributed under the License is distributed on an  BASIS, * WITHOUT WARRANTIES OR CONDITIONS OF ANY KINDWITHOUT WARRANTIES OR CONDITIONS OF ANY KINDWITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied. * See the License for the specific language governing permissions and * limitations under the License. uuuuuuuUnless required by applicable law or agreed to in writing, software  * distributed under the License is distributed on an  BASIS, * WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied. * See the License for the specific language governing permissions and * limitations under the License. rrrrrrrUnless required by applicable law or agreed to in writing, software  * distributed under the License is distributed on an  BASIS, * WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied. * See the License for the specific language governing permissions and * limitations under the License. Unless required by applicable law or agreed to in writing, software  * distributed under the License is distributed on an  BASIS, * WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied. * See the License for the specific language governing permissions and * limitations under the License. Unless required by applicable law or agreed to in writing, software  * distributed under the License is distributed on an  BASIS, * WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied. * See the License for the specific language governing permissions and * limitations under the License. Unless required by applicable law or agreed to in writing, software  * distributed under the License is distributed on an  BASIS, * WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied. * See the License for the specific language governing permissions and * limitations under the License. Unless required by applicable law or agreed to in writing, software  * distributed under the License is distributed on an  BASIS, * WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied. * See the License for the specific language governing permissions and * limitations under the License. Unless required by applicable law or agreed to in writing, software  * distributed under the License is distributed on an  BASIS, * WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied. * See the License for the specific language governing permissions and * limitations under the License. Unless required by applicable law or agreed to in writing, software  * distributed under the License is distributed on an  BASIS, * WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied. * See the License for the specific language governing permissions and * limitations under the License. Unless required by applicable law or agreed to in writing, software  * distributed under the License is distributed on an  BASIS, * WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied. * See the License for the specific language governing permissions and * limitations under the License. Unless required by applicable law or agreed to in writing, software  * distributed under the License is distributed on an  BASIS, * WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied. * See the License for the specific language governing permissions and * limitations under the License. Unless required by applicable law or agreed to in writing, software  * distributed under the License is distributed on an  BASIS, * WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied. * See the License for the specific language governing permissions and * limitations under the License. qqqqqqqqqqUnless required by applicable law or agreed to in writing, software  * distributed under the License is distributed on an  BASIS, * WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied. * See the License for the specific language governing permissions and * limitations under the License. yyyyyyyUnless required by applicable law or agreed to in writing, software  * distributed under the License is distributed on an  BASIS, * WITHOUT WARRANTIES OR CONDITIONS OF ANY KINDWITHOUT WARRANTIES OR CONDITIONS OF ANY KINDWITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied. * See the License for the specific language governing permissions and * limitations under the License. uuuuuuuUnless required by applicable law or agreed to in writing, software  * distributed under the License is distributed on an  BASIS, * WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied. * See the License for the specific language governing permissions and * limitations under the License. rrrrrrrUnless required by applicable law or agreed to in writing, software  * distributed under the License is distributed on an  BASIS, * WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied. * See the License for the specific language governing permissions and * limitations under the License. tttt");
		ArrayList<String> files = new ArrayList<String>();

		files.add("/sdcard/ElePhants.jpeg");
		files.add("/sdcard/gray.jpg");
		files.add("/sdcard/ElePhants.jpeg");

		// Title, header, footer and body pages all come from this one call; the page count depends
		// on how much text each textRect call fits.
		drawPageContent(pdfDoc, "MY PDF", txt);

		// Saved before close; nothing uses pdfDoc after close.
		pdfDoc.saveToFile("/sdcard/.a/sample.pdf");
		pdfDoc.close();
	}

	// get new page and set it.
	private PdfPage getNewPage(PdfDocument pdfDoc, PdfPage.Size size, PdfPage.Direction pageDirection) {
		// Pages are appended in call order, so helpers that call this produce pages in the order
		// they draw.
		PdfPage newPage = pdfDoc.addPage();
		newPage.setSize(size, pageDirection);

		return newPage;

	}

	/**
	 * Draws the listed image files at most two to a page, side by side, starting on a page titled
	 * Attachments; a file that fails to decode is skipped without using a slot on the page.
	 */
	private void drawImage(PdfDocument pdfDoc, ArrayList<String> imageFiles) {
		int numOfFiles = imageFiles.size();
		int imageDrawnOnPage = 0;
		int x = 0;
		int y = 0;

		PdfPage page = getNewPage(pdfDoc, PdfPage.Size.A4, PdfPage.Direction.PORTRAIT);
		page.setSize(PdfPage.Size.A4, PdfPage.Direction.PORTRAIT);
		drawPagetitle(pdfDoc, page, "Attachments");

		for (int i = 0; i < numOfFiles; i++) {
			String imageFile = imageFiles.get(i);

			Bitmap bmp = BitmapFactory.decodeFile(imageFile);
			int pageHeight = (int) page.getHeight();
			int pageWidth = (int) page.getWidth();

			// Samples the image down by powers of two while both halved sides stay at or above
			// half the page width, so a large photo is not decoded at full size.
			Bitmap newBitmap = decodeFile(new File(imageFile), pageWidth / 2);
			// A file that is missing or can't be decoded is left out.
			if (newBitmap == null) {
				continue;
			}

			int newWidth = newBitmap.getWidth();
			int newHeight = newBitmap.getHeight();

			// Both conditions reduce to wider than half the page, so each image is at most half
			// the page wide and half high; e.g. on a 600-wide page a 420-wide bitmap is drawn 300
			// wide. Width and height are capped separately, so the aspect ratio can change.
			if ((newWidth >= pageWidth) || (newWidth > pageWidth / 2)) {
				newWidth = pageWidth / 2;
			}

			if ((newHeight >= pageHeight) || (newHeight > pageHeight / 2)) {
				newHeight = pageHeight / 2;
			}

			// The first image on a page sets the row at 10 in from the left, with y leaving 100
			// between the image and the page top, as the header placement shows y growing upward;
			// the second image reuses this y, so both share a bottom edge.
			if (imageDrawnOnPage == 0) {
				x = 10;
				y = (pageHeight - newHeight - 100);
			}

			// The scaled bitmap is re-encoded as JPEG at quality 100 because the page takes JPEG
			// bytes, not a Bitmap.
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			byte[] byteArray = stream.toByteArray();
			page.drawJpegImage(byteArray, x, y, newWidth, newHeight);

			// After the first image the next one moves right by this width plus a 10 gap; after
			// the second a new page is started only if files remain, so no empty trailing page is
			// added. Pages made here get no title.
			if (++imageDrawnOnPage == 1) {
				x = x + newWidth + 10;
			} else if ((imageDrawnOnPage == 2) && (i < numOfFiles - 1)) {
				imageDrawnOnPage = 0;
				// get a new page for next image
				page = getNewPage(pdfDoc, PdfPage.Size.A4, PdfPage.Direction.PORTRAIT);
			}

			// Both bitmaps are recycled each pass so pixel memory is released before the next file
			// is decoded.
			newBitmap.recycle();
			bmp.recycle();
		}
	}

	/**
	 * Writes content as one flowing block over as many pages as needed, each with header and
	 * footer, using the count textRect returns to know where the next page must resume.
	 */
	private void drawPageContent(PdfDocument pdfDoc, String title, String content) {

		int begin = 0, end = 0, totalLen = 0;
		float top = 0, left = 0, bottom = 0;
		totalLen = content.length();

		begin = 0;
		end = totalLen;
		left = 10;
		top = 100;
		bottom = 40;
		// Counts pages only so that the title goes on the first one.
		int page = 1;
		do {
			Log.d("PDF", "begin: " + begin);
			// end stays at the full length, so each page is offered all remaining text and keeps
			// what fits; e.g. with 5000 chars and 2100 fitting on page one, page two gets the
			// substring from 2100 to 5000.
			String subString = content.substring(begin, end);
			PdfPage pdfPage = getNewPage(pdfDoc, PdfPage.Size.A4, PdfPage.Direction.PORTRAIT);

			this.setPageHeader(pdfDoc, pdfPage, "Created using Diary by ", "29-Aug-2012");
			// Header and footer set the font to 8, so the body size of 10 must be set after them.
			this.setPageFooter(pdfDoc, pdfPage, "Created using Diary by ", "29-Aug-2012");
			pdfPage.setFontSize(10);
			float width = pdfPage.getWidth();
			float height = pdfPage.getHeight();
			pdfPage.beginText();
			// The box runs from 10 in and top below the page top down to 40 above the bottom,
			// clearing the footer band that spans 20 to 30.
			int numOfCharsWritten = pdfPage.textRect(left, (height - top), width - 10, bottom, subString,
					PdfPage.TextAlign.LEFT);
			pdfPage.endText();
			if (page == 1) {
				// The title is drawn after the body text, at 25 point, in the 100-unit gap left
				// above the first page's text.
				drawPagetitle(pdfDoc, pdfPage, title);
			}
			page++;
			begin += numOfCharsWritten;
			// Later pages have no title, so their text starts 50 from the top instead of 100.
			top = 50;

		} while (begin < end);
	
	}

	// for drawing pdf page header
	private void setPageHeader(PdfDocument pdfDoc, PdfPage pdfPage, String headerLeft, String headerRight) {
		// Lays out a band 10 to 20 below the page top: the left string, then a fixed label right
		// after it made into a link, then the right string in the right half. Each rect is sized
		// by getTextWidth at font 8, so the label starts exactly where the left text ends.
		pdfPage.setFontSize(8);
		float tw = pdfPage.getTextWidth(headerLeft);

		float top = pdfPage.getHeight() - 10;
		float left = 5, right = tw + left, bottom = pdfPage.getHeight() - 20;

		// draw header
		pdfPage.beginText();

		pdfPage.textRect(left, top, right, bottom, headerLeft, PdfPage.TextAlign.LEFT);
		pdfPage.endText();

		String appName = "Sample Apps Co";
		tw = pdfPage.getTextWidth(appName);
		float newleft = right;
		float newright = right + tw;

		pdfPage.beginText();
		pdfPage.textRect(newleft, top, newright, bottom, appName, PdfPage.TextAlign.LEFT);
		pdfPage.endText();

		pdfPage.beginText();
		// The link covers the same rectangle as the label just drawn, making the label itself
		// clickable.
		pdfPage.linkifyTextRect(newleft, top, newright, bottom, "http://www.sampleapps.example/products.html");
		pdfPage.endText();

		// second half of the header area
		left = (pdfPage.getWidth() / 2) + 5;
		// The right string gets the half from 5 past the middle to 10 from the right edge, aligned
		// to its right end.
		right = pdfPage.getWidth() - 10;
		pdfPage.beginText();
		pdfPage.textRect(left, top, right, bottom, headerRight, PdfPage.TextAlign.RIGHT);
		pdfPage.endText();
	}

	// for drawing pdf page footer
	private void setPageFooter(PdfDocument pdfDoc, PdfPage pdfPage, String footerLeft, String footerRight) {

		// Same layout as the header, but in a fixed band 20 to 30 above the bottom rather than
		// measured from the page height.
		pdfPage.setFontSize(8);
		float tw = pdfPage.getTextWidth(footerLeft);
		float top = 30;
		float left = 5, right = tw + left, bottom = 20;

		// draw footer
		pdfPage.beginText();
		pdfPage.textRect(left, top, right, bottom, footerLeft, PdfPage.TextAlign.LEFT);
		pdfPage.endText();

		String appName = "Sample Apps Co";
		tw = pdfPage.getTextWidth(appName);
		float newleft = right;
		float newright = right + tw;

		pdfPage.beginText();
		pdfPage.textRect(newleft, top, newright, bottom, appName, PdfPage.TextAlign.LEFT);
		pdfPage.endText();

		pdfPage.beginText();
		// The link rectangle again matches the label drawn just above.
		pdfPage.linkifyTextRect(newleft, top, newright, bottom, "http://www.sampleapps.example");
		pdfPage.endText();

		// second half of the footer area
		left = (pdfPage.getWidth() / 2) + 5;
		right = pdfPage.getWidth() - 10;
		pdfPage.beginText();
		pdfPage.textRect(left, top, right, bottom, footerRight, PdfPage.TextAlign.RIGHT);
		pdfPage.endText();

	}

	// for drawing page content
	private void drawPageContentEx(PdfDocument pdfDoc, PdfPage pdfPage, String content) {
		// Wraps content by a fixed character count per line rather than by words, drawing each
		// piece with textOut 30 units below the last and starting a new A4 page when the next line
		// would be at or below zero.
		pdfPage.setFontSize(10);
		pdfPage.getTextWidth(content);

		float width = pdfPage.getWidth();
		// Line length is the number of characters measureText fits across the full width, less 20
		// characters as a margin.
		int lineLen = pdfPage.measureText(content, width, true) - 20;
		int totalLen = content.length();
		int begin = 0;
		// e.g. 250 chars with lineLen 80 gives 0-80, 80-160, 160-240, then end is cut to 250 for
		// 240-250; begin then reaches 320 and the loop stops.
		int end = begin + lineLen;
		int pageY = (int) (pdfPage.getHeight() - 100);

		// Keeps the first substring in range when the text is shorter than one line.
		if (end > totalLen) {
			end = totalLen;
		}

		String subString = content.substring(begin, end);
		while (subString != null) {

			Log.d("PDF", subString);
			pdfPage.beginText();
			pdfPage.textOut(10, pageY, subString);
			pdfPage.moveToNextLine();
			pdfPage.endText();
			begin = begin + lineLen;
			end = end + lineLen;

			if (begin > totalLen) {
				break;
			}

			if (end > totalLen) {
				end = totalLen;
			}

			pageY = pageY - 30;
			if (pageY <= 0) {

				// Pages added here go straight to the document and get no header or footer.
				pdfPage = pdfDoc.addPage();
				pdfPage.setSize(PdfPage.Size.A4, PdfPage.Direction.PORTRAIT);
				pdfPage.setFontSize(10);
				pageY = (int) (pdfPage.getHeight() - 100);// reset first line

			}

			subString = content.substring(begin, end);
		} // while

	}

	// for drawing page title
	private void drawPagetitle(PdfDocument pdfDoc, PdfPage pdfPage, String title) {
		// Centres the title near the page top at 25 point, wrapping it into pieces of as many
		// characters as measureText fits across the page width, each 30 lower; it never starts a
		// new page.
		pdfPage.setFontSize(25);
		float width = pdfPage.getWidth();

		int lineLen = pdfPage.measureText(title, width, false);
		int totalLen = title.length();
		int begin = 0;
		int end = begin + lineLen;
		// The first title line sits 50 below the top, above where the first body page starts its
		// text.
		int pageY = (int) (pdfPage.getHeight() - 50);

		if (end > totalLen) {
			end = totalLen;
		}

		String subString = title.substring(begin, end);

		while (subString != null) {

			Log.d("PDF", subString);
			pdfPage.beginText();
			// Each wrapped piece is centred by its own width, so it starts inside the page.
			pdfPage.textOut((width - pdfPage.getTextWidth(subString)) / 2, pageY, subString);
			pdfPage.moveToNextLine();
			pdfPage.endText();
			begin = begin + lineLen;
			end = end + lineLen;

			if (begin > totalLen) {
				break;
			}

			if (end > totalLen) {
				end = totalLen;
			}

			pageY = pageY - 30;

			subString = title.substring(begin, end);
		} // while

	}

	/**
	 * Returns the image at f decoded with a power-of-two sample size, or null if opening or
	 * decoding throws; the file is read twice, once for its size and once for its pixels.
	 */
	public static Bitmap decodeFile(File f, int reqSize) {
		Bitmap bitmap = null;

		try {

			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();

			// Bounds-only decoding fills outWidth and outHeight without allocating pixels.
			o.inJustDecodeBounds = true;
			FileInputStream input = new FileInputStream(f);
			BitmapFactory.decodeStream(input, null, o);
			input.close();

			// The new size we want to scale to
			final int REQUIRED_SIZE = reqSize;

			// Find the correct scale value. It should be the power of 2.
			int scale = 1;

			// Doubles scale while both halved sides still reach reqSize; e.g. 2000x1500 with
			// reqSize 300 goes 1 to 2 to 4 and stops since 2000/4/2 is 250, so the bitmap decodes
			// at about 500x375.
			while ((o.outWidth / scale / 2) >= REQUIRED_SIZE && (o.outHeight / scale / 2) >= REQUIRED_SIZE) {
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// inSampleSize makes the decoder keep one pixel in every scale along each side.
			o2.inSampleSize = scale;
			input = new FileInputStream(f);
			bitmap = BitmapFactory.decodeStream(input, null, o2);
			input.close();
		} catch (Exception e) {
			// Any failure is printed and the null bitmap is returned, which drawImage treats as a
			// file to skip.
			e.printStackTrace();

		}

		return bitmap;

	}
}
