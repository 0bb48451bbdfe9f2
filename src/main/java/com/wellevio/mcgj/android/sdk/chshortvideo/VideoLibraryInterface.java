/*
 * Uploads a local video and a cover image to a VOD service using temporary STS credentials that a
 * subclass fetches in getSTSToken. uploadVideoBySTS tells the listener the upload has started,
 * writes a JPEG cover next to the video and requests a token. It then builds a session and client
 * through initUploaderClientInfo and starts the upload with a callback that forwards events to the
 * listener. When the token expires mid-upload, the callback fetches a new one and refreshes the
 * same client. Two static helpers extract a cover and open a player for a local file.
 */
package com.wellevio.mcgj.android.sdk.chshortvideo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClient;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;
import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig;
import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;
import com.talveria.app.http.model.HttpData;
import com.talveria.app.ui.base.AppActivity;
import com.wellevio.mcgj.android.sdk.chshortvideo.activity.AliyunSVideoPlayActivity;
import com.wellevio.mcgj.android.sdk.chshortvideo.bean.StsToken;
import com.wellevio.mcgj.android.sdk.chshortvideo.listener.AliyunSVideoUploadListener;
import com.hjq.http.listener.OnHttpListener;

import java.io.File;
import java.io.FileOutputStream;

public abstract class VideoLibraryInterface {

    public void uploadVideoBySTS(AppActivity context, String videoPath, boolean isTranscode, AliyunSVideoUploadListener listener) {
        listener.uploadStart();
        // The cover is extracted on the calling thread before the token request. If extraction
        // fails, imagePath is null and is still passed into the session.
        String imagePath = getBitmapCover(videoPath);
        getSTSToken(context, new OnHttpListener<HttpData<StsToken>>() {
            @Override
            public void onSucceed(HttpData<StsToken> tokenHttpData) {
                try {
                    // Any exception while building the session or starting the upload goes to
                    // listener.fail, the same path used when the token request fails.
                    UploaderClientInfo uploaderClientInfo = initUploaderClientInfo(context, videoPath, imagePath, tokenHttpData.getData(), isTranscode);
                    VODSVideoUploadClient vodsVideoUploadClient = uploaderClientInfo.mVODSVideoUploadClient;
                    // The same client is given to the callback, so it can release the client when
                    // the upload ends, and is captured for the token refresh below.
                    vodsVideoUploadClient.uploadWithVideoAndImg(uploaderClientInfo.mVodSessionCreateInfo, new VODSVideoUploadCallbackImpl(vodsVideoUploadClient, listener) {
                        @Override
                        public void onSTSTokenExpried() { // STS token 过期，重新获取后刷新
                            getSTSToken(context, new OnHttpListener<HttpData<StsToken>>() {
                                @Override
                                public void onSucceed(HttpData<StsToken> tokenHttpData) {
                                    StsToken data = tokenHttpData.getData();
                                    // Refreshes credentials on the running client rather than
                                    // starting a new upload.
                                    vodsVideoUploadClient.refreshSTSToken(data.getAccessKeyId(), data.getAccessKeySecret(), data.getSecurityToken(), data.getExpiration());
                                }

                                @Override
                                public void onFail(Exception e) {
                                    // A failed token refresh reaches the listener as an ordinary
                                    // failure message.
                                    listener.fail(e.getMessage());
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.fail(e.getMessage());
                }
            }

            @Override
            public void onFail(Exception e) {
                listener.fail(e.getMessage());
            }
        });
    }

    /**
     * The upload begins only when the subclass calls onSucceed. The same method is called again
     * for every expiry refresh.
     */
    protected abstract void getSTSToken(AppActivity context, OnHttpListener<HttpData<StsToken>> listener);


    /**
     * Pairs the session settings with the client that will use them, so initUploaderClientInfo can
     * return both as one value.
     */
    private class UploaderClientInfo {
        VodSessionCreateInfo mVodSessionCreateInfo;
        VODSVideoUploadClient mVODSVideoUploadClient;

        public UploaderClientInfo(VODSVideoUploadClient vodsVideoUploadClient, VodSessionCreateInfo vodSessionCreateInfo) {
            this.mVodSessionCreateInfo = vodSessionCreateInfo;
            this.mVODSVideoUploadClient = vodsVideoUploadClient;
        }
    }

    /**
     * 获取本地视频封面
     */
    public static String getBitmapCover(String filePath) {
        try {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(filePath);
            // The cover path swaps the extension, e.g. /sdcard/a/clip.mp4 becomes
            // /sdcard/a/clip.jpg. A path with no dot gives -1, substring throws, and the catch
            // returns null. A dot only in a folder name cuts there.
            int index = filePath.lastIndexOf(".");
            String thumbnailName = filePath.substring(0, index) + ".jpg";
            FileOutputStream out = new FileOutputStream(new File(thumbnailName));
            // With no time argument the retriever picks a frame itself. A null frame makes
            // compress throw, which leads to a null result.
            Bitmap bitmap = media.getFrameAtTime();
            media.release();
            // 100 is the top JPEG quality, favoring fidelity over file size.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            return thumbnailName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void playSVideoLocal(Context context, String videoPath){
        Intent intent = new Intent(context, AliyunSVideoPlayActivity.class).putExtra("type", 2).putExtra("videoPath", videoPath);
        context.startActivity(intent);
    }


    /**
     * 初始化上传信息
     **/
    private UploaderClientInfo initUploaderClientInfo(Context context, String videoPath, String imagePath, StsToken sts, boolean isTranscode) {
        // Up to 2 retries, with connect and socket timeouts of 15 * 1000 ms, i.e. 15 seconds.
        VodHttpClientConfig vodHttpClientConfig = new VodHttpClientConfig.Builder()
                .setMaxRetryCount(2)
                .setConnectionTimeout(15 * 1000)
                .setSocketTimeout(15 * 1000)
                .build();

        SvideoInfo svideoInfo = new SvideoInfo();
        // The uploaded title is the bare file name with its extension, e.g. clip.mp4.
        String fileName = new File(videoPath).getName();
        svideoInfo.setTitle(fileName);
        svideoInfo.setDesc("");
        svideoInfo.setCateId(685008009);

        // The session carries the STS credentials and their expiration, the transcode flag, and a
        // part size of 1048576 bytes (1024 * 1024).
        VodSessionCreateInfo vodSessionCreateInfo = new VodSessionCreateInfo.Builder()
                .setImagePath(imagePath)
                .setVideoPath(videoPath)
                .setAccessKeyId(sts.getAccessKeyId())
                .setAccessKeySecret(sts.getAccessKeySecret())
                .setSecurityToken(sts.getSecurityToken())
                .setRequestID(null)
                .setExpriedTime(sts.getExpiration())
                .setIsTranscode(isTranscode)
                .setSvideoInfo(svideoInfo)
                .setPartSize(1048576)
                .setVodHttpClientConfig(vodHttpClientConfig)
                .build();

        // The client holds the application context rather than the activity. init() runs here so
        // the client is ready before uploadWithVideoAndImg is called.
        VODSVideoUploadClient vodUploadClient = new VODSVideoUploadClientImpl(context.getApplicationContext());
        vodUploadClient.init();

        return new UploaderClientInfo(vodUploadClient, vodSessionCreateInfo);
    }
}
