// Stand-in for Forge's RenderGameOverlayEvent: posted when the host draws the HUD.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.ScaledResolution;

public class RenderGameOverlayEvent {
  public final ElementType type;
  public final ScaledResolution resolution;

  public RenderGameOverlayEvent(ElementType type, ScaledResolution resolution) {
    this.type = type;
    this.resolution = resolution;
  }

  /**
   * Only two of Forge's overlay element types.
   */
  public enum ElementType {
    ALL, HOTBAR
  }

  public static class Post extends RenderGameOverlayEvent {
    public Post(ElementType type, ScaledResolution resolution) {
      super(type, resolution);
    }
  }
}
