// Stand-in for Minecraft 1.8.9's player list on the server.
package net.minecraft.server.management;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.entity.player.EntityPlayerMP;

public class ServerConfigurationManager {
  public final List<EntityPlayerMP> field_72404_b = new CopyOnWriteArrayList<EntityPlayerMP>();

  public EntityPlayerMP func_177451_a(UUID id) {
    for (EntityPlayerMP player : field_72404_b) {
      if (player.func_110124_au().equals(id)) return player;
    }
    return null;
  }
}
