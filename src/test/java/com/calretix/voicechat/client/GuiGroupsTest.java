/*
 * Drives the groups screen by clicks at fixed screen points and reads back the text drawn in two
 * colours, FFDD88 for the status line and B8DDE5 for each group's member list. The tests cover
 * each button's feedback, selecting a row, joining a typed name, the channel button and the cap of
 * eight rows with long member lists cut short.
 */
package com.calretix.voicechat.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calretix.voicechat.HostRun;

import java.util.Arrays;

import org.junit.Test;

public class GuiGroupsTest {
  @Test public void groupsScreenButtonsAndRowClickActOnTheServerAndTheChannel() throws Exception {
    // Each look prints what the screen draws, so the colour lists below follow the order of the
    // looks.
    String out = new HostRun().run(
        "key G", "look",
        "click 130 100", "look", // Criar with no name
        "click 250 100", "look", // Entrar with nothing
        "join Alex 10 64 0", "as Alex /voice create Aberto",
        "click 130 124", "look", // Atualizar
        "click 240 170", "look", // row 0
        "click 250 100", "look", // Entrar the selected row
        "click 250 124", "look", // Sair
        "click 120 50", "type 2", "click 120 75", "type x",
        "click 130 100", "look", // Criar Aberto2 with a password
        "click 240 150", "look", // channel
        "esc", "look");
    assertEquals(Arrays.asList(
        "Carregando grupos...",
        "Digite um nome para o grupo.",
        "Selecione ou digite um grupo.",
        "Atualizando lista...",
        "Grupo selecionado: Aberto",
        "Pedido para entrar enviado; canal grupo selecionado.",
        "Pedido para sair enviado; canal proximidade selecionado.",
        "Pedido de criação enviado; canal grupo selecionado.",
        "Falando por proximidade."), HostRun.drawn(out, "FFDD88"));
    // Nothing is listed until Alex creates Aberto. From the Atualizar look on, the lists are Alex,
    // Alex, then "Alex, Player" after Entrar, Alex after Sair, and then two rows, Alex and Player,
    // for each of the two looks after Aberto2 is created.
    assertEquals(Arrays.asList("Alex", "Alex", "Alex, Player", "Alex", "Alex", "Player", "Alex", "Player"), HostRun.drawn(out, "B8DDE5"));
    // The "x" typed into the second field makes Aberto2 a group with a password.
    assertTrue(out, out.contains("text \"Aberto2 [senha]\""));
    assertTrue(out, out.contains("text \"Aberto\" at 119,48"));
    // Nine lines name the screen, one fewer than the ten looks, because the last look comes after
    // esc.
    assertEquals(9, HostRun.lines(out, "screen GuiGroups").size());
    assertTrue(out, out.contains("button 5 at 115,144 250x18 \"Canal atual: proximidade\""));
  }

  /**
   * Clicking row 0 fills in Aberto, and typing 2 turns it into Aberto2, so Entrar joins Bob's
   * group and Player is listed with Bob instead of Alex.
   */
  @Test public void entrarJoinsTheTypedNameOnceItDiffersFromTheClickedRow() throws Exception {
    String out = new HostRun().run(
        "join Alex 10 64 0", "join Bob 20 64 0", "as Alex /voice create Aberto", "as Bob /voice create Aberto2",
        "key G", "click 240 170", "click 120 50", "type 2", "click 250 100", "look");
    assertEquals(Arrays.asList("Alex", "Bob, Player"), HostRun.drawn(out, "B8DDE5"));
  }

  /**
   * Nine groups exist, Longo and G1 to G8, but only eight rows may be drawn. Longo's three members
   * must be cut to "Alexandre_Magno, Player, Bartol...".
   */
  @Test public void atMostEightRowsAndLongMemberListsAreCut() throws Exception {
    String out = new HostRun().run(
        "join Alexandre_Magno 1 64 0", "join Bartolomeu_Dias 2 64 0",
        "as Alexandre_Magno /voice create Longo", "as Bartolomeu_Dias /voice join Longo", "/voice join Longo",
        "join A 0 64 0", "join B 0 64 0", "join C 0 64 0", "join D 0 64 0", "join E 0 64 0", "join F 0 64 0", "join H 0 64 0", "join I 0 64 0",
        "as A /voice create G1", "as B /voice create G2", "as C /voice create G3", "as D /voice create G4",
        "as E /voice create G5", "as F /voice create G6", "as H /voice create G7", "as I /voice create G8",
        "key G", "look");
    assertEquals(8, HostRun.drawn(out, "B8DDE5").size());
    assertTrue(out, HostRun.drawn(out, "B8DDE5").contains("Alexandre_Magno, Player, Bartol..."));
  }
}
