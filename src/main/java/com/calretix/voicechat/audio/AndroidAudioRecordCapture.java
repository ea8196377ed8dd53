/*
 * Captures microphone audio as 48 kHz mono 16-bit PCM through the Android AudioRecord API, reached
 * entirely by reflection, so no Android class is referenced at compile time. start sets up and
 * starts the recorder. A daemon thread then reads chunks and hands copies to the listener until
 * stop clears the recorder, a read fails, or a read returns a negative code. start and stop lock
 * the instance, and the thread compares its own recorder with the current field so a stale thread
 * never tears down a newer recording.
 */
package com.calretix.voicechat.audio;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class AndroidAudioRecordCapture {
  private volatile boolean running;
  private Object recorder;
  private Method readMethod;
  private Method stopMethod;
  private Method releaseMethod;
  private Thread thread;

  /**
   * Returns true if capture is already running or has just begun, and false if the recorder could
   * not be created, initialized or started. The listener is called on the capture thread, not the
   * caller's.
   */
  public synchronized boolean start(final AudioCapture.Listener listener) {
    if (running) {
      return true;
    }

    try {
      Class<?> recorderClass = Class.forName("android.media.AudioRecord");
      Class<?> sourceClass = Class.forName("android.media.MediaRecorder$AudioSource");
      int micSource = sourceClass.getField("MIC").getInt(null);
      int channelConfig = Class.forName("android.media.AudioFormat")
        .getField("CHANNEL_IN_MONO").getInt(null);
      int encoding = Class.forName("android.media.AudioFormat")
        .getField("ENCODING_PCM_16BIT").getInt(null);

      Method getMinBufferSize = recorderClass.getMethod(
        "getMinBufferSize", int.class, int.class, int.class);
      int minimum = (Integer) getMinBufferSize.invoke(null, 48000, channelConfig, encoding);
      // Never below 7680 bytes, which at 2 bytes per sample is 3840 samples, or 80 ms at 48 kHz.
      int bufferSize = Math.max(minimum, 7680);

      Constructor<?> constructor = recorderClass.getConstructor(
        int.class, int.class, int.class, int.class, int.class);
      recorder = constructor.newInstance(micSource, 48000, channelConfig, encoding, bufferSize);

      Method getState = recorderClass.getMethod("getState");
      int initialized = recorderClass.getField("STATE_INITIALIZED").getInt(null);
      if ((Integer) getState.invoke(recorder) != initialized) {
        releaseMethod = recorderClass.getMethod("release");
        releaseMethod.invoke(recorder);
        recorder = null;
        return false;
      }

      Method startRecording = recorderClass.getMethod("startRecording");
      readMethod = recorderClass.getMethod("read", byte[].class, int.class, int.class);
      stopMethod = recorderClass.getMethod("stop");
      releaseMethod = recorderClass.getMethod("release");
      startRecording.invoke(recorder);
    } catch (Throwable error) {
      System.err.println("[ProximityVoiceChat] Android AudioRecord unavailable: " + rootCause(error));
      closeRecorder();
      return false;
    }

    running = true;
    final Object reading = recorder;
    thread = new Thread(new Runnable() {
      public void run() {
        // 1920 bytes is 960 samples, or 20 ms of audio. A read can return fewer, and the frame is
        // then cut to that length.
        byte[] buffer = new byte[1920];
        try {
          while (running && recorder == reading) {
            int read = (Integer) readMethod.invoke(reading, buffer, 0, buffer.length);
            if (read > 0) {
              byte[] frame = new byte[read];
              System.arraycopy(buffer, 0, frame, 0, read);
              listener.onFrame(frame);
            } else if (read < 0) {
              break;
            }
          }
        } catch (Throwable error) {
          System.err.println("[ProximityVoiceChat] Android AudioRecord read failed: " + rootCause(error));
        } finally {
          // Any exit from the loop releases the recorder and clears running, unless a new start
          // has replaced the recorder this thread read from.
          synchronized (AndroidAudioRecordCapture.this) {
            if (recorder == reading) {
              stop();
            }
          }
        }
      }
    }, "pvc-android-microphone");
    thread.setDaemon(true);
    thread.start();
    return true;
  }

  public synchronized void stop() {
    running = false;
    closeRecorder();
    thread = null;
  }

  private synchronized void closeRecorder() {
    if (recorder != null) {
      try {
        if (stopMethod != null) {
          stopMethod.invoke(recorder);
        }
      } catch (Throwable ignored) {
      }
      try {
        if (releaseMethod != null) {
          releaseMethod.invoke(recorder);
        }
      } catch (Throwable ignored) {
      }
      recorder = null;
    }
  }

  /**
   * Reflection wraps failures in InvocationTargetException, so this walks the cause chain and
   * reports the innermost exception instead.
   */
  private static String rootCause(Throwable error) {
    Throwable current = error;
    while (current.getCause() != null) {
      current = current.getCause();
    }
    return current.toString();
  }
}
