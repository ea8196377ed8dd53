/*
 * Loads the mod in a fresh host process with no typed input, then checks the printed log for four
 * things: the load line, a network message for each expected id and direction, five keys in the
 * mod's key category, and the two event listeners and /voice command.
 */
package com.calretix.voicechat;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ProximityVoiceChatTest {
  @Test public void loadingOpensTheChannelAndRegistersKeysHandlersAndCommand() throws Exception {
    String out = new HostRun().run();
    assertTrue(out, out.contains("loaded Proximity Voice Chat 0.1.0-alpha (proximityvoicechat)"));
    // The array index is the id each message must be registered under, so the order here fixes ids
    // 0 to 6, from VoiceMessage to CLIENT at 0 up to GroupListMessage to CLIENT at 6.
    String[] messages = { "VoiceMessage to CLIENT", "VoiceMessage to SERVER", "GroupCreateMessage to SERVER", "GroupJoinMessage to SERVER",
        "GroupLeaveMessage to SERVER", "GroupListMessage$Request to SERVER", "GroupListMessage to CLIENT" };
    for (int id = 0; id < messages.length; id++) {
      assertTrue(out, out.contains("message proximityvoicechat " + id + " com.calretix.voicechat.network." + messages[id]));
    }
    String[] keys = { "V talk", "M enable", "P mode", "O settings", "G groups" };
    for (String key : keys) {
      // "V talk" becomes the expected text "key V key.proximityvoicechat.talk
      // key.categories.proximityvoicechat", so each entry gives a key and its name in the mod's
      // category.
      assertTrue(out, out.contains("key " + key.replace(" ", " key.proximityvoicechat.") + " key.categories.proximityvoicechat"));
    }
    assertTrue(out, out.contains("listener com.calretix.voicechat.client.ClientProxy"));
    assertTrue(out, out.contains("listener com.calretix.voicechat.client.VoiceHud"));
    assertTrue(out, out.contains("command /voice"));
  }
}
