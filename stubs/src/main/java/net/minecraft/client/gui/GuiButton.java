// Stand-in for Minecraft 1.8.9's GuiButton: drawing records its id, bounds and label.
package net.minecraft.client.gui;

public class GuiButton extends Gui {
  public final int field_146127_k;
  public int x, y, width, height;
  public String field_146126_j;

  public GuiButton(int id, int x, int y, int width, int height, String label) {
    this.field_146127_k = id;
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.field_146126_j = label;
  }

  /**
   * Unlike Minecraft's mousePressed, this ignores enabled and visible.
   */
  public boolean contains(int mouseX, int mouseY) {
    return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
  }

  public void draw() {
    DRAWN.add(String.format("button %d at %d,%d %dx%d \"%s\"", field_146127_k, x, y, width, height, field_146126_j));
  }
}
