// Stand-in for Minecraft 1.8.9's Entity: an id, a world and a position.
package net.minecraft.entity;

import java.util.UUID;

import net.minecraft.world.World;

public class Entity {
  private final UUID id;
  public World field_70170_p;
  public double field_70165_t, field_70163_u, field_70161_v;

  public Entity(World world, UUID id) {
    this.field_70170_p = world;
    this.id = id;
  }

  public UUID func_110124_au() {
    return id;
  }

  /** Squared distance to the other entity. */
  public double func_70068_e(Entity other) {
    double dx = field_70165_t - other.field_70165_t, dy = field_70163_u - other.field_70163_u, dz = field_70161_v - other.field_70161_v;
    return dx * dx + dy * dy + dz * dz;
  }
}
