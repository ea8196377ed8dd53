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

  /** The saved config/proximityvoicechat.properties under the game folder. */
  public Properties config() throws Exception {
    Properties p = new Properties();
    InputStream in = new FileInputStream(file("run/config/proximityvoicechat.properties"));
    try { p.load(in); } finally { in.close(); }
    return p;
  }
}
