// Stand-in for Minecraft 1.8.9's client: the game folder, the local player, the font and the open
// screen. Scheduled tasks run at once, on the caller's thread.
package net.minecraft.client;

import java.io.File;

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;

public class Minecraft {
  /** The scaled screen, large enough for the mod's screens. */
  public static final int WIDTH = 480, HEIGHT = 400;
  private static Minecraft instance;
  public final File field_71412_D;
  public EntityPlayerSP field_71439_g;
  public FontRenderer field_71466_p = new FontRenderer();
  public GuiScreen currentScreen;

  public Minecraft(File gameDir) {
    field_71412_D = gameDir;
    instance = this;
  }

  public static Minecraft func_71410_x() {
    return instance;
  }

  public void func_147108_a(GuiScreen screen) {
    if (currentScreen != null) currentScreen.func_146281_b();
    currentScreen = screen;
    if (screen != null) screen.setWorldAndResolution(this, WIDTH, HEIGHT);
  }

  public void func_152344_a(Runnable task) {
    task.run();
  }
}
