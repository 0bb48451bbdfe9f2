// Stand-in for android-pdf-viewer's OnLoadCompleteListener (see PDFView for why a stand-in).
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {

    void loadComplete(int nbPages);
}
