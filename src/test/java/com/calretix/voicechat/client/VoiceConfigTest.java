/*
 * Checks how saved settings load, reading them back from the settings screen labels. A missing
 * file gives always-on voice, 100 % gain and volume, and a visible HUD. A value that isn't a
 * number reads as 100 %, and a value out of range is clamped to the nearest bound: gain 9 shows
 * 600 % and volume 0.1 shows 25 %.
 */
package com.calretix.voicechat.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calretix.voicechat.HostRun;

import org.junit.Test;

public class VoiceConfigTest {
  private static void assertLabels(String out, String... labels) {
    for (String label : labels) assertTrue(out, out.contains("\"" + label + "\""));
  }

  @Test public void aMissingFileGivesTheDefaults() throws Exception {
    String out = new HostRun().run("key O", "look");
    assertLabels(out, "Ativação: sempre ligado", "Ganho do microfone: 100%", "Volume recebido: 100%", "HUD: visível", "Voz desligada");
  }

  @Test public void savedValuesLoadWithABadNumberAsOneAndOutOfRangeAtTheBound() throws Exception {
    String out = new HostRun().withConfig("pushToTalk=true\nvolume=abc\nmicrophoneGain=9\nshowHud=false\n").run("key O", "look");
    assertLabels(out, "Ativação: apertar para falar", "Ganho do microfone: 600%", "Volume recebido: 100%", "HUD: oculto");
    // With showHud=false, the voice badge text is not drawn at all.
    assertFalse(out, out.contains("Voz desligada"));
    out = new HostRun().withConfig("volume=0.1\n").run("key O", "look");
    assertLabels(out, "Volume recebido: 25%");
  }
}
