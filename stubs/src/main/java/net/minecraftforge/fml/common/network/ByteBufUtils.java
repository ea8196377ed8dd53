// Stand-in for Forge's ByteBufUtils: a string is its UTF-8 byte length as a varint, then the bytes.
package net.minecraftforge.fml.common.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.Charset;

public class ByteBufUtils {
  private static final Charset UTF8 = Charset.forName("UTF-8");

  public static void writeUTF8String(ByteBuf buf, String value) {
    byte[] data = value.getBytes(UTF8);
    int length = data.length;
    while ((length & ~0x7F) != 0) {
      buf.writeByte((length & 0x7F) | 0x80);
      length >>>= 7;
    }
    buf.writeByte(length);
    buf.writeBytes(data);
  }

  public static String readUTF8String(ByteBuf buf) {
    int length = 0;
    for (int shift = 0;; shift += 7) {
      int b = buf.readUnsignedByte();
      length |= (b & 0x7F) << shift;
      if ((b & 0x80) == 0) break;
    }
    byte[] data = new byte[length];
    buf.readBytes(data);
    return new String(data, UTF8);
  }
}
