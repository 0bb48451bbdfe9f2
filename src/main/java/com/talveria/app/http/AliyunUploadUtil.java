// The name says Aliyun OSS, but here the files live on the
// app's own backend (the backend stand-in): an upload is POST <host>files/upload?name=<name> with the raw bytes,
// answered {"code":200,"msg":"","data":{"url":"<host>files/<stored name>"}}; a file is fetched with GET <host>files/<id>.
package com.talveria.app.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hjq.http.EasyConfig;
import com.hjq.http.listener.OnHttpListener;
import com.talveria.app.http.model.HttpData;
import com.talveria.app.manager.app.AppConfig;
import com.talveria.app.util.downfile.DownLoadUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AliyunUploadUtil {

    /** Where downLoadFile keeps files, under the app's external files dir (as the document screens do). */
    private static final String DOWNLOAD_DIR = "talveria/file";

    private final Handler mMain = new Handler(Looper.getMainLooper());

    /**
     * Uploads the files one after another (stored as "<type>_<file name>") on a thread of its own and answers the
     * stored files' urls, in order, on the main thread; the first failure ends it with onFail.
     */
    public void upLoadVoice(String type, Activity activity, ArrayList<String> localPaths, OnHttpListener<ArrayList<String>> listener) {
        new Thread(() -> {
            try {
                HttpUrl host = HttpUrl.get(AppConfig.getHostUrl());
                ArrayList<String> urls = new ArrayList<>();
                for (String path : localPaths) {
                    File file = new File(path);
                    if (!file.isFile()) {
                        throw new IOException("File not found: " + path);
                    }
                    HttpUrl url = host.newBuilder("files/upload").addQueryParameter("name", type + "_" + file.getName()).build();
                    Request request = new Request.Builder().url(url)
                            .post(RequestBody.create(MediaType.parse("application/octet-stream"), file)).build();
                    try (Response response = EasyConfig.getInstance().getClient().newCall(request).execute()) {
                        urls.add(storedUrl(response.code(), response.body() == null ? "" : response.body().string()));
                    }
                }
                deliver(activity, () -> listener.onSucceed(urls));
            } catch (IOException | RuntimeException e) {
                deliver(activity, () -> listener.onFail(e));
            }
        }, "AliyunUploadUtil").start();
    }

    /** Downloads <host>files/<aliId> and answers a one-element list with the local file's path (main thread). */
    public void downLoadFile(Activity activity, String aliId, OnHttpListener<ArrayList<String>> listener) {
        HttpUrl base = HttpUrl.get(AppConfig.getHostUrl());
        HttpUrl.Builder url = aliId == null ? null : base.newBuilder("files/" + aliId);
        if (url == null) {
            mMain.post(() -> listener.onFail(new IllegalArgumentException("Bad file id: " + aliId)));
            return;
        }
        DownLoadUtils.getInstance().downLoadFile(activity, url.build().toString(), DOWNLOAD_DIR,
                (code, result, progress, current, total) -> {
                    if (code == 1) {
                        ArrayList<String> paths = new ArrayList<>();
                        paths.add(((File) result).getAbsolutePath());
                        listener.onSucceed(paths);
                    } else if (code == -1) {
                        listener.onFail((Exception) result);
                    }
                });
    }

    private void deliver(Activity activity, Runnable runnable) {
        mMain.post(() -> {
            if (!activity.isDestroyed()) {
                runnable.run();
            }
        });
    }

    /** The url in the backend's answer envelope, or an IOException with its message. */
    private static String storedUrl(int status, String text) throws IOException {
        JsonObject envelope;
        try {
            envelope = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IOException("HTTP " + status + ": unreadable answer");
        }
        JsonElement code = envelope.get("code");
        JsonElement data = envelope.get("data");
        if (code == null || code.getAsInt() != HttpData.CODE_SUCCEED || data == null || !data.isJsonObject() || !data.getAsJsonObject().has("url")) {
            JsonElement msg = envelope.get("msg");
            throw new IOException(msg == null || msg.isJsonNull() ? "Upload refused (HTTP " + status + ")" : msg.getAsString());
        }
        return data.getAsJsonObject().get("url").getAsString();
    }
}
