// Stand-in for Minecraft 1.8.9's server side of a player's connection: counts what was sent to a
// player whose client is not this one, so the example host can show it.
package net.minecraft.network;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.entity.player.EntityPlayerMP;

public class NetHandlerPlayServer {
  public final EntityPlayerMP field_147369_b;
  public final Map<String, Integer> received = new TreeMap<String, Integer>();

  public NetHandlerPlayServer(EntityPlayerMP player) {
    field_147369_b = player;
  }

  public synchronized void receive(String messageClass) {
    Integer count = received.get(messageClass);
    received.put(messageClass, count == null ? 1 : count + 1);
  }
}
