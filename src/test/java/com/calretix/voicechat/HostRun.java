package com.calretix.voicechat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

/**
 * Runs the example host in a JVM and folder of its own, types the given lines and keeps what it
 * printed, so each test starts from a fresh game.
 */
public final class HostRun {
  public final File dir;
  private final List<String> options = new ArrayList<String>();

  public HostRun() throws Exception {
    dir = Files.createTempDirectory("pvc").toFile();
  }

  /** A system property for the host, such as standin.microphone. */
  public HostRun with(String property, File value) {
    options.add("-D" + property + "=" + value.getAbsolutePath());
    return this;
  }

  public File file(String name) {
    return new File(dir, name);
  }

  public String run(String... lines) throws Exception {
    List<String> command = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"))));
    command.addAll(options);
    command.add("standin.ExampleHost");
    Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
    OutputStream in = process.getOutputStream();
    for (String line : lines) in.write((line + "\n").getBytes("UTF-8"));
    in.close();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    InputStream printed = process.getInputStream();
    byte[] buffer = new byte[8192];
    for (int n; (n = printed.read(buffer)) > 0;) out.write(buffer, 0, n);
    process.waitFor(60, TimeUnit.SECONDS);
    return out.toString("UTF-8");
  }

  /** The printed lines that contain the given text, in order. */
  public static List<String> lines(String out, String text) {
    List<String> found = new ArrayList<String>();
    for (String line : out.split("\n")) {
      if (line.contains(text)) found.add(line);
    }
    return found;
  }

  /** How many voice frames the player had received at each look. */
  public static List<Integer> frames(String out, String player) {
    List<Integer> found = new ArrayList<Integer>();
    for (String line : lines(out, player + " received {")) {
      int at = line.indexOf("VoiceMessage=");
      found.add(at < 0 ? 0 : Integer.parseInt(line.substring(at + 13).replaceAll("[,}].*", "")));
    }
    return found;
  }

  /** The 16-bit samples of raw little-endian PCM. */
  public static short[] samples(byte[] pcm) {
    short[] samples = new short[pcm.length / 2];
    for (int i = 0; i < samples.length; i++) samples[i] = (short) ((pcm[2 * i] & 255) | (pcm[2 * i + 1] << 8));
    return samples;
  }

  /** The strings drawn in the given colour (six hex digits), in order. */
  public static List<String> drawn(String out, String colour) {
    List<String> found = new ArrayList<String>();
    for (String line : lines(out, " colour " + colour)) {
      if (line.startsWith("text \"")) found.add(line.substring(6, line.lastIndexOf("\" at ")));
    }
    return found;
  }

  /** Writes a 500 Hz square wave of the given amplitude as raw 48 kHz 16-bit mono PCM. */
  public File square(String name, int amplitude, int millis) throws Exception {
    byte[] pcm = new byte[millis * 96];
    for (int i = 0; i < pcm.length; i += 2) {
      int sample = (i / 2) % 96 < 48 ? amplitude : -amplitude;
      pcm[i] = (byte) sample;
      pcm[i + 1] = (byte) (sample >> 8);
    }
    File file = file(name);
    Files.write(file.toPath(), pcm);
    return file;
  }

  /** Writes config/proximityvoicechat.properties under the game folder before the host starts. */
  public HostRun withConfig(String text) throws Exception {
    File config = file("run/config/proximityvoicechat.properties");
    config.getParentFile().mkdirs();
    Files.write(config.toPath(), text.getBytes("UTF-8"));
    return this;
  }

  /** The saved config/proximityvoicechat.properties under the game folder. */
  public Properties config() throws Exception {
    Properties p = new Properties();
    InputStream in = new FileInputStream(file("run/config/proximityvoicechat.properties"));
    try { p.load(in); } finally { in.close(); }
    return p;
  }
}
