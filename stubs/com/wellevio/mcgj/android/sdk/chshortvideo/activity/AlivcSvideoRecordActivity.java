// Stand-in for the short-video SDK's recorder screen AlivcSvideoRecordActivity (route talveria://open/openVideo,
// not served): a plain stand-in for the camera recorder. With no camera it "records" a clip by writing a small MP4
// (a movie header of the clip's length, no frames) into the cache dir, answers the route's callback with
// {"path": <file>} and finishes.
package com.wellevio.mcgj.android.sdk.chshortvideo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.lanvitor.android.router.core.Router;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AlivcSvideoRecordActivity extends Activity {

    /** Length of the stand-in's clip in ms, kept within the route's mMaxDuration. */
    private static final int CLIP_MS = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int length = Math.min(getIntent().getIntExtra("mMaxDuration", CLIP_MS), CLIP_MS);
        File clip = new File(getCacheDir(), "svideo_" + System.currentTimeMillis() + ".mp4");
        try {
            writeClip(clip, length);
            Map<String, Object> result = new HashMap<>();
            result.put("path", clip.getAbsolutePath());
            Router.invokeCallback(getIntent().getIntExtra("__RouterId__", 0), result);
        } catch (IOException e) {
            Log.e("AlivcSvideoRecord", "Cannot write the clip", e);
        }
        finish();
    }

    /** An ISO media file: ftyp, a moov holding only its mvhd (timescale 1000, the clip's duration), an empty mdat. */
    private static void writeClip(File file, int durationMs) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(24);
            out.writeBytes("ftyp");
            out.writeBytes("isom");
            out.writeInt(0x200);
            out.writeBytes("isom");
            out.writeBytes("mp41");

            out.writeInt(8 + 108);
            out.writeBytes("moov");
            out.writeInt(108);
            out.writeBytes("mvhd");
            out.writeInt(0);              // version 0, flags
            out.writeInt(0);              // creation time
            out.writeInt(0);              // modification time
            out.writeInt(1000);           // timescale: ms
            out.writeInt(durationMs);
            out.writeInt(0x00010000);     // rate 1.0
            out.writeShort(0x0100);       // volume 1.0
            out.write(new byte[10]);      // reserved
            int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
            for (int value : matrix) {
                out.writeInt(value);
            }
            out.write(new byte[24]);      // pre-defined
            out.writeInt(1);              // next track id

            out.writeInt(8);
            out.writeBytes("mdat");
        }
    }
}
