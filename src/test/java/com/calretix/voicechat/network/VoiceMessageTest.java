/*
 * Tests VoiceMessage at three levels. A host process checks relay range, worlds and group channel;
 * an in-process server checks how frames sent from a player are handled; a bare buffer checks the
 * wire layout and its 4096-byte audio cap.
 */
package com.calretix.voicechat.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calretix.voicechat.CommonProxy;
import com.calretix.voicechat.HostRun;
import com.calretix.voicechat.ProximityVoiceChat;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

import org.junit.Test;

public class VoiceMessageTest {
  /**
   * Dan at x 32 receives and Bob at x 33 does not, which marks the edge of the 32-block range.
   * Carl at x 5 is in world 1, so he receives nothing at any look. Once the speaker and Bob are in
   * Equipe and the group channel is chosen, Bob's count grows between the last two looks while
   * Alex's stays the same.
   */
  @Test public void relayReachesPlayersWithin32BlocksInTheSameWorldOrTheSpeakersGroup() throws Exception {
    HostRun host = new HostRun();
    host.with("standin.microphone", host.square("mic.raw", 1000, 5000));
    String out = host.run("join Alex 10 64 0", "join Dan 32 64 0", "join Bob 33 64 0", "join Carl 5 64 0 1", "key M", "wait 1000", "look",
        "/voice create Equipe", "as Bob /voice join Equipe", "key G", "click 240 150", "esc", "wait 100", "look", "wait 600", "look");
    assertTrue(out, HostRun.frames(out, "Alex").get(0) > 0);
    assertTrue(out, HostRun.frames(out, "Dan").get(0) > 0);
    assertEquals(Arrays.asList(0, 0, 0), HostRun.frames(out, "Carl"));
    assertEquals(0, (int) HostRun.frames(out, "Bob").get(0));
    assertTrue(out, HostRun.frames(out, "Bob").get(2) > HostRun.frames(out, "Bob").get(1));
    assertEquals(HostRun.frames(out, "Alex").get(1), HostRun.frames(out, "Alex").get(2));
  }

  /**
   * Builds a bare server in this JVM with Alex and Bob and sends three frames as Alex. The first
   * names Bob as its source and the second is an empty frame from Alex; neither may reach anyone.
   * The third, from Alex with effects 7, reaches Bob once and not Alex, with the source kept,
   * effects reset to 0 and the audio unchanged.
   */
  @Test public void spoofedEmptyAndOwnFramesGoNowhereAndEffectsAreReset() throws Exception {
    new Minecraft(new HostRun().dir);
    MinecraftServer server = new MinecraftServer();
    ProximityVoiceChat.proxy = new CommonProxy();
    new ProximityVoiceChat().preInit(new FMLPreInitializationEvent());
    EntityPlayerMP alex = new EntityPlayerMP(server, server.world(0), "Alex");
    EntityPlayerMP bob = new EntityPlayerMP(server, server.world(0), "Bob");
    server.func_71203_ab().field_72404_b.addAll(Arrays.asList(alex, bob));
    byte[] audio = new byte[1920];
    audio[1] = 40;
    ProximityVoiceChat.NETWORK.sendToServerFrom(alex, new VoiceMessage(bob.func_110124_au(), (byte) 0, audio));
    ProximityVoiceChat.NETWORK.sendToServerFrom(alex, new VoiceMessage(alex.func_110124_au(), (byte) 0, new byte[0]));
    assertEquals(Collections.emptyMap(), bob.field_71135_a.received);
    ProximityVoiceChat.NETWORK.sendToServerFrom(alex, new VoiceMessage(alex.func_110124_au(), (byte) 0, (byte) 7, audio));
    assertEquals(Collections.singletonMap("VoiceMessage", 1), bob.field_71135_a.received);
    assertEquals(Collections.emptyMap(), alex.field_71135_a.received);
    VoiceMessage heard = (VoiceMessage) bob.field_71135_a.last.get(VoiceMessage.class);
    assertEquals(alex.func_110124_au(), heard.getSource());
    assertEquals(0, heard.getEffects());
    assertArrayEquals(audio, heard.getAudio());
  }

  @Test public void layoutIsUuidChannelEffectsLengthAudioCappedAt4096() {
    UUID id = UUID.randomUUID();
    ByteBuf buf = Unpooled.buffer();
    new VoiceMessage(id, (byte) 1, (byte) 3, new byte[5000]).toBytes(buf);
    // Two longs for the UUID (16 bytes), one channel byte, one effects byte, a two-byte length,
    // then the 5000 bytes of audio cut to 4096: 4116 bytes in all.
    assertEquals(16 + 1 + 1 + 2 + 4096, buf.readableBytes());
    VoiceMessage read = new VoiceMessage();
    read.fromBytes(buf);
    assertEquals(id, read.getSource());
    assertEquals(1, read.getChannel());
    assertEquals(3, read.getEffects());
    assertEquals(4096, read.getAudio().length);
    // A length over 4096, or over what remains, reads as empty audio.
    for (int length : new int[] { 5000, 101 }) {
      // Each bad buffer holds at most 100 bytes of audio: length 5000 is over the cap, and 101
      // claims one byte more than is there.
      ByteBuf bad = Unpooled.buffer().writeLong(1).writeLong(2).writeByte(0).writeByte(0).writeShort(length).writeBytes(new byte[Math.min(length, 100)]);
      read.fromBytes(bad);
      assertEquals(0, read.getAudio().length);
    }
  }
}
