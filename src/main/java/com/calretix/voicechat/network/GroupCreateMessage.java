/*
 * Client-to-server request to create a voice group. The name and password travel as two UTF-8
 * strings, and on the server the sending player plus those strings go to VoiceGroupManager.create.
 * No reply message is returned.
 */
package com.calretix.voicechat.network;

import com.calretix.voicechat.server.VoiceGroupManager;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class GroupCreateMessage implements IMessage
{
    /**
     * Empty defaults keep toBytes from writing null when the no-argument constructor is used.
     */
    private String name = "";
    private String password = "";

    public GroupCreateMessage() {}

    public GroupCreateMessage(String name, String password)
    {
        this.name = name;
        this.password = password;
    }

    @Override public void fromBytes(ByteBuf buf)
    {
        // Read order must match the write order in toBytes: name, then password.
        this.name = ByteBufUtils.readUTF8String(buf);
        this.password = ByteBufUtils.readUTF8String(buf);
    }

    @Override public void toBytes(ByteBuf buf)
    {
        ByteBufUtils.writeUTF8String(buf, this.name);
        ByteBufUtils.writeUTF8String(buf, this.password);
    }

    public static class ServerHandler implements IMessageHandler<GroupCreateMessage, IMessage>
    {
        @Override public IMessage onMessage(GroupCreateMessage message, MessageContext context)
        {
            // The player is taken from the connection that delivered the packet, not from the
            // payload.
            EntityPlayerMP player = context.getServerHandler().field_147369_b;
            VoiceGroupManager.create(player, message.name, message.password);
            return null;
        }
    }
}
