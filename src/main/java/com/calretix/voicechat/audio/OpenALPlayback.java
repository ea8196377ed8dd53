/*
 * Plays incoming 48 kHz mono 16-bit PCM chunks through one streaming OpenAL source. Each play call
 * first reclaims buffers the source has finished and drops the oldest pending ones once twelve are
 * queued. It then uploads the chunk as a new buffer and sets the gain. The first time, playback
 * starts only after three buffers have gathered. Every public method locks the instance, and close
 * releases the source and buffers so start can create a fresh source later.
 */
package com.calretix.voicechat.audio;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Queue;

import org.lwjgl.BufferUtils;
import org.lwjgl.openal.AL10;

public final class OpenALPlayback {
  private static final int AL_FORMAT_MONO16 = 0x1101;
  private static final int AL_SOURCE_STATE = 0x1010;
  private static final int AL_PLAYING = 0x1012;
  private static final int AL_BUFFERS_PROCESSED = 0x1016;
  private static final int AL_GAIN = 0x100A;
  private static final int MAX_QUEUED = 12;
  private int source;
  /**
   * Buffer ids queued on the source, oldest first, in the same order as the source's own queue.
   */
  private final Queue<Integer> queued = new ArrayDeque<Integer>();
  private volatile boolean started;
  private boolean primed;
  private long lastErrorLog;

  public synchronized boolean start() {
    if (started) {
      return true;
    }
    try {
      source = AL10.alGenSources();
      if (source == 0) {
        throw new IllegalStateException("alGenSources returned 0");
      }
      started = true;
      primed = false;
      System.out.println("[ProximityVoiceChat] reprodução OpenAL ativada");
      return true;
    } catch (Throwable error) {
      System.err.println("[ProximityVoiceChat] OpenAL playback unavailable: " + error);
      close();
      return false;
    }
  }

  public synchronized boolean isStarted() {
    return started;
  }

  public synchronized void play(byte[] pcm, float volume) {
    if (!started || source == 0 || pcm == null || pcm.length == 0) {
      return;
    }
    try {
      int processed = AL10.alGetSourcei(source, AL_BUFFERS_PROCESSED);
      while (processed-- > 0) {
        int buffer = AL10.alSourceUnqueueBuffers(source);
        // remove takes an Object here, so the boxed id is removed by value, not by position.
        queued.remove(buffer);
        if (buffer != 0) {
          AL10.alDeleteBuffers(buffer);
        }
      }
      // A pending buffer can be unqueued only from a stopped source; the play call below restarts
      // it from the oldest buffer left.
      while (queued.size() >= MAX_QUEUED) {
        int buffer = queued.poll();
        if (buffer != 0) {
          try { AL10.alSourceStop(source); AL10.alSourceUnqueueBuffers(source); } catch (Throwable ignored) {}
          try { AL10.alDeleteBuffers(buffer); } catch (Throwable ignored) {}
        }
      }

      int buffer = AL10.alGenBuffers();
      ByteBuffer data = BufferUtils.createByteBuffer(pcm.length);
      data.put(pcm).flip();
      AL10.alBufferData(buffer, AL_FORMAT_MONO16, data, 48000);
      // Volume is clamped to 0.25..4, boosted by 1.25 and capped at 4: 1.0 gives 1.25, 0 gives
      // 0.3125, and 3.5 gives 4.0.
      float clampedVolume = Math.max(0.25f, Math.min(4.0f, volume));
      AL10.alSourcef(source, AL_GAIN, Math.min(4.0f, clampedVolume * 1.25f));
      AL10.alSourceQueueBuffers(source, buffer);
      queued.offer(buffer);

      // Wait until a few buffers are queued before starting playback.
      if (!primed && queued.size() < 3) {
        return;
      }
      // primed stays set until close, so after the queue drains the source restarts on the next
      // single buffer instead of waiting for three.
      primed = true;
      int state = AL10.alGetSourcei(source, AL_SOURCE_STATE);
      if (state != AL_PLAYING) {
        AL10.alSourcePlay(source);
      }
    } catch (Throwable error) {
      long now = System.currentTimeMillis();
      // Errors are logged at most once per 5000 ms; other failures in that window go unreported.
      if (now - lastErrorLog >= 5000L) {
        System.err.println("[ProximityVoiceChat] falha na reprodução OpenAL: " + error.getClass().getSimpleName());
        lastErrorLog = now;
      }
    }
  }

  public synchronized void close() {
    started = false;
    primed = false;
    try {
      if (source != 0) {
        AL10.alSourceStop(source);
      }
    } catch (Throwable ignored) {}

    // Buffers are unqueued and deleted only after the source is stopped, and the source itself is
    // deleted last.
    while (!queued.isEmpty()) {
      int buffer = queued.poll();
      try {
        if (buffer != 0) {
          AL10.alSourceUnqueueBuffers(source);
          AL10.alDeleteBuffers(buffer);
        }
      } catch (Throwable ignored) {}
    }

    try {
      if (source != 0) {
        AL10.alDeleteSources(source);
      }
    } catch (Throwable ignored) {}
    // Zero makes later play calls return early and lets start generate a new source.
    source = 0;
  }
}
