// Stand-in for a sound card, as a Java Sound mixer provider. It lists one mixer only when a file
// is set: -Dstandin.microphone=FILE gives a TargetDataLine that reads FILE as raw 48 kHz 16-bit
// mono signed little-endian PCM at the pace a real microphone delivers it, then silence at the
// same pace until it is closed; -Dstandin.speaker=FILE gives a SourceDataLine that appends all
// that is written to it to FILE, taking it at the pace a real speaker plays it once its buffer is
// full. With neither set, Java Sound lists no device.
package standin;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;
import javax.sound.sampled.spi.MixerProvider;

public class SoundCard extends MixerProvider {
  static final AudioFormat FORMAT = new AudioFormat(48000.0F, 16, 1, true, false);
  static final Mixer.Info INFO = new Mixer.Info("Stand-in sound card", "standin", "files as microphone and speaker", "1") {};

  @Override public Mixer.Info[] getMixerInfo() {
    return file(TargetDataLine.class) == null && file(SourceDataLine.class) == null ? new Mixer.Info[0] : new Mixer.Info[] { INFO };
  }

  @Override public Mixer getMixer(Mixer.Info info) {
    if (info != INFO || getMixerInfo().length == 0) throw new IllegalArgumentException("not this provider's mixer");
    return new Card();
  }

  /** The file set for the microphone (TargetDataLine) or the speaker (SourceDataLine), or null. */
  static String file(Class<?> lineClass) {
    return System.getProperty(lineClass == TargetDataLine.class ? "standin.microphone" : "standin.speaker");
  }

  static final class Card implements Mixer {
    @Override public Mixer.Info getMixerInfo() { return INFO; }
    @Override public Line.Info[] getSourceLineInfo() { return infos(SourceDataLine.class); }
    @Override public Line.Info[] getTargetLineInfo() { return infos(TargetDataLine.class); }
    @Override public Line.Info[] getSourceLineInfo(Line.Info info) { return getSourceLineInfo(); }
    @Override public Line.Info[] getTargetLineInfo(Line.Info info) { return getTargetLineInfo(); }
    @Override public boolean isLineSupported(Line.Info info) { return own(info) != null; }
    @Override public int getMaxLines(Line.Info info) { return isLineSupported(info) ? 1 : 0; }
    @Override public Line[] getSourceLines() { return new Line[0]; }
    @Override public Line[] getTargetLines() { return new Line[0]; }
    @Override public void synchronize(Line[] lines, boolean maintainSync) {}
    @Override public void unsynchronize(Line[] lines) {}
    @Override public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }
    @Override public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
    @Override public void open() {}
    @Override public void close() {}
    @Override public boolean isOpen() { return true; }
    @Override public Control[] getControls() { return new Control[0]; }
    @Override public boolean isControlSupported(Control.Type type) { return false; }
    @Override public Control getControl(Control.Type type) { throw new IllegalArgumentException("no controls"); }
    @Override public void addLineListener(LineListener listener) {}
    @Override public void removeLineListener(LineListener listener) {}

    private static Line.Info[] infos(Class<?> lineClass) {
      return file(lineClass) == null ? new Line.Info[0] : new Line.Info[] { new DataLine.Info(lineClass, FORMAT) };
    }

    @Override public Line getLine(Line.Info info) {
      DataLine.Info own = own(info);
      if (own == null) throw new IllegalArgumentException("unsupported line " + info);
      return new FileLine(own);
    }

    private static DataLine.Info own(Line.Info info) {
      for (Line.Info own : infos(info.getLineClass() == SourceDataLine.class ? SourceDataLine.class : TargetDataLine.class)) {
        if (info.matches(own)) return (DataLine.Info) own;
      }
      return null;
    }
  }

  /** A microphone or a speaker line on a file. */
  static final class FileLine implements TargetDataLine, SourceDataLine {
    private final DataLine.Info info;
    private final boolean microphone;
    private InputStream in;
    private OutputStream out;
    private volatile boolean open;
    private long startedAt;
    private long delivered;
    private int bufferSize;

    FileLine(DataLine.Info info) {
      this.info = info;
      this.microphone = info.getLineClass() == TargetDataLine.class;
    }

    @Override public synchronized void open(AudioFormat format, int bufferSize) throws LineUnavailableException {
      if (!format.matches(FORMAT)) throw new IllegalArgumentException("unsupported format " + format);
      try {
        if (microphone) in = new FileInputStream(file(TargetDataLine.class));
        else out = new FileOutputStream(file(SourceDataLine.class), true);
      } catch (IOException e) {
        throw new LineUnavailableException(e.toString());
      }
      startedAt = System.nanoTime();
      delivered = 0;
      this.bufferSize = bufferSize;
      open = true;
    }

    @Override public void open(AudioFormat format) throws LineUnavailableException { open(format, 15360); }
    @Override public void open() throws LineUnavailableException { open(FORMAT); }

    /** Waits until the given time in nanoseconds, or until the line closes. */
    private void waitUntil(long due) {
      try {
        for (long wait; open && (wait = due - System.nanoTime()) > 0;) Thread.sleep(Math.max(1, wait / 1000000L));
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }

    /** Gives len bytes once a real microphone would have them: 96 bytes a millisecond. */
    @Override public int read(byte[] b, int off, int len) {
      waitUntil(startedAt + (delivered + len) * 1000000L / 96);
      synchronized (this) {
        if (!open) return 0;
        int n = 0;
        try {
          for (int r; n < len && (r = in.read(b, off + n, len - n)) > 0;) n += r;
        } catch (IOException e) {
          n = 0;
        }
        java.util.Arrays.fill(b, off + n, off + len, (byte) 0);
        delivered += len;
        return len;
      }
    }

    /** Plays 96 bytes a millisecond from the first write on, and waits while the buffer is full. */
    @Override public int write(byte[] b, int off, int len) {
      long now = System.nanoTime();
      // A line that ran dry starts playing again now.
      if (startedAt + delivered * 1000000L / 96 < now) {
        startedAt = now;
        delivered = 0;
      }
      delivered += len;
      waitUntil(startedAt + (delivered - bufferSize) * 1000000L / 96);
      return append(b, off, len);
    }

    private synchronized int append(byte[] b, int off, int len) {
      if (!open) return 0;
      try {
        out.write(b, off, len);
        out.flush();
      } catch (IOException e) {
        return 0;
      }
      return len;
    }

    @Override public synchronized void close() {
      open = false;
      try {
        if (in != null) in.close();
        if (out != null) out.close();
      } catch (IOException ignored) {}
      in = null;
      out = null;
    }

    @Override public boolean isOpen() { return open; }
    @Override public Line.Info getLineInfo() { return info; }
    @Override public AudioFormat getFormat() { return FORMAT; }
    @Override public void start() {}
    @Override public void stop() {}
    @Override public void drain() {}
    @Override public void flush() {}
    @Override public boolean isRunning() { return open; }
    @Override public boolean isActive() { return open; }
    @Override public int getBufferSize() { return bufferSize; }
    @Override public int available() { return 0; }
    @Override public int getFramePosition() { return (int) getLongFramePosition(); }
    @Override public long getLongFramePosition() { return delivered / 2; }
    @Override public long getMicrosecondPosition() { return delivered * 1000 / 96; }
    @Override public float getLevel() { return javax.sound.sampled.AudioSystem.NOT_SPECIFIED; }
    @Override public Control[] getControls() { return new Control[0]; }
    @Override public boolean isControlSupported(Control.Type type) { return false; }
    @Override public Control getControl(Control.Type type) { throw new IllegalArgumentException("no controls"); }
    @Override public void addLineListener(LineListener listener) {}
    @Override public void removeLineListener(LineListener listener) {}
  }
}
