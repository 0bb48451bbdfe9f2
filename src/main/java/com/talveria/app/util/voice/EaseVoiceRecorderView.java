// The press-to-talk overlay of the chat screen. While the
// talk button is held it records 16 kHz mono 16-bit PCM with AudioRecord; on release it hands the .pcm file and its
// length in seconds to the callback (ChatActivity converts it to WAV with PcmToWavUtil itself).
package com.talveria.app.util.voice;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talveria.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class EaseVoiceRecorderView extends RelativeLayout {

    private static final String TAG = "EaseVoiceRecorderView";
    private static final int SAMPLE_RATE = 16000;
    /** 16 kHz, one channel, two bytes a sample. */
    private static final int BYTES_PER_MS = SAMPLE_RATE * 2 / 1000;
    /** Bytes taken per read: 100 ms of sound. */
    private static final int CHUNK = BYTES_PER_MS * 100;

    public interface EaseVoiceRecorderCallback {
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
    }

    private volatile boolean mRecording;
    private Thread mThread;
    private File mFile;
    private long mStartTime;

    public EaseVoiceRecorderView(Context context) {
        this(context, null);
    }

    public EaseVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x99000000);
        TextView hint = new TextView(context);
        hint.setText(R.string.voice_recording);
        hint.setTextColor(Color.WHITE);
        hint.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(hint, params);
    }

    /**
     * Down starts recording and shows this view; up stops it and reports the file (a recording under one second
     * is dropped with a toast); cancel drops the recording. Always true, so the button gets the whole gesture.
     */
    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, EaseVoiceRecorderCallback callback) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                startRecording();
                break;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                File file = mFile;
                int seconds = stopRecording();
                if (file == null) {
                    break;
                }
                if (seconds < 1) {
                    file.delete();
                    Toast.makeText(getContext(), R.string.voice_too_short, Toast.LENGTH_SHORT).show();
                } else {
                    callback.onVoiceRecordComplete(file.getAbsolutePath(), seconds);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                File dropped = mFile;
                stopRecording();
                if (dropped != null) {
                    dropped.delete();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void startRecording() {
        if (mRecording) {
            return;
        }
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), CHUNK) * 2;
        AudioRecord recorder;
        try {
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        } catch (RuntimeException e) {
            Log.e(TAG, "No microphone", e);
            return;
        }
        if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e(TAG, "Microphone not ready");
            recorder.release();
            return;
        }
        File dir = new File(getContext().getFilesDir(), "voice");
        dir.mkdirs();
        File file = new File(dir, "voice_" + System.currentTimeMillis() + ".pcm");
        mFile = file;
        mRecording = true;
        mStartTime = System.currentTimeMillis();
        setVisibility(VISIBLE);
        mThread = new Thread(() -> record(recorder, file), "EaseVoiceRecorder");
        mThread.start();
    }

    private void record(AudioRecord recorder, File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            recorder.startRecording();
            byte[] buffer = new byte[CHUNK];
            long written = 0;
            while (mRecording) {
                // On a device read() waits for the microphone; a source that answers at once (a test double)
                // is held to real time, so the file has the length of the press.
                if (written > (System.currentTimeMillis() - mStartTime) * BYTES_PER_MS + CHUNK) {
                    Thread.sleep(10);
                    continue;
                }
                int n = recorder.read(buffer, 0, buffer.length);
                if (n > 0) {
                    out.write(buffer, 0, n);
                    written += n;
                } else if (n < 0) {
                    Log.e(TAG, "AudioRecord read error " + n);
                    break;
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Recording failed", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            try {
                recorder.stop();
            } catch (IllegalStateException ignored) {
                // it never started
            }
            recorder.release();
        }
    }

    /** Ends the recording, waits for the file to be written and answers its length in whole seconds. */
    private int stopRecording() {
        setVisibility(INVISIBLE);
        if (!mRecording) {
            mFile = null;
            return 0;
        }
        mRecording = false;
        int seconds = (int) ((System.currentTimeMillis() - mStartTime) / 1000);
        try {
            mThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        mThread = null;
        mFile = null;
        return seconds;
    }
}
