// Stand-in for the Aliyun VOD upload SDK's VODSVideoUploadClientImpl (not served): instead of Aliyun VOD it uploads
// the video and its cover to the backend stand-in (POST <host>files/upload?name=<name>, raw bytes; answer
// {"code":200,"data":{"url":...}}) with the app's OkHttp client, and reports the stored video's url as the videoId.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig;
import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hjq.http.EasyConfig;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class VODSVideoUploadClientImpl implements VODSVideoUploadClient {

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private volatile boolean mReleased;

    public VODSVideoUploadClientImpl(Context context) {
    }

    /** Nothing to set up: the HTTP client and the host come from EasyConfig at upload time. */
    @Override
    public void init() {
    }

    /** Later events of a running upload are dropped. */
    @Override
    public void release() {
        // Unlike the SDK, whose release frees the client, this stub only stops the callbacks from
        // running: an upload that has already started keeps sending its requests to the end, and
        // its results are dropped.
        mReleased = true;
    }

    /** The backend stand-in does not check STS credentials, so there is nothing to refresh. */
    @Override
    public void refreshSTSToken(String accessKeyId, String accessKeySecret, String securityToken, String expiration) {
    }

    /** Uploads on a thread of its own; every callback comes on the main thread. */
    @Override
    public void uploadWithVideoAndImg(VodSessionCreateInfo info, VODSVideoUploadCallback callback) {
        new Thread(() -> {
            try {
                EasyConfig config = EasyConfig.getInstance();
                VodHttpClientConfig httpConfig = info.getVodHttpClientConfig();
                OkHttpClient client = config.getClient().newBuilder()
                        .connectTimeout(httpConfig.getConnectionTimeout(), TimeUnit.MILLISECONDS)
                        .readTimeout(httpConfig.getSocketTimeout(), TimeUnit.MILLISECONDS)
                        .writeTimeout(httpConfig.getSocketTimeout(), TimeUnit.MILLISECONDS)
                        .build();
                HttpUrl host = HttpUrl.get(config.getServer().getHost());

                File video = new File(info.getVideoPath());
                if (!video.isFile()) {
                    throw new UploadException("FileNotExist", "Video file not found: " + video);
                }
                File cover = info.getImagePath() == null ? null : new File(info.getImagePath());
                if (cover != null && !cover.isFile()) {
                    cover = null;
                }
                long total = video.length() + (cover == null ? 0 : cover.length());
                String videoName = info.getSvideoInfo() != null && info.getSvideoInfo().getTitle() != null
                        ? info.getSvideoInfo().getTitle() : video.getName();

                String videoUrl = upload(client, host, videoName, video, 0, total, httpConfig.getMaxRetryCount(), callback);
                String imageUrl = cover == null ? ""
                        : upload(client, host, cover.getName(), cover, video.length(), total, httpConfig.getMaxRetryCount(), callback);
                post(() -> callback.onUploadSucceed(videoUrl, imageUrl));
            } catch (UploadException e) {
                post(() -> callback.onUploadFailed(e.code, e.getMessage()));
            } catch (RuntimeException e) {
                post(() -> callback.onUploadFailed("UploadError", String.valueOf(e.getMessage())));
            }
        }, "VODSVideoUpload").start();
    }

    /** One file, tried again up to maxRetry times when the request itself fails; answers the stored file's url. */
    private String upload(OkHttpClient client, HttpUrl host, String name, File file, long offset, long total,
                          int maxRetry, VODSVideoUploadCallback callback) throws UploadException {
        HttpUrl url = host.newBuilder("files/upload").addQueryParameter("name", name).build();
        for (int attempt = 0; ; attempt++) {
            Request request = new Request.Builder().url(url).post(body(file, offset, total, callback)).build();
            try (Response response = client.newCall(request).execute()) {
                String text = response.body() == null ? "" : response.body().string();
                if (attempt > 0) {
                    post(callback::onUploadRetryResume);
                }
                return storedUrl(response.code(), text);
            } catch (IOException e) {
                if (attempt >= maxRetry) {
                    throw new UploadException("NetworkError", String.valueOf(e.getMessage()));
                }
                post(() -> callback.onUploadRetry("NetworkError", String.valueOf(e.getMessage())));
            }
        }
    }

    private static String storedUrl(int status, String text) throws UploadException {
        JsonObject envelope;
        try {
            envelope = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new UploadException("HttpError" + status, "Unreadable upload answer: " + text);
        }
        int code = envelope.has("code") ? envelope.get("code").getAsInt() : status;
        JsonElement data = envelope.get("data");
        if (code != 200 || data == null || !data.isJsonObject() || !data.getAsJsonObject().has("url")) {
            JsonElement msg = envelope.get("msg");
            throw new UploadException(String.valueOf(code), msg == null || msg.isJsonNull() ? "Upload refused" : msg.getAsString());
        }
        return data.getAsJsonObject().get("url").getAsString();
    }

    /** The file's bytes, reporting progress (of the whole upload) each time the percentage moves (total > 0 when bytes flow). */
    private RequestBody body(File file, long offset, long total, VODSVideoUploadCallback callback) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long done = 0;
                long lastPercent = -1;
                Buffer buffer = new Buffer();
                try (Source source = Okio.source(file)) {
                    for (long n; (n = source.read(buffer, 8192)) != -1; ) {
                        sink.write(buffer, n);
                        done += n;
                        long sent = offset + done;
                        long percent = sent * 100 / total;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            post(() -> callback.onUploadProgress(sent, total));
                        }
                    }
                }
            }
        };
    }

    private void post(Runnable runnable) {
        mMain.post(() -> {
            if (!mReleased) {
                runnable.run();
            }
        });
    }

    private static final class UploadException extends Exception {
        final String code;

        UploadException(String code, String message) {
            super(message);
            this.code = code;
        }
    }
}
