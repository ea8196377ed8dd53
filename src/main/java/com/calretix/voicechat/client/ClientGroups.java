/*
 * Keeps the client's copy of the server's voice group list. request asks the server for it, and
 * Handler passes each reply's entries to update, which replaces the list. Readers such as the
 * groups screen get an immutable snapshot through getEntries.
 */
package com.calretix.voicechat.client;

import com.calretix.voicechat.ProximityVoiceChat;
import com.calretix.voicechat.network.GroupListMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public final class ClientGroups
{
    /**
     * Volatile reference to an unmodifiable list that update replaces whole, so a reader on any
     * thread sees either the old snapshot or the new one.
     */
    private static volatile List<GroupListMessage.Entry> entries = Collections.emptyList();

    private ClientGroups() {}

    public static List<GroupListMessage.Entry> getEntries()
    {
        return entries;
    }

    public static void request()
    {
        ProximityVoiceChat.NETWORK.sendToServer(new GroupListMessage.Request());
    }

    public static void update(List<GroupListMessage.Entry> value)
    {
        // Copying first means later changes to the message's list do not show through.
        entries = Collections.unmodifiableList(new ArrayList<GroupListMessage.Entry>(value));
    }

    public static class Handler implements IMessageHandler<GroupListMessage, IMessage>
    {
        @Override
        public IMessage onMessage(final GroupListMessage message, MessageContext context)
        {
            // The update is wrapped in a Runnable instead of running directly in onMessage;
            // returning null sends no reply.
            Minecraft.func_71410_x().func_152344_a(new Runnable()
            {
                @Override
                public void run()
                {
                    update(message.getEntries());
                }
            });
            return null;
        }
    }
}
