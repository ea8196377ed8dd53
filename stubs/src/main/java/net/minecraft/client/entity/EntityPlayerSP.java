// Stand-in for Minecraft 1.8.9's local player on the client.
package net.minecraft.client.entity;

import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

public class EntityPlayerSP extends Entity {
  public EntityPlayerSP(World world, UUID id) {
    super(world, id);
  }
}
