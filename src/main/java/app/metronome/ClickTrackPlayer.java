package app.metronome;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

import app.audio.WavPcmData;
import app.audio.WavPlayer;
import com.facebook.react.bridge.ReactApplicationContext;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Plays one bar of clicks, looped, on a MODE_STATIC track until WavPlayer.playCounter leaves gen.
 * Kind 0 takes the clicks from MetronomeAudio's cache (the test screen), kind 1 loads them through
 * WavPlayer.loadSound (the React module; context is then its ReactApplicationContext).
 */
public final class ClickTrackPlayer implements Runnable {
    public final int gen, clickMs, accentType, kind;
    public final Context context;

    public ClickTrackPlayer(int gen, Context context, int clickMs, int accentType, int kind) {
        this.gen = gen;
        this.context = context;
        this.clickMs = clickMs;
        this.accentType = accentType;
        this.kind = kind;
    }

    /**
     * Accent types 1, 2 and 3 give a bar of 4, 3 or 2 clicks whose first is the accent; type 4 a
     * bar of 4 plain clicks. Each click is cut or padded to clickMs at 44100 Hz.
     */
    public static short[] buildBar(short[] click, short[] accent, int clickMs, int accentType) {
        int beats = accentType == 2 ? 3 : accentType == 3 ? 2 : 4;
        int slot = (int) (44100L * clickMs / 1000);
        short[] first = WavPlayer.padSamples(slot, accentType == 4 ? click : accent);
        short[] plain = WavPlayer.padSamples(slot, click);
        short[] bar = new short[first.length + plain.length * (beats - 1)];
        System.arraycopy(first, 0, bar, 0, first.length);
        for (int i = 1; i < beats; i++) {
            System.arraycopy(plain, 0, bar, first.length + plain.length * (i - 1), plain.length);
        }
        return bar;
    }

    @Override
    public final void run() {
        if (WavPlayer.playCounter.get() != gen) {
            return;
        }
        short[] click;
        short[] accent;
        if (kind == 0) {
            WavData c = MetronomeAudio.cache.get("metronome1");
            WavData a = MetronomeAudio.cache.get("wavmetronomo2");
            click = c == null ? null : c.samples;
            accent = a == null ? null : a.samples;
        } else {
            WavPcmData c = WavPlayer.loadSound((ReactApplicationContext) context, "metronome1");
            WavPcmData a = WavPlayer.loadSound((ReactApplicationContext) context, "wavmetronomo2");
            click = c == null ? null : c.samples;
            accent = a == null ? null : a.samples;
        }
        // Nothing plays without a click; a missing accent sound falls back to the click.
        if (click == null || click.length == 0) {
            return;
        }
        if (accent == null || accent.length == 0) {
            accent = click;
        }
        short[] bar = buildBar(click, accent, clickMs, accentType);
        if (WavPlayer.playCounter.get() != gen) {
            return;
        }
        // Written as little-endian bytes, the layout of ENCODING_PCM_16BIT.
        byte[] pcm = new byte[bar.length * 2];
        ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(bar);
        AudioTrack track = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
                .setAudioFormat(new AudioFormat.Builder()
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT).setSampleRate(44100).setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build())
                .setTransferMode(AudioTrack.MODE_STATIC).setBufferSizeInBytes(pcm.length).build();
        int written = track.write(pcm, 0, pcm.length);
        if (written <= 0) {
            try {
                track.release();
            } catch (Exception e) {
            }
            throw new IllegalStateException("AudioTrack.write falhou (" + written + ")");
        }
        // Loop points are only taken while the static track is stopped: set before play, forever.
        track.setLoopPoints(0, bar.length, -1);
        // Published before play, and the generation is read again below, so a stopPlayback that
        // ran meanwhile still ends this track.
        WavPlayer.currentTrack = track;
        try {
            track.setVolume(1.0f);
        } catch (Exception e) {
        }
        track.play();
        while (WavPlayer.playCounter.get() == gen && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        // stopPlayback tears down the track it finds in currentTrack; one still published here
        // was missed by it and is this task's to end.
        if (WavPlayer.currentTrack == track) {
            WavPlayer.currentTrack = null;
            try {
                track.stop();
            } catch (Exception e) {
            }
            try {
                track.flush();
            } catch (Exception e) {
            }
            try {
                track.release();
            } catch (Exception e) {
            }
        }
    }
}
