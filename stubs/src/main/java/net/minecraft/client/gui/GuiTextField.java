// Stand-in for Minecraft 1.8.9's GuiTextField: takes focus on a click inside it and, while
// focused, printable characters up to its max length and backspace (key code 14).
package net.minecraft.client.gui;

public class GuiTextField extends Gui {
  private final FontRenderer font;
  private final int x, y, width, height;
  private String text = "";
  private int maxLength = 32;
  private boolean focused;

  public GuiTextField(int id, FontRenderer font, int x, int y, int width, int height) {
    this.font = font;
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public void func_146203_f(int length) {
    maxLength = length;
    func_146180_a(text);
  }

  /**
   * Ignored, unlike Minecraft, which then draws a background.
   */
  public void func_146185_a(boolean background) {}

  public String func_146179_b() {
    return text;
  }

  public void func_146180_a(String value) {
    text = value.length() > maxLength ? value.substring(0, maxLength) : value;
  }

  public void func_146192_a(int mouseX, int mouseY, int button) {
    focused = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
  }

  public boolean func_146201_a(char typed, int keyCode) {
    if (!focused) return false;
    // Deletes the last character; Minecraft deletes at its cursor.
    if (keyCode == 14) {
      if (text.length() > 0) text = text.substring(0, text.length() - 1);
      return true;
    }
    if (typed < ' ' || typed == 127 || typed == '\u00a7') return false;
    if (text.length() < maxLength) text += typed;
    return true;
  }

  public void func_146194_f() {
    // The underscore never blinks here.
    font.func_175063_a(text + (focused ? "_" : ""), x + 4, y + (height - 8) / 2, 0xE0E0E0);
  }
}
