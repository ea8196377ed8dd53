package com.calretix.voicechat.audio;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.TargetDataLine;

/**
 * Java Sound microphone capture, the first backend ClientAudio tries. Reads 48 kHz mono 16-bit
 * signed little-endian PCM and hands it on in 20 ms frames.
 */
public class AudioCapture {
  private static final AudioFormat FORMAT = new AudioFormat(48000.0F, 16, 1, true, false);
  private volatile boolean running;
  private TargetDataLine line;

  /**
   * Receives each captured frame on the capture thread.
   */
  public interface Listener {
    void onFrame(byte[] frame);
  }

  public synchronized boolean start(final Listener listener) {
    if (running) {
      return true;
    }

    try {
      line = (TargetDataLine) AudioSystem.getLine(new DataLine.Info(TargetDataLine.class, FORMAT));
      // 7680 bytes of buffer is 80 ms, as in the other backends.
      line.open(FORMAT, 7680);
      line.start();
    } catch (Throwable error) {
      System.err.println("[ProximityVoiceChat] Java Sound microphone unavailable: " + error);
      closeLine();
      return false;
    }

    running = true;
    final TargetDataLine reading = line;
    Thread thread = new Thread(new Runnable() {
      public void run() {
        // 1920 bytes is 960 samples, or 20 ms at 48 kHz.
        byte[] buffer = new byte[1920];
        try {
          while (running && reading.isOpen()) {
            int read = reading.read(buffer, 0, buffer.length);
            if (read > 0) {
              // A fresh array for each frame, because the listener may keep it.
              byte[] frame = new byte[read];
              System.arraycopy(buffer, 0, frame, 0, read);
              listener.onFrame(frame);
            }
          }
        } catch (Throwable error) {
          System.err.println("[ProximityVoiceChat] Java Sound microphone read failed: " + error);
        } finally {
          // Only the line this thread read from is stopped, so a capture started since is left
          // running.
          stop(reading);
        }
      }
    }, "pvc-microphone");
    thread.setDaemon(true);
    thread.start();
    return true;
  }

  public synchronized void stop() {
    stop(line);
  }

  private synchronized void stop(TargetDataLine which) {
    if (which != line) {
      return;
    }
    running = false;
    closeLine();
  }

  private synchronized void closeLine() {
    if (line != null) {
      try {
        line.stop();
      } catch (Throwable ignored) {
      }
      try {
        line.close();
      } catch (Throwable ignored) {
      }
      line = null;
    }
  }
}
