// Plays voice messages with one shared MediaPlayer, so a new
// voice stops the one playing.
package com.talveria.app.util.voice;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

public class EaseChatRowVoicePlayer {

    private static EaseChatRowVoicePlayer sInstance;

    private final MediaPlayer mPlayer = new MediaPlayer();

    private EaseChatRowVoicePlayer() {
    }

    public static synchronized EaseChatRowVoicePlayer getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EaseChatRowVoicePlayer();
        }
        return sInstance;
    }

    /**
     * Stops what is playing and plays the file at path; listener is called when it ends. A file that cannot be
     * played is logged and reported as ended at once, so the caller's "playing" state is undone.
     */
    public void play(String path, MediaPlayer.OnCompletionListener listener) {
        stop();
        try {
            mPlayer.setDataSource(path);
            mPlayer.setOnCompletionListener(mp -> {
                mp.reset();
                listener.onCompletion(mp);
            });
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            Log.e("EaseChatRowVoicePlayer", "Cannot play " + path, e);
            mPlayer.reset();
            listener.onCompletion(mPlayer);
        }
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    /** Stops playback (the completion listener is not called) and makes the player ready for the next file. */
    public void stop() {
        if (mPlayer.isPlaying()) {
            mPlayer.stop();
        }
        mPlayer.setOnCompletionListener(null);
        mPlayer.reset();
    }
}
