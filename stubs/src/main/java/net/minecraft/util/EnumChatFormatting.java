// Stand-in for Minecraft 1.8.9's EnumChatFormatting: a colour is the section sign and its code.
package net.minecraft.util;

public enum EnumChatFormatting {
  GREEN('a'), RED('c');

  private final char code;

  EnumChatFormatting(char code) {
    this.code = code;
  }

  @Override public String toString() {
    return "\u00a7" + code;
  }
}
