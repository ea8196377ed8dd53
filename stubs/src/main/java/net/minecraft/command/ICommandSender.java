// Stand-in for Minecraft 1.8.9's ICommandSender: who runs a command and sees its replies.
package net.minecraft.command;

import net.minecraft.util.ChatComponentText;

public interface ICommandSender {
  void func_145747_a(ChatComponentText message);
}
