// Stand-in for Minecraft 1.8.9's GuiScreen: a left click on a button calls func_146284_a, key
// code 1 (Escape) closes the screen, and drawing draws the buttons.
package net.minecraft.client.gui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

public class GuiScreen extends Gui {
  public Minecraft field_146297_k;
  public FontRenderer field_146289_q;
  public int field_146294_l, field_146295_m;
  protected List<GuiButton> field_146292_n = new ArrayList<GuiButton>();

  public void setWorldAndResolution(Minecraft mc, int width, int height) {
    field_146297_k = mc;
    field_146289_q = mc.field_71466_p;
    field_146294_l = width;
    field_146295_m = height;
    func_73866_w_();
  }

  public void func_73866_w_() {}

  public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
    for (GuiButton button : field_146292_n) button.draw();
  }

  public void func_146276_q_() {}

  public void func_146281_b() {}

  protected void func_146284_a(GuiButton button) throws IOException {}

  protected void func_73869_a(char typed, int keyCode) throws IOException {
    if (keyCode == 1) field_146297_k.func_147108_a(null);
  }

  protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
    if (mouseButton != 0) return;
    for (GuiButton button : new ArrayList<GuiButton>(field_146292_n)) {
      if (button.contains(mouseX, mouseY)) func_146284_a(button);
    }
  }

  /** The host's mouse: a left click. */
  public void click(int mouseX, int mouseY) throws IOException {
    func_73864_a(mouseX, mouseY, 0);
  }

  /** The host's keyboard: one typed key. */
  public void type(char typed, int keyCode) throws IOException {
    func_73869_a(typed, keyCode);
  }
}
