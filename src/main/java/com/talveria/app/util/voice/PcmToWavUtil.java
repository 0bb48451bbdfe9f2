// Wraps raw PCM (as AudioRecord writes it) in a WAV file.
package com.talveria.app.util.voice;

import android.media.AudioFormat;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PcmToWavUtil {

    private final int sampleRate;
    private final int channels;
    private final int bitsPerSample;

    /** channel: an AudioFormat.CHANNEL_IN_* mask; encoding: AudioFormat.ENCODING_PCM_8BIT or _16BIT. */
    public PcmToWavUtil(int sampleRate, int channel, int encoding) {
        this.sampleRate = sampleRate;
        // Any channel mask other than CHANNEL_IN_STEREO, CHANNEL_IN_MONO included, counts as one
        // channel.
        this.channels = channel == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        // Likewise any encoding other than ENCODING_PCM_8BIT is written as 16-bit.
        this.bitsPerSample = encoding == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
    }

    /** Writes outFilename as a 44-byte RIFF/WAVE header followed by the PCM bytes of inFilename. Errors are logged. */
    public void pcmToWav(String inFilename, String outFilename) {
        try (FileInputStream in = new FileInputStream(inFilename); OutputStream out = new FileOutputStream(outFilename)) {
            // The size is taken from the file before copying so the header, which must hold the
            // data length, can be written first.
            long dataLength = in.getChannel().size();
            out.write(header(dataLength));
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e("PcmToWavUtil", "Cannot convert " + inFilename, e);
        }
    }

    private byte[] header(long dataLength) {
        // For 16000 Hz mono 16-bit this gives byteRate 32000 and blockAlign 2.
        int byteRate = sampleRate * channels * bitsPerSample / 8;
        int blockAlign = channels * bitsPerSample / 8;
        byte[] h = new byte[44];
        ascii(h, 0, "RIFF");
        // The RIFF size excludes its first 8 bytes: the 36 header bytes after this field plus the
        // data, e.g. 32000 data bytes give 32036.
        int32(h, 4, dataLength + 36);
        ascii(h, 8, "WAVE");
        ascii(h, 12, "fmt ");
        int32(h, 16, 16);            // size of the fmt chunk
        int16(h, 20, 1);             // PCM
        int16(h, 22, channels);
        int32(h, 24, sampleRate);
        int32(h, 28, byteRate);
        int16(h, 32, blockAlign);
        int16(h, 34, bitsPerSample);
        ascii(h, 36, "data");
        int32(h, 40, dataLength);
        return h;
    }

    private static void ascii(byte[] b, int at, String s) {
        for (int i = 0; i < 4; i++) {
            // Only the first four chars are used, each cast to one byte.
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void int16(byte[] b, int at, int v) {
        // Little-endian, low byte first: 16 is written as 0x10 then 0x00.
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }

    private static void int32(byte[] b, int at, long v) {
        for (int i = 0; i < 4; i++) {
            // Byte i takes bits 8i to 8i+7, so 32036 (0x7D24) is written as 24 7D 00 00.
            b[at + i] = (byte) (v >> (8 * i));
        }
    }
}
