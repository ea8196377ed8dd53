/*
 * Captures microphone audio, sends each frame to the server and plays received voice frames, all
 * through static state shared across threads. startCapture builds a frame listener and tries three
 * capture backends in order. Once one starts, it brings up OpenAL playback and a Java Sound line,
 * which a daemon thread feeds from a bounded queue; stopCapture tears all of this down. Outgoing
 * frames pass through microphone gain. Incoming frames and local-monitor frames are normalized,
 * then scaled by receive volume, and playProcessed routes them to OpenAL when it has started or to
 * the queue otherwise.
 */
package com.calretix.voicechat.client;

import com.calretix.voicechat.ProximityVoiceChat;
import com.calretix.voicechat.audio.AndroidAudioRecordCapture;
import com.calretix.voicechat.audio.AudioCapture;
import com.calretix.voicechat.audio.OpenALCapture;
import com.calretix.voicechat.audio.OpenALPlayback;
import com.calretix.voicechat.network.VoiceMessage;

import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

import net.minecraft.client.Minecraft;

public final class ClientAudio
{
    /**
     * Every gain step below decodes bytes as little-endian signed 16-bit pairs to match this mono
     * 48 kHz format, and the speaker line is opened with it.
     */
    private static final AudioFormat FORMAT = new AudioFormat(48000.0F, 16, 1, true, false);
    private static final AudioCapture CAPTURE = new AudioCapture();
    private static final OpenALCapture OPENAL_CAPTURE = new OpenALCapture();
    private static final OpenALPlayback OPENAL_PLAYBACK = new OpenALPlayback();
    private static final AndroidAudioRecordCapture ANDROID_CAPTURE = new AndroidAudioRecordCapture();
    /**
     * Holds at most 12 frames for the speaker thread; playProcessed evicts the head when it is
     * full, so a stalled line lags by at most 12 frames.
     */
    private static final LinkedBlockingQueue<byte[]> PLAYBACK = new LinkedBlockingQueue<byte[]>(12);
    /**
     * These volatile fields are written from input and GUI code and read on capture callback
     * threads, so each read sees the latest value without locking.
     */
    private static volatile boolean pushToTalk;
    private static volatile byte voiceChannel;
    private static volatile boolean active;
    private static volatile boolean playbackStarted;
    private static volatile float receiveVolume = 1.0F;
    private static volatile float microphoneGain = 1.0F;
    private static volatile boolean localMonitor;
    private static SourceDataLine output;
    private static Thread speaker;
    /**
     * Time of the last frame sent or monitored; isTransmitting treats the player as speaking for
     * 350 ms after it.
     */
    private static volatile long lastSentAt;
    private static volatile long lastCaptureLog;

    private ClientAudio() {}

    /**
     * Synchronized with stopCapture so toggles cannot interleave. It returns true at once if
     * already active, false with no player so nothing starts, and otherwise whether any backend
     * started.
     */
    public static synchronized boolean startCapture()
    {
        if (active)
        {
            return true;
        }
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null)
        {
            return false;
        }
        // The UUID is read once here, so every frame from this capture session carries the same
        // source.
        final UUID source = mc.field_71439_g.func_110124_au();
        AudioCapture.Listener listener = new AudioCapture.Listener()
        {
            @Override
            public void onFrame(byte[] frame)
            {
                if (frame == null || frame.length == 0)
                {
                    return;
                }
                // Monitor mode plays the frame locally instead of sending it and ignores
                // push-to-talk, while still marking the player as transmitting.
                if (localMonitor)
                {
                    playLocalMonitor(frame);
                    lastSentAt = System.currentTimeMillis();
                    return;
                }
                // With push-to-talk off every frame is sent; with it on, only frames that arrive
                // while isTalkKeyDown returns true are sent.
                if (!pushToTalk || isTalkKeyDown())
                {
                    ProximityVoiceChat.NETWORK.sendToServer(new VoiceMessage(source, voiceChannel, applyMicrophoneGain(frame)));
                    lastSentAt = System.currentTimeMillis();
                }
            }
        };
        // Try each capture backend in turn until one starts.
        boolean started = CAPTURE.start(listener);
        if (!started)
        {
            started = OPENAL_CAPTURE.start(listener);
        }
        if (!started)
        {
            started = ANDROID_CAPTURE.start(listener);
        }
        // If no backend starts, active stays false and playback is not brought up, so a later call
        // tries all three again.
        active = started;
        logCaptureState(started);
        if (started)
        {
            // OpenAL playback starts first; once it reports started, playProcessed bypasses the
            // Java Sound queue that startPlayback also sets up.
            OPENAL_PLAYBACK.start();
            startPlayback();
        }
        return started;
    }

    private static void logCaptureState(boolean started)
    {
        long now = System.currentTimeMillis();
        // Throttles the log to one line per 5 s so repeated toggles do not flood output; the first
        // call logs because lastCaptureLog starts at 0.
        if (now - lastCaptureLog >= 5000L)
        {
            System.out.println("[ProximityVoiceChat] captura de microfone: " + started);
            lastCaptureLog = now;
        }
    }

    /**
     * Stops all three backends regardless of which one started, clears monitor mode so a restart
     * begins by sending, and releases both playback paths.
     */
    public static synchronized void stopCapture()
    {
        CAPTURE.stop();
        OPENAL_CAPTURE.stop();
        ANDROID_CAPTURE.stop();
        localMonitor = false;
        active = false;
        stopPlayback();
        OPENAL_PLAYBACK.close();
    }

    public static void setPushToTalk(boolean value)
    {
        pushToTalk = value;
    }

    public static void setVoiceChannel(byte channel)
    {
        // Any value other than 1 collapses to 0, so only channels 0 and 1 reach VoiceMessage.
        voiceChannel = channel == 1 ? (byte)1 : (byte)0;
    }

    public static byte getVoiceChannel()
    {
        return voiceChannel;
    }

    public static boolean isActive()
    {
        return active;
    }

    public static boolean isTransmitting()
    {
        return active && System.currentTimeMillis() - lastSentAt < 350L;
    }

    public static void setReceiveVolume(float value)
    {
        // Clamped to 0.25..4.0; for example, 10 becomes 4.0 and 0 becomes 0.25, so received audio
        // cannot be fully muted here.
        receiveVolume = Math.max(0.25F, Math.min(4.0F, value));
    }

    public static void setMicrophoneGain(float value)
    {
        // Clamped to 0.5..6.0 before applyMicrophoneGain multiplies samples by it.
        microphoneGain = Math.max(0.5F, Math.min(6.0F, value));
    }

    public static float getMicrophoneGain()
    {
        return microphoneGain;
    }

    public static void setLocalMonitor(boolean value)
    {
        localMonitor = value;
    }

    public static boolean isLocalMonitor()
    {
        return localMonitor;
    }

    private static byte[] applyMicrophoneGain(byte[] audio)
    {
        // At exact unity the input array itself is returned, so callers must not rely on getting a
        // copy.
        if (microphoneGain == 1.0F)
        {
            return audio;
        }
        byte[] amplified = new byte[audio.length];
        for (int i = 0; i + 1 < audio.length; i += 2)
        {
            // The low byte is masked to avoid sign extension while the high byte keeps its sign;
            // bytes 0x00, 0x80 decode to -32768.
            short sample = (short)((audio[i] & 255) | (audio[i + 1] << 8));
            int value = Math.round(sample * microphoneGain);
            // Clips rather than wraps: sample 20000 at gain 2.0 gives 40000, which is stored as
            // 32767 instead of overflowing to a negative value.
            value = Math.max(-32768, Math.min(32767, value));
            amplified[i] = (byte)value;
            amplified[i + 1] = (byte)(value >> 8);
        }
        // A trailing odd byte is not a full sample and is copied unchanged.
        if ((audio.length & 1) != 0)
        {
            amplified[audio.length - 1] = audio[audio.length - 1];
        }
        return amplified;
    }

    private static boolean isTalkKeyDown()
    {
        return ClientProxy.TALK_KEY != null && ClientProxy.TALK_KEY.func_151470_d();
    }

    public static void enqueue(UUID source, byte channel, byte[] audio)
    {
        enqueue(source, channel, (byte)0, audio);
    }

    public static void enqueue(UUID source, byte channel, byte effects, byte[] audio)
    {
        if (audio == null || audio.length == 0)
        {
            return;
        }
        // Order matters: normalization measures the peak before receive volume scales the frame,
        // so the volume setting still changes the final level.
        playProcessed(applyReceiveGain(normalizeVoice(audio)));
    }

    private static void playLocalMonitor(byte[] audio)
    {
        // Microphone gain comes first, as for sent frames, and then the same normalize and
        // receive-volume chain that enqueue applies.
        playProcessed(applyReceiveGain(normalizeVoice(applyMicrophoneGain(audio))));
    }

    private static void playProcessed(byte[] processed)
    {
        if (processed == null || processed.length == 0)
        {
            return;
        }
        // When OpenAL is running, the frame is played with factor 1.0 because volume is already
        // applied, and the queue is left untouched.
        if (OPENAL_PLAYBACK.isStarted())
        {
            OPENAL_PLAYBACK.play(processed, 1.0F);
            return;
        }
        // Drop the oldest frame when the queue is full to keep latency bounded.
        if (PLAYBACK.remainingCapacity() == 0)
        {
            PLAYBACK.poll();
        }
        // offer does not block; if another thread fills the freed slot between poll and offer,
        // this frame is dropped.
        PLAYBACK.offer(processed);
    }

    private static byte[] normalizeVoice(byte[] audio)
    {
        // The first pass finds the largest absolute sample; -32768 widens to int before Math.abs,
        // so it yields 32768.
        int peak = 0;
        for (int i = 0; i + 1 < audio.length; i += 2)
        {
            int sample = Math.abs((short)((audio[i] & 255) | (audio[i + 1] << 8)));
            if (sample > peak)
            {
                peak = sample;
            }
        }
        // Frames with a peak under 256 count as near-silence and are returned untouched, so
        // background noise is not amplified.
        if (peak < 256)
        {
            return audio;
        }
        // Boost quiet frames toward a target peak, capped at 2.5x.
        float boost = Math.min(2.5F, 24500.0F / peak);
        // For example, peak 8000 gives 24500/8000 = 3.06, which is capped to 2.5; peak 24000 gives
        // about 1.02 and is skipped; peaks above 24500 are never attenuated.
        if (boost <= 1.05F)
        {
            return audio;
        }
        byte[] normalized = new byte[audio.length];
        for (int i = 0; i + 1 < audio.length; i += 2)
        {
            short sample = (short)((audio[i] & 255) | (audio[i + 1] << 8));
            int value = Math.round(sample * boost);
            value = Math.max(-32768, Math.min(32767, value));
            normalized[i] = (byte)value;
            normalized[i + 1] = (byte)(value >> 8);
        }
        if ((audio.length & 1) != 0)
        {
            normalized[audio.length - 1] = audio[audio.length - 1];
        }
        return normalized;
    }

    private static byte[] applyReceiveGain(byte[] audio)
    {
        // Uses the same little-endian decode, clipping and odd-byte copy as applyMicrophoneGain,
        // with the clamped receiveVolume.
        if (receiveVolume == 1.0F)
        {
            return audio;
        }
        byte[] amplified = new byte[audio.length];
        for (int i = 0; i + 1 < audio.length; i += 2)
        {
            short sample = (short)((audio[i] & 255) | (audio[i + 1] << 8));
            int value = Math.round(sample * receiveVolume);
            value = Math.max(-32768, Math.min(32767, value));
            amplified[i] = (byte)value;
            amplified[i + 1] = (byte)(value >> 8);
        }
        if ((audio.length & 1) != 0)
        {
            amplified[audio.length - 1] = audio[audio.length - 1];
        }
        return amplified;
    }

    /**
     * Synchronized with stopPlayback. If a line is already running, or the format is unsupported,
     * it returns without starting a thread, and frames queued by playProcessed then stay until
     * stopPlayback clears them.
     */
    private static synchronized void startPlayback()
    {
        if (playbackStarted)
        {
            return;
        }
        try
        {
            DataLine.Info info = new DataLine.Info(SourceDataLine.class, FORMAT);
            if (!AudioSystem.isLineSupported(info))
            {
                return;
            }
            output = (SourceDataLine)AudioSystem.getLine(info);
            // 15360 bytes is 7680 samples, or 160 ms at 48 kHz mono 16-bit.
            output.open(FORMAT, 15360);
            output.start();
            // Set before the thread starts, so its loop condition is already true.
            playbackStarted = true;
            Thread thread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // The flag is checked only between frames; stopPlayback interrupts a thread
                    // waiting in take, so it leaves at once.
                    while (playbackStarted)
                    {
                        try
                        {
                            byte[] frame = PLAYBACK.take();
                            // output is set to null by stopPlayback, so it is read once.
                            SourceDataLine line = output;
                            if (line != null)
                            {
                                line.write(frame, 0, frame.length);
                            }
                        }
                        catch (InterruptedException ignored)
                        {
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                }
            }, "pvc-speaker");
            // Daemon, so a thread blocked in take does not keep the JVM alive.
            thread.setDaemon(true);
            thread.start();
            speaker = thread;
        }
        catch (LineUnavailableException | SecurityException | IllegalArgumentException ignored)
        {
            // On failure output is cleared, so stopPlayback has nothing to close.
            output = null;
        }
    }

    private static synchronized void stopPlayback()
    {
        // Cleared first so the speaker loop exits; the interrupt below wakes it if it is blocked
        // in take.
        playbackStarted = false;
        if (speaker != null)
        {
            speaker.interrupt();
            speaker = null;
        }
        // Queued frames are discarded so a later start does not play stale audio.
        PLAYBACK.clear();
        if (output != null)
        {
            try
            {
                output.stop();
            }
            catch (Exception ignored) { }
            try
            {
                output.close();
            }
            catch (Exception ignored) { }
            // A speaker thread that reads output after this skips writing, and startPlayback can
            // open a fresh line.
            output = null;
        }
    }
}
