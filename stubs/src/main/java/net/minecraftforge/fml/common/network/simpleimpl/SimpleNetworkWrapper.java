// Stand-in for Forge's SimpleNetworkWrapper. Every message crosses as bytes: its discriminator,
// then what toBytes writes; the receiving side reads a new instance of the class registered for
// that discriminator and hands it to the handler registered for that side. Delivery is immediate,
// on the sender's thread.
package net.minecraftforge.fml.common.network.simpleimpl;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.relauncher.Side;

public class SimpleNetworkWrapper {
  public final String name;
  public final List<Registration> registrations = new ArrayList<Registration>();

  public SimpleNetworkWrapper(String name) {
    this.name = name;
  }

  public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(Class<? extends IMessageHandler<REQ, REPLY>> handler, Class<REQ> type, int discriminator, Side side) {
    try {
      registrations.add(new Registration(handler.newInstance(), type, discriminator, side));
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
  }

  /** From the local player's client to the server. */
  public void sendToServer(IMessage message) {
    UUID id = Minecraft.func_71410_x().field_71439_g.func_110124_au();
    sendToServerFrom(MinecraftServer.func_71276_C().func_71203_ab().func_177451_a(id), message);
  }

  /** From the given player's client to the server. */
  public void sendToServerFrom(EntityPlayerMP player, IMessage message) {
    deliver(encode(message, Side.SERVER), Side.SERVER, player);
  }

  /** From the server to the player's client: the local one handles it, any other keeps it. */
  public void sendTo(IMessage message, EntityPlayerMP player) {
    ByteBuf buf = encode(message, Side.CLIENT);
    if (Minecraft.func_71410_x().field_71439_g != null && Minecraft.func_71410_x().field_71439_g.func_110124_au().equals(player.func_110124_au())) {
      deliver(buf, Side.CLIENT, player);
    } else {
      player.field_71135_a.receive(decode(find(buf.readByte(), Side.CLIENT), buf));
    }
  }

  private ByteBuf encode(IMessage message, Side side) {
    for (Registration r : registrations) {
      if (r.type == message.getClass() && r.side == side) {
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(r.discriminator);
        message.toBytes(buf);
        return buf;
      }
    }
    throw new IllegalArgumentException("no " + side + " registration for " + message.getClass().getName());
  }

  @SuppressWarnings({ "rawtypes", "unchecked" })
  private void deliver(ByteBuf buf, Side side, EntityPlayerMP player) {
    Registration r = find(buf.readByte(), side);
    IMessage message = decode(r, buf);
    IMessage reply = ((IMessageHandler) r.handler).onMessage(message, new MessageContext(player.field_71135_a, side));
    if (reply != null) {
      if (side == Side.SERVER) sendTo(reply, player);
      else sendToServerFrom(player, reply);
    }
  }

  private static IMessage decode(Registration r, ByteBuf buf) {
    try {
      IMessage message = r.type.newInstance();
      message.fromBytes(buf);
      return message;
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
  }

  private Registration find(int discriminator, Side side) {
    for (Registration r : registrations) {
      if (r.discriminator == discriminator && r.side == side) return r;
    }
    throw new IllegalArgumentException("no " + side + " message with discriminator " + discriminator);
  }

  public static final class Registration {
    public final IMessageHandler<?, ?> handler;
    public final Class<? extends IMessage> type;
    public final int discriminator;
    public final Side side;

    Registration(IMessageHandler<?, ?> handler, Class<? extends IMessage> type, int discriminator, Side side) {
      this.handler = handler;
      this.type = type;
      this.discriminator = discriminator;
      this.side = side;
    }
  }
}
