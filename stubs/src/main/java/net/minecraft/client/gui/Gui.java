// Stand-in for Minecraft 1.8.9's Gui: drawing is recorded as text lines in DRAWN, strings with
// their position and colour, for the example host to print.
package net.minecraft.client.gui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Gui {
  public static final List<String> DRAWN = new CopyOnWriteArrayList<String>();

  public static void func_73734_a(int left, int top, int right, int bottom, int color) {}

  public void func_73732_a(FontRenderer font, String text, int x, int y, int color) {
    font.func_175063_a(text, x - font.func_78256_a(text) / 2, y, color);
  }

  public void func_73731_b(FontRenderer font, String text, int x, int y, int color) {
    font.func_175063_a(text, x, y, color);
  }
}
