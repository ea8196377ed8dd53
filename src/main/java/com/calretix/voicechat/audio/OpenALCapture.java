/*
 * Captures the default microphone as 48 kHz mono 16-bit PCM through LWJGL's OpenAL capture calls,
 * looked up by reflection on ALC11. start opens and starts the capture device. A daemon thread
 * then polls how many samples are buffered, sleeping 5 ms while fewer than 960 are ready, and
 * otherwise pulls exactly 960 samples into a direct buffer and passes a 1920-byte copy to the
 * listener. stop and the thread's exit path share the instance lock, and the thread only closes
 * the device it opened.
 */
package com.calretix.voicechat.audio;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;

public class OpenALCapture {
  private static final int AL_FORMAT_MONO16 = 0x1101;
  private static final int ALC_CAPTURE_SAMPLES = 0x0312;
  private Object device;
  private volatile boolean running;
  private Thread thread;
  private Method captureStart;
  private Method captureStop;
  private Method captureClose;
  private Method getInteger;
  private Method captureSamples;

  public synchronized boolean start(final AudioCapture.Listener listener) {
    if (running) {
      return true;
    }

    try {
      Class<?> alc11 = Class.forName("org.lwjgl.openal.ALC11");
      // Methods are matched by name and parameter count only, so the first public method with that
      // count is taken.
      Method open = find(alc11, "alcCaptureOpenDevice", 4);
      if (open == null) {
        throw new NoSuchMethodException("alcCaptureOpenDevice/4");
      }
      // After the static receiver come a null device name for the default device, 48000 Hz, mono
      // 16-bit, and a 3840-sample ring, which is 80 ms.
      Object opened = open.invoke(null, null, 48000, AL_FORMAT_MONO16, 3840);
      // A null or numeric 0 handle means no device opened. device is still unset here, so there is
      // nothing to close.
      if (opened == null || (opened instanceof Number && ((Number) opened).longValue() == 0L)) {
        return false;
      }
      device = opened;

      captureStart = find(alc11, "alcCaptureStart", 1);
      captureStop = find(alc11, "alcCaptureStop", 1);
      captureClose = find(alc11, "alcCaptureCloseDevice", 1);
      getInteger = find(alc11, "alcGetInteger", 2);
      captureSamples = findByteBufferCapture(alc11);
      if (captureStart == null || captureStop == null || captureClose == null || getInteger == null || captureSamples == null) {
        throw new NoSuchMethodException("incomplete LWJGL OpenAL PCM capture API");
      }
      captureStart.invoke(null, device);
    } catch (Throwable error) {
      System.err.println("[ProximityVoiceChat] OpenAL PCM microphone unavailable: " + rootCause(error));
      closeDevice();
      return false;
    }

    running = true;
    final Object reading = device;
    thread = new Thread(new Runnable() {
      public void run() {
        final ByteBuffer buffer = BufferUtils.createByteBuffer(1920);
        try {
          while (running && device == reading) {
            // Reading only once 960 samples are waiting keeps every frame a full 20 ms, unlike a
            // partial read.
            int samples = ((Number) getInteger.invoke(null, reading, ALC_CAPTURE_SAMPLES)).intValue();
            if (samples < 960) {
              try {
                Thread.sleep(5L);
              } catch (InterruptedException interrupted) {
                // Restores the interrupt flag and leaves the loop, so the finally block closes the
                // device.
                Thread.currentThread().interrupt();
                break;
              }
              continue;
            }

            // clear and rewind put the position at 0 around the native fill, so get copies all
            // 1920 bytes (960 samples at 2 bytes each).
            buffer.clear();
            captureSamples.invoke(null, reading, buffer, 960);
            byte[] frame = new byte[1920];
            buffer.rewind();
            buffer.get(frame);
            listener.onFrame(frame);
          }
        } catch (Throwable error) {
          System.err.println("[ProximityVoiceChat] OpenAL PCM microphone read failed: " + rootCause(error));
        } finally {
          // A new start may have replaced the device this thread read from; that one is left
          // running.
          synchronized (OpenALCapture.this) {
            if (device == reading) {
              stop();
            }
          }
        }
      }
    }, "pvc-openal-microphone");
    thread.setDaemon(true);
    thread.start();
    return true;
  }

  public synchronized void stop() {
    running = false;
    closeDevice();
    thread = null;
  }

  private synchronized void closeDevice() {
    if (device != null) {
      try {
        if (captureStop != null) {
          captureStop.invoke(null, device);
        }
      } catch (Throwable ignored) {
      }
      try {
        if (captureClose != null) {
          captureClose.invoke(null, device);
        }
      } catch (Throwable ignored) {
      }
      device = null;
    }
  }

  /**
   * Picks the three-parameter alcCaptureSamples overload whose second parameter accepts a
   * ByteBuffer.
   */
  private static Method findByteBufferCapture(Class<?> type) {
    for (Method method : type.getMethods()) {
      Class<?>[] params = method.getParameterTypes();
      if (method.getName().equals("alcCaptureSamples") && params.length == 3 && params[1].isAssignableFrom(ByteBuffer.class)) {
        return method;
      }
    }
    return null;
  }

  private static Method find(Class<?> type, String name, int parameterCount) {
    for (Method method : type.getMethods()) {
      if (method.getName().equals(name) && method.getParameterTypes().length == parameterCount) {
        return method;
      }
    }
    return null;
  }

  private static String rootCause(Throwable error) {
    Throwable current = error;
    while (current.getCause() != null) {
      current = current.getCause();
    }
    return current.toString();
  }
}
