/*
 * Feeds a scrolling text view's pages to the Android print framework as a PDF. The framework calls
 * onLayout first, which builds a fresh PrintedPdfDocument for the chosen attributes and reports
 * the view's page count. onWrite then renders each requested page through drawPage and writes the
 * PDF to the destination. pageCount, attributes and pdfDocument are shared between the two
 * callbacks, so onWrite relies on onLayout having run. The view is bracketed by beginPrint and
 * endPrint while pages are drawn.
 */
package app.sheet;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;

import com.valroro.o2.api.O2Log;
import com.valroro.o2.api.R;
import com.valroro.wordprocessor.CoreTextScrollView;

import java.io.FileOutputStream;
import java.io.IOException;

@TargetApi(Build.VERSION_CODES.KITKAT)
public final class PdfPrintAdapter extends PrintDocumentAdapter {
    private CoreTextScrollView view;
    private String jobName;

    private int pageCount;
    private PrintAttributes attributes;
    private PrintedPdfDocument pdfDocument;

    public PdfPrintAdapter(CoreTextScrollView scrollView, String name) {
        super();

        view = scrollView;
        jobName = name;
    }

    @Override
    public final void onLayout(PrintAttributes oldAttributes,
                               PrintAttributes newAttributes,
                               CancellationSignal cancellationSignal,
                               LayoutResultCallback callback,
                               Bundle extras) {

        // onLayout can run again when print options change, so the previous document is closed
        // before a new one replaces it.
        if (pdfDocument != null) {
            pdfDocument.close();
        }
        pdfDocument = new PrintedPdfDocument(view.getContext(), newAttributes);
        attributes = newAttributes;

        // Respond to cancellation request
        if (cancellationSignal.isCanceled() ) {
            callback.onLayoutCancelled();
            return;
        }

        // Compute the expected number of printed pages
        pageCount = view.getPageCount();

        // A page count of zero or less is reported as a layout failure with a localized message.
        if (pageCount > 0) {
            // Return print information to print framework
            PrintDocumentInfo info = new PrintDocumentInfo.Builder(jobName)
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(pageCount)
                    .build();

            // Content layout reflow is complete
            callback.onLayoutFinished(info, true);
        }
        else {
            // Otherwise report an error to the print framework
            callback.onLayoutFailed(view.getContext()
                    .getString(R.string.o2__print_page_count_failed));
        }
    }

    @Override
    public final void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
        // The outer finally calls endPrint on every path: after a normal write, after a failed
        // write, and after an exception.
        try {
            // signal start
            this.view.beginPrint();

            // Iterate over each page of the document,
            // check if it's in the output range.
            for (int i = 0; i < pageCount; i++) {
                // The write and cancel paths close the document and set it to null, so a later
                // onWrite rebuilds it from the attributes saved by onLayout.
                if (pdfDocument == null) {
                    pdfDocument = new PrintedPdfDocument(this.view.getContext(), this.attributes);
                }

                // should we render content
                if (isPageInRanges(pageRanges, i)) {
                    // Pages outside the requested ranges are never started, and the loop index
                    // serves as the page number.
                    PdfDocument.Page page = pdfDocument.startPage(i);

                    // check for cancellation
                    if (cancellationSignal.isCanceled()) {
                        callback.onWriteCancelled();

                        // The started page is finished before the document is closed so that no
                        // page is left open. Nulling the document forces a rebuild on the next
                        // write.
                        if (page != null) {
                            pdfDocument.finishPage(page);
                        }

                        pdfDocument.close();
                        pdfDocument = null;
                        return;
                    }

                    // Draw page content for printing
                    drawPage(page, i);

                    // finalise page
                    pdfDocument.finishPage(page);
                }
            }

            // If no page fell inside the ranges, an empty document is still written.
            try {
                // write PDF
                pdfDocument.writeTo(new FileOutputStream(destination.getFileDescriptor()));
            } catch (IOException e) {
                // On an I/O error the failure is reported and the method returns. The inner
                // finally still closes the document, and the outer finally still ends the print.
                callback.onWriteFailed(e.toString());
                return;

            } finally {
                pdfDocument.close();
                pdfDocument = null;
            }

            // Signal the print framework the document is complete
            callback.onWriteFinished(pageRanges);
        } catch (Exception ex) {
            // Any other exception drops the document reference and is logged rather than reported
            // through the callback.
            this.pdfDocument = null;

            O2Log.e("PrintAdapter", "Printing onWrite failed");
            O2Log.caughtException(ex);
        }
        finally {
            // signal end
            this.view.endPrint();
        }
    }

    // check is this pages within one of the specified ranges
    private static boolean isPageInRanges(PageRange[] ranges, int page) {
        // Ranges are inclusive at both ends, so a range from 2 to 4 matches pages 2, 3 and 4. An
        // empty array matches nothing.
        final int n = ranges.length;

        for (int i = 0; i<n; i++) {
            // is the page within this range
            if ((ranges[i].getStart() <= page) && ranges[i].getEnd() >= page) {
                return true;
            }
        }

        return false;
    }

    // Generate a printed page.
    private void drawPage(PdfDocument.Page page, int pageNumber) {
        Canvas canvas = page.getCanvas();

        boolean portrait = (this.attributes.getMediaSize().isPortrait());
        // The larger of the two resolutions is used; for example, 300 by 600 dpi gives 600.
        int dpi          = Math.max(this.attributes.getResolution().getHorizontalDpi(), this.attributes.getResolution().getVerticalDpi());

        // Media sizes are in thousandths of an inch, so 8500 mils becomes 8.5 inches.
        float pageWInch  = (this.attributes.getMediaSize().getWidthMils() / 1000f);
        float pageHInch  = (this.attributes.getMediaSize().getHeightMils() / 1000f);

        // If the view rejects the page setup, nothing is drawn, but the caller still finishes the
        // page as a blank one.
        if (view.setupPrintPage(pageNumber, pageWInch, pageHInch, portrait, dpi)) {
            view.printPage(canvas, pageNumber);
        }
    }

}
