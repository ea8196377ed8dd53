// Stand-in for the game that loads the mod, as Forge does: a client with an integrated server,
// world 0 and the local player "Player" at 0 64 0. It loads the mod, then reads typed lines from
// standard input and runs one client tick (end phase) after each. The lines are listed in the
// README; `quit` or the end of input makes the local player leave the world, runs one more tick
// and ends.
package standin;

import com.calretix.voicechat.network.VoiceMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.resources.I18n;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.command.CommandBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;

import org.lwjgl.input.Keyboard;

public class ExampleHost {
  static final String MOD_CLASS = "com.calretix.voicechat.ProximityVoiceChat";
  private final Minecraft mc;
  private final MinecraftServer server = new MinecraftServer();
  private final EntityPlayerMP local;
  private String modid;

  public static void main(String[] args) throws Exception {
    ExampleHost host = new ExampleHost(new File("run"));
    host.load(Class.forName(MOD_CLASS));
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
    for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
      try {
        host.run(line);
      } catch (Exception e) {
        System.out.println("error: " + e);
      }
      host.tick();
    }
    host.quit();
    System.out.println("bye");
  }

  public ExampleHost(File gameDir) {
    gameDir.mkdirs();
    mc = new Minecraft(gameDir);
    local = join("Player", 0, 64, 0, 0);
    // The client player shares the server player's world object and id; in Minecraft the client
    // has a world of its own.
    mc.field_71439_g = new EntityPlayerSP(local.field_70170_p, local.func_110124_au());
  }

  /** Creates the mod, sets its proxies to their client side and fires pre-init, init and server start. */
  public void load(Class<?> modClass) throws Exception {
    Mod mod = modClass.getAnnotation(Mod.class);
    modid = mod.modid();
    I18n.load(modid);
    Object instance = modClass.newInstance();
    for (Field field : modClass.getDeclaredFields()) {
      SidedProxy proxy = field.getAnnotation(SidedProxy.class);
      if (proxy != null) field.set(instance, Class.forName(proxy.clientSide()).newInstance());
    }
    // Forge also fires post-init after init and fires server start only when a world opens; this
    // host does neither.
    for (Object event : new Object[] { new FMLPreInitializationEvent(), new FMLInitializationEvent(), new FMLServerStartingEvent(server) }) {
      for (Method method : modClass.getMethods()) {
        if (method.isAnnotationPresent(Mod.EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) method.invoke(instance, event);
      }
    }
    System.out.println("loaded " + mod.name() + " " + mod.version() + " (" + modid + ")");
    for (SimpleNetworkWrapper channel : NetworkRegistry.CHANNELS.values()) {
      for (SimpleNetworkWrapper.Registration r : channel.registrations) {
        System.out.println("message " + channel.name + " " + r.discriminator + " " + r.type.getName() + " to " + r.side);
      }
    }
    for (String name : server.commands.keySet()) System.out.println("command /" + name);
    for (KeyBinding key : ClientRegistry.KEY_BINDINGS) {
      System.out.println("key " + Keyboard.getKeyName(key.keyCode) + " " + key.description + " " + key.category);
    }
    for (Object listener : MinecraftForge.EVENT_BUS.listeners) System.out.println("listener " + listener.getClass().getName());
  }

  public void tick() {
    MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
  }

  /** The local player leaves the world, and one client tick runs. */
  public void quit() {
    mc.field_71439_g = null;
    server.func_71203_ab().field_72404_b.remove(local);
    tick();
  }

  public void run(String line) throws Exception {
    String[] w = line.split(" ", -1);
    if (line.startsWith("/")) {
      command(local, line);
    } else if (w[0].equals("as")) {
      command(player(w[1]), line.substring(w[0].length() + w[1].length() + 2));
    } else if (w[0].equals("tab")) {
      String[] words = line.substring(5).split(" ", -1);
      List<?> options = server.commands.get(words[0]).func_180525_a(local, Arrays.copyOfRange(words, 1, words.length), null);
      System.out.println("completions: " + (options == null ? "none" : options));
    } else if (w[0].equals("key") || w[0].equals("hold") || w[0].equals("release")) {
      int code = Keyboard.getKeyIndex(w[1].toUpperCase());
      if (!w[0].equals("release")) keyboard(code, true);
      if (!w[0].equals("hold")) keyboard(code, false);
    } else if (w[0].equals("click")) {
      mc.currentScreen.click(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
    } else if (w[0].equals("type")) {
      // Each character arrives with key code 0, where Minecraft passes the pressed key's code.
      for (char c : line.substring(5).toCharArray()) mc.currentScreen.type(c, 0);
    } else if (w[0].equals("esc")) {
      mc.currentScreen.type('\0', 1);
    } else if (w[0].equals("look")) {
      look();
    } else if (w[0].equals("join")) {
      join(w[1], Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), w.length > 5 ? Integer.parseInt(w[5]) : 0);
    } else if (w[0].equals("say")) {
      EntityPlayerMP player = player(w[1]);
      byte[] pcm = Files.readAllBytes(Paths.get(w[2]));
      byte channel = w.length > 3 ? Byte.parseByte(w[3]) : 0;
      for (int i = 0; i < pcm.length; i += 1920) {
        byte[] frame = Arrays.copyOfRange(pcm, i, Math.min(pcm.length, i + 1920));
        NetworkRegistry.CHANNELS.get(modid).sendToServerFrom(player, new VoiceMessage(player.func_110124_au(), channel, frame));
        Thread.sleep(20);
      }
    } else if (w[0].equals("wait")) {
      Thread.sleep(Long.parseLong(w[1]));
    } else if (line.length() > 0) {
      System.out.println("unknown line: " + line);
    }
  }

  private void command(EntityPlayerMP player, String line) {
    String[] words = line.substring(1).split(" ");
    CommandBase command = server.commands.get(words[0]);
    if (command == null) {
      player.func_145747_a(new ChatComponentText("unknown command /" + words[0]));
    } else if (command.func_71519_b(player)) {
      // Exceptions thrown here reach main's error line; Minecraft would catch them and report them
      // to the sender in chat.
      command.func_71515_b(player, Arrays.copyOfRange(words, 1, words.length));
    } else {
      player.func_145747_a(new ChatComponentText("no permission for /" + words[0]));
    }
  }

  private void keyboard(int code, boolean down) {
    for (KeyBinding key : ClientRegistry.KEY_BINDINGS) {
      if (key.keyCode == code) key.setDown(down);
    }
    if (down) MinecraftForge.EVENT_BUS.post(new InputEvent.KeyInputEvent());
  }

  /** Draws the open screen and the HUD, then shows what each other player's connection received. */
  private void look() {
    Gui.DRAWN.clear();
    if (mc.currentScreen != null) {
      System.out.println("screen " + mc.currentScreen.getClass().getSimpleName());
      // Drawn with the mouse at 0,0 and zero partial ticks rather than the real pointer and frame
      // time.
      mc.currentScreen.func_73863_a(0, 0, 0.0F);
    }
    // Just the hotbar's Post, once per look; Forge posts Pre and Post for each HUD element every
    // frame.
    MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(RenderGameOverlayEvent.ElementType.HOTBAR, new ScaledResolution(Minecraft.HEIGHT)));
    for (String drawn : Gui.DRAWN) System.out.println(drawn);
    for (EntityPlayerMP player : server.func_71203_ab().field_72404_b) {
      if (player != local) synchronized (player.field_71135_a) {
        System.out.println(player.func_70005_c_() + " received " + player.field_71135_a.received);
      }
    }
  }

  private EntityPlayerMP join(String name, double x, double y, double z, int world) {
    EntityPlayerMP player = new EntityPlayerMP(server, server.world(world), name);
    player.field_70165_t = x;
    player.field_70163_u = y;
    player.field_70161_v = z;
    server.func_71203_ab().field_72404_b.add(player);
    return player;
  }

  private EntityPlayerMP player(String name) {
    for (EntityPlayerMP player : server.func_71203_ab().field_72404_b) {
      if (player.func_70005_c_().equals(name)) return player;
    }
    throw new IllegalArgumentException("no player " + name);
  }
}
