/*
 * Checks /voice three ways: by the chat lines a host process prints, by a sender that is not a
 * player in this JVM, and by tab completion. OK and BAD are the only two replies, and BAD covers
 * every kind of refusal.
 */
package com.calretix.voicechat.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.calretix.voicechat.HostRun;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.command.ICommandSender;
import net.minecraft.util.ChatComponentText;

import org.junit.Test;

public class VoiceCommandTest {
  private static final String OK = "\u00a7aVoice: operação concluída.";
  private static final String BAD = "\u00a7cVoice: operação inválida, grupo inexistente, senha incorreta ou nome ocupado.";

  @Test public void voiceCreatesJoinsAndLeavesGroupsAndRefusesInvalidOperations() throws Exception {
    // Traces the group Equipe from start to end. Player creates it with password segredo; Alex is
    // refused with a wrong password or none, then joins with segredo. Both leave, which frees the
    // name. Alex creates "Eq.u!ipe", which becomes Equipe with no password, so Player joins it
    // without one.
    String out = new HostRun().run(
        "/voice",
        "/voice create Equipe segredo",
        "/voice create Outra",
        "join Alex 10 64 0",
        "as Alex /voice create Equipe",
        "as Alex /voice create !!!",
        "as Alex /voice join Equipe errado",
        "as Alex /voice join Nenhum",
        "as Alex /voice join",
        "as Alex /voice join Equipe segredo",
        "/voice leave",
        "as Alex /voice leave",
        "as Alex /voice create Eq.u!ipe",
        "/voice join Equipe");
    assertEquals(Arrays.asList(
        "[chat Player] /voice <create|join|leave> ...",
        "[chat Player] " + OK,
        "[chat Player] " + BAD, // already in a group
        "[chat Alex] " + BAD, // name taken
        "[chat Alex] " + BAD, // only symbols
        "[chat Alex] " + BAD, // wrong password
        "[chat Alex] " + BAD, // no such group
        "[chat Alex] " + BAD, // no name
        "[chat Alex] " + OK,
        "[chat Player] " + OK,
        "[chat Alex] " + OK, // the last member out frees the name
        "[chat Alex] " + OK, // cleaned to Equipe, with no password
        "[chat Player] " + OK), HostRun.lines(out, "[chat "));
  }

  /**
   * func_71519_b must be false for this console sender, and running create anyway only sends back
   * the usage line.
   */
  @Test public void aSenderThatIsNoPlayerGetsTheUsage() {
    final List<String> said = new ArrayList<String>();
    ICommandSender console = new ICommandSender() {
      @Override public void func_145747_a(ChatComponentText message) {
        said.add(message.text);
      }
    };
    VoiceCommand command = new VoiceCommand();
    assertFalse(command.func_71519_b(console));
    command.func_71515_b(console, new String[] { "create", "Equipe" });
    assertEquals(Arrays.asList("/voice <create|join|leave> ..."), said);
  }

  /**
   * After "/voice " all three subcommands are offered, a prefix narrows the list to the matching
   * one, and a second word gets no completions.
   */
  @Test public void tabCompletesOnlyTheFirstWord() throws Exception {
    String out = new HostRun().run("tab /voice ", "tab /voice c", "tab /voice create E");
    assertEquals(Arrays.asList("completions: [create, join, leave]", "completions: [create]", "completions: none"), HostRun.lines(out, "completions: "));
  }
}
