// Downloads a URL into the app's external files and copies a
// file into the public Download/talveria folder.
package com.talveria.app.util.downfile;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.hjq.http.EasyConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Starts a new thread for each download or copy. Download results come back through the shared
 * main-looper Handler; copy results come back on the worker thread.
 */
public class DownLoadUtils {

    private static final String TAG = "DownLoadUtils";
    private static final DownLoadUtils INSTANCE = new DownLoadUtils();

    /**
     * Posts every download callback to the main thread.
     */
    private final Handler mMain = new Handler(Looper.getMainLooper());

    private DownLoadUtils() {
    }

    public static DownLoadUtils getInstance() {
        return INSTANCE;
    }

    /** Called with the copy: a MediaStore Uri from API 29 on, else the File. */
    public interface CopyFileCallBack {
        void onCopyFileSuccess(Object fileOrUri);
    }

    /**
     * GETs url (with the app's OkHttp client, on a thread of its own) into getExternalFilesDir(dirType), named after
     * the url's last path segment (an existing file of that name is replaced). The listener hears progress and the
     * outcome on the main thread, unless the activity is gone by then.
     */
    public void downLoadFile(Activity activity, String url, String dirType, OnFileDownListener listener) {
        new Thread(() -> {
            // target stays null until the file name is known. current and total live outside the
            // try so that the failure report can still give partial progress, and a total of -1
            // means the length is unknown.
            File target = null;
            long current = 0;
            long total = -1;
            try {
                // A malformed url throws IllegalArgumentException, which is caught below and
                // reported with code -1.
                HttpUrl httpUrl = HttpUrl.get(url);
                File dir = activity.getExternalFilesDir(dirType);
                // getExternalFilesDir returns null when external storage is unavailable, and that
                // case becomes a download failure.
                if (dir == null) {
                    throw new IOException("No external files dir");
                }
                dir.mkdirs();
                target = new File(dir, fileName(httpUrl));
                Request request = new Request.Builder().url(httpUrl).get().build();
                // Uses the OkHttp client configured for EasyHttp. execute blocks, which is why
                // this runs on its own thread, and try-with-resources closes the response.
                try (Response response = EasyConfig.getInstance().getClient().newCall(request).execute()) {
                    ResponseBody body = response.body();
                    // A non-2xx answer or a missing body fails the download, with the HTTP code in
                    // the message.
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code() + " for " + url);
                    }
                    // contentLength is -1 when the server sends no length.
                    total = body.contentLength();
                    int lastProgress = -1;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            current += n;
                            // Progress is a whole percent: 1500 of 2000 bytes gives 75. With an
                            // unknown length it stays 0.
                            int progress = total > 0 ? (int) (current * 100 / total) : 0;
                            // Only a change of percent is delivered, so there are about 101 posts
                            // at most instead of one per 8 KB chunk.
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                // Code 0 means still downloading.
                                deliver(activity, listener, 0, null, progress, current, total);
                            }
                        }
                    }
                }
                // Code 1 delivers the File with progress 100. When the length was unknown, the
                // bytes read stand in as the total: 5000 bytes read reports 5000.
                deliver(activity, listener, 1, target, 100, current, total > 0 ? total : current);
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "Download failed: " + url, e);
                if (target != null) {
                    // Deletes the target so a failed download leaves no partial file under that
                    // name.
                    target.delete();
                }
                int progress = total > 0 ? (int) (current * 100 / total) : 0;
                // Code -1 delivers the exception along with the progress reached.
                deliver(activity, listener, -1, e, progress, current, total);
            }
        }, "DownLoadUtils").start();
    }

    /**
     * Copies filePath into Download/talveria (from API 29 through MediaStore.Downloads) on a thread of its own and
     * calls the callback on that thread (its callers post their UI work themselves). A failed copy is logged only.
     */
    public void copyFileToDownPath(Activity activity, String filePath, CopyFileCallBack callBack) {
        new Thread(() -> {
            File source = new File(filePath);
            try {
                Object copy;
                // From API 29 on, a MediaStore Downloads row is inserted with name, MIME type and
                // relative path, and the bytes are then written through its Uri.
                if (Build.VERSION.SDK_INT >= 29) {
                    ContentResolver resolver = activity.getContentResolver();
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, source.getName());
                    values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType(source.getName()));
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/talveria");
                    Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                    // A null Uri from insert means the row was not created; it is treated as a
                    // failed copy.
                    if (uri == null) {
                        throw new IOException("MediaStore refused " + source.getName());
                    }
                    try (OutputStream out = resolver.openOutputStream(uri)) {
                        if (out == null) {
                            throw new IOException("Cannot write " + uri);
                        }
                        copy(source, out);
                    }
                    copy = uri;
                } else {
                    File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "talveria");
                    dir.mkdirs();
                    // Below API 29 the file is written straight into the public Download/talveria
                    // folder, and an existing file of the same name is overwritten.
                    File target = new File(dir, source.getName());
                    try (OutputStream out = new FileOutputStream(target)) {
                        copy(source, out);
                    }
                    copy = target;
                }
                // Called only after a successful copy, and on this worker thread.
                callBack.onCopyFileSuccess(copy);
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "Copy to Download failed: " + filePath, e);
            }
        }, "DownLoadUtils-copy").start();
    }

    private void deliver(Activity activity, OnFileDownListener listener, int code, Object result, int progress, long current, long total) {
        mMain.post(() -> {
            // Whether the activity is destroyed is checked when the post runs, not when it is
            // queued, so a screen closed mid-download hears nothing more.
            if (!activity.isDestroyed()) {
                listener.onFileDownStatus(code, result, progress, current, total);
            }
        });
    }

    /**
     * Uses the URL's last path segment: a path of /files/report.pdf gives "report.pdf". A URL
     * ending in "/" has an empty last segment and gives "download". getName keeps only the part
     * after the last separator, so the file always lands directly in the chosen directory.
     */
    private static String fileName(HttpUrl url) {
        List<String> segments = url.pathSegments();
        String last = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
        return last.isEmpty() ? "download" : new File(last).getName();
    }

    private static String mimeType(String name) {
        int dot = name.lastIndexOf('.');
        // Looks up the lowercased text after the last dot: "Photo.JPG" gives "jpg" and "a.tar.gz"
        // gives "gz". No dot or an unknown extension falls back to application/octet-stream.
        String type = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        return type != null ? type : "application/octet-stream";
    }

    /**
     * Closes only the input; the caller's try-with-resources closes out.
     */
    private static void copy(File source, OutputStream out) throws IOException {
        try (InputStream in = new FileInputStream(source)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
