// Stand-in for Forge's NetworkRegistry: hands out named channels.
package net.minecraftforge.fml.common.network;

import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;

public class NetworkRegistry {
  public static final NetworkRegistry INSTANCE = new NetworkRegistry();
  /**
   * Absent from Forge; the host looks channels up here.
   */
  public static final java.util.Map<String, SimpleNetworkWrapper> CHANNELS = new java.util.LinkedHashMap<String, SimpleNetworkWrapper>();

  public SimpleNetworkWrapper newSimpleChannel(String name) {
    SimpleNetworkWrapper channel = new SimpleNetworkWrapper(name);
    CHANNELS.put(name, channel);
    return channel;
  }
}
