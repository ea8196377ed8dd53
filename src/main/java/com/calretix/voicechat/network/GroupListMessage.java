/*
 * Carries the voice group list from server to client, with a nested empty Request that a client
 * sends to ask for it. The request handler queues a server task that builds the list through
 * VoiceGroupManager and sends it back only to the asking player. Each entry holds a group name, a
 * locked flag and member names, encoded with one-byte counts and length-prefixed UTF-8 strings.
 */
package com.calretix.voicechat.network;

import com.calretix.voicechat.ProximityVoiceChat;
import com.calretix.voicechat.server.VoiceGroupManager;

import io.netty.buffer.ByteBuf;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class GroupListMessage implements IMessage
{
    private List<Entry> entries = new ArrayList<Entry>();

    public GroupListMessage() {}

    public GroupListMessage(List<Entry> entries)
    {
        this.entries = entries;
    }

    public List<Entry> getEntries()
    {
        return this.entries;
    }

    @Override public void fromBytes(ByteBuf buf)
    {
        // The cap of 32 groups mirrors the writer, which never sends more, so any larger count
        // byte is read as 32.
        int count = Math.min(buf.readUnsignedByte(), 32);
        for (int i = 0; i < count; i++)
        {
            String name = readString(buf);
            boolean locked = buf.readBoolean();
            int members = Math.min(buf.readUnsignedByte(), 64);
            List<String> names = new ArrayList<String>();
            for (int j = 0; j < members; j++) names.add(readString(buf));
            this.entries.add(new Entry(name, locked, names));
        }
    }

    @Override public void toBytes(ByteBuf buf)
    {
        // Wire layout: a count byte, then for each group its name, a locked boolean, a member
        // count byte and that many names. Groups past the 32nd and members past the 64th are
        // dropped.
        int count = Math.min(this.entries == null ? 0 : this.entries.size(), 32);
        buf.writeByte(count);
        for (int i = 0; i < count; i++)
        {
            Entry e = this.entries.get(i);
            writeString(buf, e.name);
            buf.writeBoolean(e.locked);
            int members = Math.min(e.members.size(), 64);
            buf.writeByte(members);
            for (int j = 0; j < members; j++) writeString(buf, e.members.get(j));
        }
    }

    /**
     * Each string is a length byte followed by that many UTF-8 bytes.
     */
    private static String readString(ByteBuf buf)
    {
        int len = Math.min(buf.readUnsignedByte(), 64);
        byte[] data = new byte[len];
        buf.readBytes(data);
        return new String(data, Charset.forName("UTF-8"));
    }

    private static void writeString(ByteBuf buf, String value)
    {
        byte[] data = (value == null ? "" : value).getBytes(Charset.forName("UTF-8"));
        // Longer strings are cut to 64 bytes, so a 70-byte name arrives as its first 64 bytes. The
        // cap also keeps the length within one byte.
        int len = Math.min(data.length, 64);
        buf.writeByte(len);
        buf.writeBytes(data, 0, len);
    }

    public static final class Entry
    {
        public final String name;
        public final boolean locked;
        public final List<String> members;

        public Entry(String name, boolean locked, List<String> members)
        {
            this.name = name;
            this.locked = locked;
            this.members = members;
        }
    }

    public static class Request implements IMessage
    {
        @Override public void fromBytes(ByteBuf buf) {}
        @Override public void toBytes(ByteBuf buf) {}
    }

    public static class RequestHandler implements IMessageHandler<Request, IMessage>
    {
        @Override public IMessage onMessage(Request request, MessageContext context)
        {
            final EntityPlayerMP player = context.getServerHandler().field_147369_b;
            // The list is built inside a task queued on the server rather than in the network
            // callback.
            player.field_71133_b.func_152344_a(new Runnable()
            {
                @Override public void run()
                {
                    ProximityVoiceChat.NETWORK.sendTo(new GroupListMessage(VoiceGroupManager.list()), player);
                }
            });
            return null;
        }
    }
}
