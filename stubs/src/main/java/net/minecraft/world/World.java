// Stand-in for Minecraft 1.8.9's World: only its identity matters to the mod.
package net.minecraft.world;

public class World {
  public final int dimension;

  public World(int dimension) {
    this.dimension = dimension;
  }
}
