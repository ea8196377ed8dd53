/*
 * Exercises client audio in one in-process game that all tests here share: a 30-second square-wave
 * microphone file, a speaker file, Alex ten blocks away, and voice switched on by key M once
 * before any test. Settings a test changes, such as gain or channel, and the static ClientAudio
 * queue stay in effect for the other tests in this class. The tests on normalising, volume and
 * local playback start their own host processes through HostRun.run and read back the samples
 * written to that host's speaker file.
 */
package com.calretix.voicechat.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calretix.voicechat.HostRun;
import com.calretix.voicechat.network.VoiceMessage;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.ExampleHost;

public class ClientAudioTest {
  private static HostRun files;
  private static ExampleHost host;

  /** One game in this JVM, voice on, with Alex 10 blocks away. */
  @BeforeClass public static void voiceOn() throws Exception {
    files = new HostRun();
    // At 96 bytes per millisecond, 30000 ms gives 2,880,000 bytes of amplitude 10000, enough to
    // keep capture fed for the whole class.
    System.setProperty("standin.microphone", files.square("mic.raw", 10000, 30000).getPath());
    System.setProperty("standin.speaker", files.file("speaker.raw").getPath());
    host = new ExampleHost(files.file("run"));
    host.load(Class.forName("com.calretix.voicechat.ProximityVoiceChat"));
    host.run("join Alex 10 64 0");
    host.run("key M");
  }

  /**
   * Sleeps 400 ms so fresh frames can reach the server, then finds Alex in the server's player
   * list and returns the last VoiceMessage sent to him, or null if no player is named Alex.
   */
  private static VoiceMessage lastFrameOfAlex() throws Exception {
    Thread.sleep(400);
    for (EntityPlayerMP player : MinecraftServer.func_71276_C().func_71203_ab().field_72404_b) {
      if (player.func_70005_c_().equals("Alex")) return (VoiceMessage) player.field_71135_a.last.get(VoiceMessage.class);
    }
    return null;
  }

  @Test public void talkingSendsEachFrameWithTheGainClippedOnTheCurrentChannel() throws Exception {
    host.run("key O");
    // Ten steps of 50 % from 100 % reach 600 %; 10000 times 6 is 60000, past the 16-bit range, so
    // every sample must come out clipped to 32767 or -32768.
    for (int i = 0; i < 10; i++) host.run("click 130 158"); // gain 600 %
    host.run("esc");
    VoiceMessage frame = lastFrameOfAlex();
    assertEquals(0, frame.getChannel());
    // One 20 ms frame: 960 samples of two bytes.
    assertEquals(1920, frame.getAudio().length);
    for (short sample : HostRun.samples(frame.getAudio())) assertTrue(sample == 32767 || sample == -32768);
    // After both join Equipe and the channel button on the groups screen is clicked, Alex's frames
    // must carry channel 1 instead of 0.
    host.run("/voice create Equipe");
    host.run("as Alex /voice join Equipe");
    host.run("key G");
    host.run("click 240 150"); // channel: grupo
    host.run("esc");
    assertEquals(1, lastFrameOfAlex().getChannel());
  }

  /**
   * Fills the speaker with twelve silent frames, then enqueues thirty frames whose every sample is
   * i * 256, and checks from the speaker file that only the newest twelve were kept.
   */
  @Test public void atMostTwelveFramesWaitForTheSpeakerAndTheOldestAreDropped() throws Exception {
    File speaker = files.file("speaker.raw");
    long before = speaker.length();
    // Twelve silent frames fill the speaker's 160 ms buffer, so it is still busy with them while
    // thirty numbered frames arrive at once.
    for (int i = 0; i < 12; i++) ClientAudio.enqueue(UUID.randomUUID(), (byte) 0, new byte[1920]);
    Thread.sleep(30);
    for (int i = 1; i <= 30; i++) {
      byte[] frame = new byte[1920];
      for (int j = 0; j < frame.length; j += 2) frame[j + 1] = (byte) i; // sample i * 256
      ClientAudio.enqueue(UUID.randomUUID(), (byte) 0, frame);
    }
    Thread.sleep(1000);
    byte[] played = Files.readAllBytes(speaker.toPath());
    List<Short> heard = new ArrayList<Short>();
    // Steps through the bytes appended since the test began one 1920-byte frame at a time and
    // keeps the first sample of each; silent frames give 0 and are skipped, so heard holds the
    // numbered frames in the order they played.
    for (long at = before; at < played.length; at += 1920) {
      short first = HostRun.samples(Arrays.copyOfRange(played, (int) at, (int) at + 2))[0];
      if (first != 0) heard.add(first);
    }
    List<Short> expected = new ArrayList<Short>();
    // the last twelve, boosted toward 24500, at most 2.5 times
    for (int i = 19; i <= 30; i++) expected.add((short) Math.round(i * 256 * Math.min(2.5F, 24500.0F / (i * 256))));
    // The speaker may have taken one or two before the queue filled.
    assertTrue(heard.toString(), heard.size() <= 14);
    // Only the last twelve heard are compared, so one or two frames taken before the queue filled
    // do not fail the test.
    assertEquals(expected, heard.subList(heard.size() - 12, heard.size()));
  }

  /**
   * Pressing M twice turns voice off and on again; after 200 ms exactly one thread named
   * pvc-speaker must exist.
   */
  @Test public void voiceTurnedOffAndOnAgainLeavesOneSpeakerThread() throws Exception {
    host.run("key M");
    host.run("key M");
    Thread.sleep(200);
    int speakers = 0;
    for (Thread thread : Thread.getAllStackTraces().keySet()) if (thread.getName().equals("pvc-speaker")) speakers++;
    assertEquals(1, speakers);
  }

  /**
   * With volume 2.0, Alex's 4000 tone is boosted by the 2.5 cap to 10000 and doubled to 20000. The
   * 200 ms tone is ten 960-sample frames, and since every sample must be 20000 in size, none of
   * the speaker output can come from the player's own 1000-amplitude microphone.
   */
  @Test public void hearingNormalisesAndScalesByTheReceivedVolumeButNeverTheOwnVoice() throws Exception {
    HostRun run = new HostRun().withConfig("volume=2.0\n");
    run.with("standin.microphone", run.square("mic.raw", 1000, 3000)).with("standin.speaker", run.file("speaker.raw"));
    run.run("join Alex 10 64 0", "key M", "say Alex " + run.square("tone.raw", 4000, 200), "wait 600");
    short[] heard = HostRun.samples(Files.readAllBytes(run.file("speaker.raw").toPath()));
    assertEquals(10 * 960, heard.length);
    for (short sample : heard) assertEquals(20000, Math.abs(sample));
  }

  /**
   * Each 20 ms tone is one frame, so heard[i * 960] is the first sample of frame i. Peak 200 and
   * peak 24000 come back unchanged, 4000 is capped at 2.5 to 10000, and 20000 is raised by 1.225
   * to 24500.
   */
  @Test public void normalisingKeepsNearSilenceAndSmallBoostsAndCapsAtTwoAndAHalf() throws Exception {
    HostRun run = new HostRun();
    run.with("standin.microphone", run.square("mic.raw", 0, 3000)).with("standin.speaker", run.file("speaker.raw"));
    int[] peaks = { 200, 24000, 4000, 20000 };
    String[] lines = new String[peaks.length + 3];
    lines[0] = "join Alex 10 64 0";
    lines[1] = "key M";
    for (int i = 0; i < peaks.length; i++) lines[i + 2] = "say Alex " + run.square("tone" + i + ".raw", peaks[i], 20);
    lines[peaks.length + 2] = "wait 300";
    run.run(lines);
    short[] heard = HostRun.samples(Files.readAllBytes(run.file("speaker.raw").toPath()));
    assertEquals(4 * 960, heard.length);
    int[] expected = { 200, 24000, 10000, 24500 };
    for (int i = 0; i < 4; i++) assertEquals(expected[i], heard[i * 960]);
  }

  /**
   * A volume of 9 must load as 4: the 1000 tone is boosted by 2.5 to 2500 and times 4 gives 10000,
   * where 9 would have given 22500.
   */
  @Test public void theReceivedVolumeIsClampedToFour() throws Exception {
    HostRun run = new HostRun().withConfig("volume=9\n");
    run.with("standin.microphone", run.square("mic.raw", 0, 3000)).with("standin.speaker", run.file("speaker.raw"));
    run.run("join Alex 10 64 0", "key M", "say Alex " + run.square("tone.raw", 1000, 20), "wait 300");
    assertEquals(10000, HostRun.samples(Files.readAllBytes(run.file("speaker.raw").toPath()))[0]);
  }

  /**
   * Turns local test on from the settings screen. While the screen is open, Alex's frame count
   * must not change between the first two looks, and it must grow again once esc closes the
   * screen. Every speaker sample is 0 or 10000, which is the 4000 microphone boosted by the 2.5
   * cap.
   */
  @Test public void localTestPlaysTheMicrophoneInsteadOfSendingItUntilTheScreenCloses() throws Exception {
    HostRun run = new HostRun();
    run.with("standin.microphone", run.square("mic.raw", 4000, 300)).with("standin.speaker", run.file("speaker.raw"));
    String out = run.run("join Alex 10 64 0", "key M", "key O", "click 130 230", "wait 300", "look", "wait 400", "look", "esc", "wait 600", "look");
    List<Integer> frames = HostRun.frames(out, "Alex");
    assertEquals(frames.get(0), frames.get(1));
    assertTrue(out, frames.get(2) > frames.get(1));
    assertTrue(out, out.contains("text \"Transmitindo\" at 10,375"));
    int loud = 0;
    for (short sample : HostRun.samples(Files.readAllBytes(run.file("speaker.raw").toPath()))) {
      assertTrue(sample == 0 || Math.abs(sample) == 10000);
      if (sample != 0) loud++;
    }
    assertTrue(loud > 0);
  }
}
