// Stand-in for android-pdf-viewer's OnPageChangeListener (see PDFView for why a stand-in).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {

    /** page is 0-based. */
    void onPageChanged(int page, int pageCount);
}
