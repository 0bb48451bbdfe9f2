// Stand-in for android-pdf-viewer's PDFView (com.github.mhiew:android-pdf-viewer 3.2.0-beta.3 is served, but it
// renders through pdfium-android, whose native libraries are built for Android's libc (they need liblog.so,
// libandroid.so and bionic's libc.so); this JVM cannot load them, and Robolectric has no PdfRenderer either).
// A plain stand-in for the renderer: load() reads the file, counts its page objects ("/Type /Page"), reports the
// count to the listeners and shows "page / pages".
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends FrameLayout {

    /** A page object's type entry; "/Type /Pages" (the page tree) does not match. */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private final TextView mPageView;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPageView = new TextView(context);
        addView(mPageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {

        private final File file;
        private int defaultPage;
        private OnPageChangeListener onPageChangeListener;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnPageErrorListener onPageErrorListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChangeListener = listener;
            return this;
        }

        /** Pages are not drawn here, so swiping between them has no effect. */
        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        /** Pages are not drawn here, so there are no annotations to render. */
        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoadCompleteListener = listener;
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle handle) {
            return this;
        }

        /** Pages are not laid out here, so there is no spacing between them. */
        public Configurator spacing(int spacingDp) {
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            onPageErrorListener = listener;
            return this;
        }

        /** Reads the file on a thread; the listeners are called on the main thread. */
        public void load() {
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                int pages;
                try {
                    pages = countPages(file);
                } catch (IOException e) {
                    main.post(() -> {
                        if (onPageErrorListener != null) {
                            onPageErrorListener.onPageError(defaultPage, e);
                        }
                    });
                    return;
                }
                int count = pages;
                main.post(() -> {
                    int page = Math.max(0, Math.min(defaultPage, count - 1));
                    mPageView.setText((page + 1) + " / " + count);
                    if (onLoadCompleteListener != null) {
                        onLoadCompleteListener.loadComplete(count);
                    }
                    if (onPageChangeListener != null) {
                        onPageChangeListener.onPageChanged(page, count);
                    }
                });
            }, "PDFView-load").start();
        }
    }

    private static int countPages(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        int header = text.indexOf("%PDF-");
        if (header < 0 || header > 1024) {
            throw new IOException("Not a PDF file: " + file);
        }
        int pages = 0;
        Matcher m = PAGE.matcher(text);
        while (m.find()) {
            pages++;
        }
        if (pages == 0) {
            throw new IOException("No page objects found in " + file);
        }
        return pages;
    }
}
