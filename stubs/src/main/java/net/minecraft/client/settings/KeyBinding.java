// Stand-in for Minecraft 1.8.9's KeyBinding: each press of its key counts once for func_151468_f,
// and func_151470_d is true while the key is held.
package net.minecraft.client.settings;

public class KeyBinding {
  public final String description, category;
  public final int keyCode;
  private int presses;
  private boolean down;

  public KeyBinding(String description, int keyCode, String category) {
    this.description = description;
    this.keyCode = keyCode;
    this.category = category;
  }

  public synchronized boolean func_151468_f() {
    if (presses == 0) return false;
    presses--;
    return true;
  }

  public boolean func_151470_d() {
    return down;
  }

  public synchronized void setDown(boolean value) {
    if (value) presses++;
    down = value;
  }
}
