// Stand-in for android-pdf-viewer's OnPageErrorListener (see PDFView for why a stand-in).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {

    void onPageError(int page, Throwable t);
}
