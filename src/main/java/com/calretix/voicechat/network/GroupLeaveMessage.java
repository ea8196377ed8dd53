/*
 * Client-to-server request to leave the current voice group. The payload is empty because the
 * message type alone carries the intent; the server handler passes the connection's player to
 * VoiceGroupManager.leave and returns no reply.
 */
package com.calretix.voicechat.network;

import com.calretix.voicechat.server.VoiceGroupManager;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class GroupLeaveMessage implements IMessage
{
    @Override public void fromBytes(ByteBuf buf) {}
    @Override public void toBytes(ByteBuf buf) {}

    public static class ServerHandler implements IMessageHandler<GroupLeaveMessage, IMessage>
    {
        @Override public IMessage onMessage(GroupLeaveMessage message, MessageContext context)
        {
            EntityPlayerMP player = context.getServerHandler().field_147369_b;
            VoiceGroupManager.leave(player);
            return null;
        }
    }
}
