package com.calretix.voicechat;

import com.calretix.voicechat.server.VoiceCommand;

import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;

/**
 * Work shared by both sides. The client proxy adds keys, config and HUD on top; the /voice
 * command is registered here, on whichever side runs the server.
 */
public class CommonProxy {
  public void preInit(FMLPreInitializationEvent event) {}

  public void init(FMLInitializationEvent event) {}

  public void serverStarting(FMLServerStartingEvent event) {
    event.registerServerCommand(new VoiceCommand());
  }
}
