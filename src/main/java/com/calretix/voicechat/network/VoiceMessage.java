/*
 * Carries one audio frame tagged with the speaker's UUID, a channel byte and an effects byte. A
 * client sends it to the server, where ServerHandler checks the frame and queues a task that
 * forwards a copy to each other player allowed to hear it. On channel 1 that means members of the
 * sender's group; otherwise it means players in the same world within
 * ProximityVoiceChat.PROXIMITY_BLOCKS. A client receiving a forwarded copy hands it to
 * ClientAudio.enqueue unless it carries the client's own UUID.
 */
package com.calretix.voicechat.network;

import com.calretix.voicechat.ProximityVoiceChat;
import com.calretix.voicechat.client.ClientAudio;
import com.calretix.voicechat.server.VoiceGroupManager;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class VoiceMessage implements IMessage
{
    private UUID source;
    private byte channel;
    private byte effects;
    private byte[] audio;
    private static int serverFrames;
    private static int clientFrames;

    public VoiceMessage() {}

    /**
     * Frames built with this constructor carry an effects byte of 0.
     */
    public VoiceMessage(UUID source, byte channel, byte[] audio)
    {
        this(source, channel, (byte) 0, audio);
    }

    public VoiceMessage(UUID source, byte channel, byte effects, byte[] audio)
    {
        this.source = source;
        this.channel = channel;
        this.effects = effects;
        this.audio = audio;
    }

    public UUID getSource() { return this.source; }
    public byte getChannel() { return this.channel; }
    public byte getEffects() { return this.effects; }
    public byte[] getAudio() { return this.audio; }

    @Override public void fromBytes(ByteBuf buf)
    {
        // Wire layout: two longs for the UUID, the channel and effects bytes, an unsigned short
        // length, then the audio. For example, a 960-byte frame takes 16 + 1 + 1 + 2 + 960 = 980
        // bytes.
        this.source = new UUID(buf.readLong(), buf.readLong());
        this.channel = buf.readByte();
        this.effects = buf.readByte();
        int length = buf.readUnsignedShort();
        // A length over 4096 or longer than the bytes left yields an empty array instead of
        // reading past the buffer. The server handler then drops the frame because it is empty.
        if (length > 4096 || length > buf.readableBytes())
        {
            this.audio = new byte[0];
            return;
        }
        this.audio = new byte[length];
        buf.readBytes(this.audio);
    }

    @Override public void toBytes(ByteBuf buf)
    {
        buf.writeLong(this.source.getMostSignificantBits());
        buf.writeLong(this.source.getLeastSignificantBits());
        buf.writeByte(this.channel);
        buf.writeByte(this.effects);
        // Audio is capped at 4096 bytes, the same limit the reader enforces, so a longer array is
        // sent truncated. Null audio writes a zero length.
        int length = Math.min(this.audio == null ? 0 : this.audio.length, 4096);
        buf.writeShort(length);
        if (length > 0) buf.writeBytes(this.audio, 0, length);
    }

    public static class ServerHandler implements IMessageHandler<VoiceMessage, IMessage>
    {
        @Override public IMessage onMessage(final VoiceMessage message, MessageContext context)
        {
            final EntityPlayerMP sender = context.getServerHandler().field_147369_b;
            // Empty or oversized frames are rejected here, so no task is queued for them.
            if (message.audio == null || message.audio.length == 0 || message.audio.length > 4096) return null;
            // The claimed source must be the sending connection's own UUID, so a client cannot
            // relay audio under another player's id.
            if (!sender.func_110124_au().equals(message.source)) return null;
            final MinecraftServer server = sender.field_71133_b;
            // The fan-out over the player list runs as a task queued on the server rather than
            // inside the network callback.
            server.func_152344_a(new Runnable()
            {
                @Override public void run()
                {
                    int targets = 0;
                    for (EntityPlayerMP target : server.func_71203_ab().field_72404_b)
                    {
                        // The speaker never receives their own frame, whether matched by reference
                        // or by UUID.
                        if (target == sender || target.func_110124_au().equals(sender.func_110124_au())) continue;
                        // channel 1 is group voice; anything else is proximity within 32 blocks (squared distance)
                        boolean allowed = message.channel == 1
                                ? VoiceGroupManager.isMemberOfSameGroup(sender, target)
                                : sender.field_70170_p == target.field_70170_p && sender.func_70068_e(target) <= ProximityVoiceChat.PROXIMITY_BLOCKS * ProximityVoiceChat.PROXIMITY_BLOCKS;
                        // Proximity compares the world objects by reference, and compares squared
                        // distance against the squared radius, which avoids a square root.
                        if (allowed)
                        {
                            // Forwarded copies carry effects 0 whatever the incoming frame held,
                            // and every target gets the same audio array.
                            ProximityVoiceChat.NETWORK.sendTo(new VoiceMessage(message.source, message.channel, (byte) 0, message.audio), target);
                            targets++;
                        }
                    }
                    serverFrames++;
                }
            });
            return null;
        }
    }

    public static class ClientHandler implements IMessageHandler<VoiceMessage, IMessage>
    {
        @Override public IMessage onMessage(VoiceMessage message, MessageContext context)
        {
            try
            {
                EntityPlayerSP player = Minecraft.func_71410_x().field_71439_g;
                // Drops frames that carry the local player's own UUID. If this check throws, the
                // error is ignored and the frame is still queued.
                if (player != null && player.func_110124_au().equals(message.getSource())) return null;
            }
            catch (Throwable ignored) {}
            ClientAudio.enqueue(message.getSource(), message.getChannel(), message.getEffects(), message.getAudio());
            clientFrames++;
            return null;
        }
    }
}
