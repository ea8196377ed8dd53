/*
 * Checks the client keys through host processes and one in-process host: M turns voice on and off,
 * V sends only while held under push-to-talk, P flips push-to-talk and saves it, and leaving the
 * world stops capture.
 */
package com.calretix.voicechat.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calretix.voicechat.HostRun;

import java.util.List;

import org.junit.Test;

import standin.ExampleHost;

public class ClientProxyTest {
  @Test public void mTurnsVoiceOnAndOffAndVSendsOnlyWhileHeldUnderPushToTalk() throws Exception {
    HostRun host = new HostRun().withConfig("pushToTalk=true\n");
    host.with("standin.microphone", host.square("mic.raw", 1000, 3000));
    // Four looks: after M with V not held, Alex has received nothing; after holding V, frames have
    // arrived; after V is released the count stays the same; after M again the badge reads off.
    String out = host.run("join Alex 10 64 0", "key M", "wait 300", "look", "hold V", "wait 500", "release V", "wait 100", "look", "wait 300", "look", "key M", "look");
    List<String> received = HostRun.lines(out, "Alex received");
    assertEquals("Alex received {}", received.get(0));
    assertTrue(out, received.get(1).startsWith("Alex received {VoiceMessage="));
    assertEquals(received.get(1), received.get(2));
    // Index 3 is the fourth badge line, drawn by the look after M is pressed the second time.
    assertTrue(out, HostRun.lines(out, "at 10,375").get(3).contains("\"Voz desligada\""));
  }

  @Test public void pFlipsTheCurrentPushToTalkSettingAndSavesIt() throws Exception {
    HostRun host = new HostRun().withConfig("pushToTalk=true\n");
    host.with("standin.microphone", host.square("mic.raw", 1000, 3000));
    // The file says push-to-talk, and P flips it, so frames reach Alex without V being held and
    // the saved value becomes false.
    String out = host.run("join Alex 10 64 0", "key P", "key M", "wait 600", "look");
    assertTrue(out, HostRun.lines(out, "Alex received").get(0).startsWith("Alex received {VoiceMessage="));
    assertEquals("false", host.config().getProperty("pushToTalk"));
  }

  /**
   * Runs in this JVM so ClientAudio can be read directly: one tick after M capture is active, and
   * quitting the world must stop it.
   */
  @Test public void leavingTheWorldStopsCaptureOnTheNextTick() throws Exception {
    HostRun files = new HostRun();
    System.setProperty("standin.microphone", files.square("mic.raw", 1000, 3000).getPath());
    ExampleHost host = new ExampleHost(files.file("run"));
    host.load(Class.forName("com.calretix.voicechat.ProximityVoiceChat"));
    host.run("key M");
    host.tick();
    assertTrue(ClientAudio.isActive());
    host.quit();
    assertFalse(ClientAudio.isActive());
  }
}
