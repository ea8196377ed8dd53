/*
 * Writes an oversized group list with toBytes on a Netty buffer and reads it back with fromBytes.
 * The caps must cut 40 entries to 32, 70 members to 64, and a 40-character name of é to 32
 * characters, while the locked flag survives.
 */
package com.calretix.voicechat.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class GroupListMessageTest {
  @Test public void layoutCapsAt32Groups64MembersAnd64ByteStrings() {
    List<String> members = new ArrayList<String>(Collections.nCopies(70, "Alex"));
    List<GroupListMessage.Entry> entries = new ArrayList<GroupListMessage.Entry>();
    entries.add(new GroupListMessage.Entry(new String(new char[40]).replace('\0', '\u00e9'), true, members));
    for (int i = 1; i < 40; i++) entries.add(new GroupListMessage.Entry("G" + i, false, Collections.<String>emptyList()));
    ByteBuf buf = Unpooled.buffer();
    new GroupListMessage(entries).toBytes(buf);
    GroupListMessage read = new GroupListMessage();
    read.fromBytes(buf);
    assertEquals(32, read.getEntries().size());
    GroupListMessage.Entry first = read.getEntries().get(0);
    // Each é takes two bytes, so the 64-byte cap leaves 32 of the 40.
    assertEquals(new String(new char[32]).replace('\0', '\u00e9'), first.name);
    assertTrue(first.locked);
    assertEquals(64, first.members.size());
    assertEquals("G31", read.getEntries().get(31).name);
    // No bytes left unread means the reader consumes exactly what the writer wrote, even after
    // entries and members were dropped.
    assertEquals(0, buf.readableBytes());
  }
}
