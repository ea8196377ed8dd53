// Stand-in for Minecraft 1.8.9's server side of a player's connection: for a player whose client
// is not this one, keeps a count of each message class sent to it and the last one, so that the
// example host can show them.
package net.minecraft.network;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;

public class NetHandlerPlayServer {
  public final EntityPlayerMP field_147369_b;
  public final Map<String, Integer> received = new TreeMap<String, Integer>();
  public final Map<Class<?>, IMessage> last = new HashMap<Class<?>, IMessage>();

  public NetHandlerPlayServer(EntityPlayerMP player) {
    field_147369_b = player;
  }

  public synchronized void receive(IMessage message) {
    Integer count = received.get(message.getClass().getSimpleName());
    received.put(message.getClass().getSimpleName(), count == null ? 1 : count + 1);
    last.put(message.getClass(), message);
  }
}
