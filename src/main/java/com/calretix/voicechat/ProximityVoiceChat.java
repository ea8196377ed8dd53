/*
 * Entry point of a Forge mod for Minecraft 1.8.9. During pre-initialization it opens one named
 * network channel and registers seven message bindings under fixed numeric ids. It then hands each
 * lifecycle event to a proxy chosen by side, so the proxy's preInit already sees a registered
 * channel.
 */
package com.calretix.voicechat;

import com.calretix.voicechat.client.ClientGroups;
import com.calretix.voicechat.network.GroupCreateMessage;
import com.calretix.voicechat.network.GroupJoinMessage;
import com.calretix.voicechat.network.GroupLeaveMessage;
import com.calretix.voicechat.network.GroupListMessage;
import com.calretix.voicechat.network.VoiceMessage;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

@Mod(
  modid = ProximityVoiceChat.MODID,
  name = ProximityVoiceChat.NAME,
  version = ProximityVoiceChat.VERSION,
  acceptedMinecraftVersions = "[1.8.9]"
)
public class ProximityVoiceChat {
  public static final String MODID = "proximityvoicechat";
  public static final String NAME = "Proximity Voice Chat";
  public static final String VERSION = "0.1.0-alpha";
  public static final int PROXIMITY_BLOCKS = 32;

  /**
   * Forge fills this in with ClientProxy on a client and CommonProxy on a dedicated server.
   */
  @SidedProxy(
    clientSide = "com.calretix.voicechat.client.ClientProxy",
    serverSide = "com.calretix.voicechat.CommonProxy"
  )
  public static CommonProxy proxy;

  /**
   * Null until preInit assigns it, so any send made before then throws a NullPointerException.
   */
  public static SimpleNetworkWrapper NETWORK;

  @Mod.EventHandler
  public void preInit(FMLPreInitializationEvent event) {
    NETWORK = NetworkRegistry.INSTANCE.newSimpleChannel(MODID);
    // Ids 0 and 1 bind the same voice message class to a handler on each side. Both ends run this
    // code, so an id must keep meaning the same class and side on client and server.
    NETWORK.registerMessage(VoiceMessage.ClientHandler.class, VoiceMessage.class, 0, Side.CLIENT);
    NETWORK.registerMessage(VoiceMessage.ServerHandler.class, VoiceMessage.class, 1, Side.SERVER);
    NETWORK.registerMessage(GroupCreateMessage.ServerHandler.class, GroupCreateMessage.class, 2, Side.SERVER);
    NETWORK.registerMessage(GroupJoinMessage.ServerHandler.class, GroupJoinMessage.class, 3, Side.SERVER);
    NETWORK.registerMessage(GroupLeaveMessage.ServerHandler.class, GroupLeaveMessage.class, 4, Side.SERVER);
    // The list request (5) is handled on the server, and its reply, the list itself (6), is
    // handled on the client.
    NETWORK.registerMessage(GroupListMessage.RequestHandler.class, GroupListMessage.Request.class, 5, Side.SERVER);
    NETWORK.registerMessage(ClientGroups.Handler.class, GroupListMessage.class, 6, Side.CLIENT);
    proxy.preInit(event);
  }

  @Mod.EventHandler
  public void init(FMLInitializationEvent event) {
    proxy.init(event);
  }

  @Mod.EventHandler
  public void serverStarting(FMLServerStartingEvent event) {
    proxy.serverStarting(event);
  }
}
