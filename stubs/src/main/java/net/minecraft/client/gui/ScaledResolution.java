// Stand-in for Minecraft 1.8.9's ScaledResolution: the scaled screen's size.
package net.minecraft.client.gui;

public class ScaledResolution {
  private final int height;

  public ScaledResolution(int height) {
    this.height = height;
  }

  public int func_78328_b() {
    return height;
  }
}
