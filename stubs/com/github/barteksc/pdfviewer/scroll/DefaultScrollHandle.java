// Stand-in for android-pdf-viewer's DefaultScrollHandle (see PDFView for why a stand-in): the scroll handle the app
// attaches; the stand-in viewer does not scroll pages, so it only has to exist.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle {

    public DefaultScrollHandle(Context context) {
    }
}
