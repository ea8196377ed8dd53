/*
 * Clicks the rows of the voice settings screen and checks three things: the labels, the status
 * line drawn in FFDD88 and the saved properties file. It is run once on a host with no microphone,
 * once on a host with a microphone file, and once with gain and volume stepped past their tops.
 */
package com.calretix.voicechat.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calretix.voicechat.HostRun;

import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;

public class GuiVoiceSettingsTest {
  // Rows of the settings screen: microphone, activation, gain, volume, HUD, local test.
  private static final String MIC = "click 130 110", MODE = "click 130 134", GAIN = "click 130 158", VOLUME = "click 130 182", HUD = "click 130 206", TEST = "click 130 230";

  /**
   * With no microphone, the device count is 0, and both the microphone and local test buttons
   * report a failed open. Mode, gain, volume and HUD each change once and are saved straight away;
   * one click takes gain and volume from 100 % to 150 %.
   */
  @Test public void eachButtonAppliesAndSavesAtOnceAndFailsCleanlyWithoutMicrophone() throws Exception {
    HostRun host = new HostRun();
    // The screen is never closed, so the file holds only what each click saved.
    String out = host.run("key O", "look", MIC, "look", MODE, GAIN, VOLUME, HUD, TEST, "look");
    assertEquals(Arrays.asList("Dispositivos de áudio encontrados: 0", "Falha ao abrir o microfone.", "Falha ao abrir o microfone."), HostRun.drawn(out, "FFDD88"));
    for (String label : new String[] { "Ativação: apertar para falar", "Ganho do microfone: 150%", "Volume recebido: 150%", "HUD: oculto", "Teste local: desligado" }) {
      assertTrue(out, out.contains("\"" + label + "\""));
    }
    assertEquals(2, HostRun.lines(out, "\"Voz desligada\"").size());
    // The two other capture backends must also have been tried and logged as unavailable.
    assertTrue(out, out.contains("[ProximityVoiceChat] OpenAL PCM microphone unavailable: "));
    assertTrue(out, out.contains("[ProximityVoiceChat] Android AudioRecord unavailable: "));
    Properties saved = host.config();
    assertEquals("true", saved.getProperty("pushToTalk"));
    assertEquals("1.5", saved.getProperty("microphoneGain"));
    assertEquals("1.5", saved.getProperty("volume"));
    assertEquals("false", saved.getProperty("showHud"));
  }

  /**
   * With a microphone file, the microphone and local test buttons each switch on and then off,
   * with the status line following each click. Neither button writes the file; only closing with
   * esc does.
   */
  @Test public void microphoneAndLocalTestToggleWithADeviceAndCloseSavesAll() throws Exception {
    HostRun host = new HostRun();
    host.with("standin.microphone", host.square("mic.raw", 1000, 100));
    String out = host.run("key O", "look", MIC, "look", MIC, "look", TEST, "look", TEST, "look", "esc");
    assertEquals(Arrays.asList("Dispositivos de áudio encontrados: 1", "Microfone ligado.", "Microfone desligado.",
        "Teste local ligado: você ouve o próprio microfone.", "Teste local desligado."), HostRun.drawn(out, "FFDD88"));
    assertEquals(1, HostRun.lines(out, "\"Teste local: ligado\"").size());
    // Neither button saves; closing the screen does.
    assertEquals("false", host.config().getProperty("pushToTalk"));
  }

  /**
   * Gain rises 50 % per click from 100 %, so ten clicks reach 600 % and the eleventh wraps to 50
   * %. Volume reaches 400 % after six clicks and wraps to 25 % on the seventh. 650 % and 450 %
   * must never appear.
   */
  @Test public void gainAndVolumeWrapPastTheirTops() throws Exception {
    HostRun host = new HostRun();
    String[] lines = new String[20];
    lines[0] = "key O";
    for (int i = 1; i <= 11; i++) lines[i] = GAIN;
    for (int i = 12; i <= 18; i++) lines[i] = VOLUME;
    lines[19] = "look";
    String out = host.run(lines);
    assertTrue(out, out.contains("\"Ganho do microfone: 50%\""));
    assertTrue(out, out.contains("\"Volume recebido: 25%\""));
    assertFalse(out, out.contains("650%") || out.contains("450%"));
    assertEquals("0.5", host.config().getProperty("microphoneGain"));
    assertEquals("0.25", host.config().getProperty("volume"));
  }
}
