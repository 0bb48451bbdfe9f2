// Stand-in for the short-video SDK's VodPlayerView (a video renderer over the Aliyun player, not served): a plain
// stand-in that shows the cover image, "plays" a UrlSource by its duration (read with MediaMetadataRetriever) and
// reports the player events the app listens to: first frame when the source is ready, completion at its end, errors.
package com.wellevio.mcgj.android.sdk.chshortvideo.view.play;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.UrlSource;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.HashMap;

public class VodPlayerView extends FrameLayout {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ImageView mCoverView;
    private final Runnable mEndOfSource = this::onEndOfSource;

    private String mCoverUri;
    private boolean mLoop;
    private boolean mControlBarCanShow;
    private UrlSource mSource;
    /** Duration of the source in ms, 0 while unknown. */
    private long mDuration;
    /** Played time before the current run, and when the current run began (0 while paused). */
    private long mPosition;
    private long mRunStart;

    private IPlayer.OnErrorListener mOnErrorListener;
    private IPlayer.OnRenderingStartListener mOnRenderingStartListener;
    private IPlayer.OnCompletionListener mOnCompletionListener;
    private IPlayer.OnInfoListener mOnInfoListener;

    public VodPlayerView(Context context) {
        this(context, null);
    }

    public VodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCoverView = new ImageView(context);
        mCoverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mCoverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The control bar's play/pause: a tap toggles playback when the bar may show.
        setOnClickListener(v -> {
            if (!mControlBarCanShow || mSource == null) {
                return;
            }
            if (mRunStart != 0) {
                pause();
            } else {
                run();
            }
        });
    }

    public void setControlBarCanShow(boolean canShow) {
        mControlBarCanShow = canShow;
    }

    /** The stand-in's control bar never hides by itself, so there is nothing to switch off. */
    public void closeControlViewAutoHide() {
    }

    public String getCoverUri() {
        return mCoverUri;
    }

    public void setCoverUri(String coverUri) {
        mCoverUri = coverUri;
        Glide.with(getContext().getApplicationContext()).load(coverUri).into(mCoverView);
    }

    public void setLoop(boolean loop) {
        mLoop = loop;
    }

    /**
     * Prepares the source off the main thread (a local file must exist; its duration is read), then on the main
     * thread starts playing: the rendering-start listener is called, and completion follows after the duration.
     */
    public void setLocalSource(UrlSource source) {
        mHandler.removeCallbacksAndMessages(null);
        mSource = source;
        mPosition = 0;
        mRunStart = 0;
        mDuration = 0;
        new Thread(() -> {
            String error = null;
            long duration = 0;
            String uri = source.getUri();
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                if (uri == null || uri.isEmpty()) {
                    error = "No video source";
                } else if (uri.startsWith("http://") || uri.startsWith("https://")) {
                    retriever.setDataSource(uri, new HashMap<>());
                } else {
                    File file = new File(uri.startsWith("file://") ? Uri.parse(uri).getPath() : uri);
                    if (!file.isFile()) {
                        error = "Video file not found: " + file;
                    } else {
                        retriever.setDataSource(file.getAbsolutePath());
                    }
                }
                if (error == null) {
                    String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    duration = value == null ? 0 : Long.parseLong(value.trim());
                }
            } catch (RuntimeException e) {
                error = "Cannot open video: " + e.getMessage();
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                    // nothing was opened
                }
            }
            String failure = error;
            long length = duration;
            mHandler.post(() -> {
                if (mSource != source) {
                    return;
                }
                if (failure != null) {
                    if (mOnErrorListener != null) {
                        mOnErrorListener.onError(new ErrorInfo(failure));
                    }
                    return;
                }
                mDuration = length;
                run();
                if (mOnRenderingStartListener != null) {
                    mOnRenderingStartListener.onRenderingStart();
                }
            });
        }, "VodPlayerView-prepare").start();
    }

    public void setOnErrorListener(IPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnFirstFrameStartListener(IPlayer.OnRenderingStartListener listener) {
        mOnRenderingStartListener = listener;
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    /** Kept for the app; the stand-in has no info events (buffering, bitrate) to report. */
    public void setOnInfoListener(IPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void pause() {
        if (mRunStart != 0) {
            mPosition += System.currentTimeMillis() - mRunStart;
            mRunStart = 0;
        }
        mHandler.removeCallbacks(mEndOfSource);
    }

    /** Stops and lets go of the source and the listeners. */
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        mSource = null;
        mRunStart = 0;
        mOnErrorListener = null;
        mOnRenderingStartListener = null;
        mOnCompletionListener = null;
        mOnInfoListener = null;
    }

    private void run() {
        mRunStart = System.currentTimeMillis();
        if (mDuration > 0) {
            mHandler.postDelayed(mEndOfSource, Math.max(0, mDuration - mPosition));
        }
    }

    private void onEndOfSource() {
        mPosition = 0;
        if (mLoop) {
            run();
            return;
        }
        mRunStart = 0;
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion();
        }
    }
}
