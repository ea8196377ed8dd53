/*
 * Under push-to-talk, the badge at 10,375 is grey AAAAAA "Voz desligada" before M, yellow FFFF55
 * "Voz ligada" once voice is on, green 55FF55 "Transmitindo" while V is held, and yellow again
 * after V is released.
 */
package com.calretix.voicechat.client;

import static org.junit.Assert.assertEquals;

import com.calretix.voicechat.HostRun;

import java.util.Arrays;

import org.junit.Test;

public class VoiceHudTest {
  @Test public void badgeIsGreyWhenOffYellowWhenOnAndGreenWhileTransmitting() throws Exception {
    HostRun host = new HostRun().withConfig("pushToTalk=true\n");
    host.with("standin.microphone", host.square("mic.raw", 1000, 3000));
    String out = host.run("look", "key M", "look", "hold V", "wait 400", "look", "release V", "wait 500", "look");
    assertEquals(Arrays.asList("text \"Voz desligada\" at 10,375 colour AAAAAA", "text \"Voz ligada\" at 10,375 colour FFFF55",
        "text \"Transmitindo\" at 10,375 colour 55FF55", "text \"Voz ligada\" at 10,375 colour FFFF55"), HostRun.lines(out, "at 10,375"));
  }
}
