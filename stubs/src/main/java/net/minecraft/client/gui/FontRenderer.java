// Stand-in for Minecraft 1.8.9's FontRenderer: 6 px a character; each string drawn is recorded.
package net.minecraft.client.gui;

public class FontRenderer {
  public int func_78256_a(String text) {
    return text.length() * 6;
  }

  public int func_175063_a(String text, float x, float y, int color) {
    Gui.DRAWN.add(String.format("text \"%s\" at %d,%d colour %06X", text, (int) x, (int) y, color & 0xFFFFFF));
    return (int) x + func_78256_a(text);
  }
}
