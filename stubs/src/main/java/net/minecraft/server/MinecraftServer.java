// Stand-in for Minecraft 1.8.9's integrated server: its players, worlds and commands. Scheduled
// tasks run at once, on the caller's thread.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.command.CommandBase;
import net.minecraft.server.management.ServerConfigurationManager;
import net.minecraft.world.World;

public class MinecraftServer {
  private static MinecraftServer instance;
  private final ServerConfigurationManager players = new ServerConfigurationManager();
  private final Map<Integer, World> worlds = new HashMap<Integer, World>();
  public final Map<String, CommandBase> commands = new TreeMap<String, CommandBase>();

  public MinecraftServer() {
    instance = this;
  }

  public static MinecraftServer func_71276_C() {
    return instance;
  }

  public ServerConfigurationManager func_71203_ab() {
    return players;
  }

  /**
   * Returns nothing, unlike the real server, which returns a future and queues a task that comes
   * from another thread.
   */
  public void func_152344_a(Runnable task) {
    task.run();
  }

  public synchronized World world(int dimension) {
    World world = worlds.get(dimension);
    if (world == null) worlds.put(dimension, world = new World(dimension));
    return world;
  }
}
