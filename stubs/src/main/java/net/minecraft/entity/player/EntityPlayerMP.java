// Stand-in for Minecraft 1.8.9's player on the server: its chat lines are printed.
package net.minecraft.entity.player;

import java.nio.charset.Charset;
import java.util.UUID;

import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;
import net.minecraft.world.World;

public class EntityPlayerMP extends Entity implements ICommandSender {
  private final String name;
  public final MinecraftServer field_71133_b;
  public final NetHandlerPlayServer field_71135_a = new NetHandlerPlayServer(this);

  public EntityPlayerMP(MinecraftServer server, World world, String name) {
    super(world, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(Charset.forName("UTF-8"))));
    this.field_71133_b = server;
    this.name = name;
  }

  public String func_70005_c_() {
    return name;
  }

  /**
   * Prints the line instead of sending a chat packet to the player's client.
   */
  @Override public void func_145747_a(ChatComponentText message) {
    System.out.println("[chat " + name + "] " + message.text);
  }
}
