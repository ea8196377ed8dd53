/*
 * Runs a chat command with the actions create, join and leave. It checks that the sender is a
 * server player and passes the group name and optional password to VoiceGroupManager. Every path
 * ends with one message back to the sender: either the usage text or a green or red result line.
 */
package com.calretix.voicechat.server;

import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.BlockPos;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.EnumChatFormatting;

public class VoiceCommand extends CommandBase {
	@Override
	public String func_71517_b() {
		return "voice";
	}

	@Override
	public String func_71518_a(ICommandSender sender) {
		return "/voice <create|join|leave> ...";
	}

	@Override
	public int func_82362_a() {
		return 0;
	}

	@Override
	public boolean func_71519_b(ICommandSender sender) {
		return sender instanceof EntityPlayerMP;
	}

	@Override
	public void func_71515_b(ICommandSender sender, String[] args) {
		// A non-player sender or an empty argument list gets the usage string instead of any
		// action.
		if (!(sender instanceof EntityPlayerMP) || args.length == 0) {
			sender.func_145747_a(new ChatComponentText(func_71518_a(sender)));
			return;
		}
		EntityPlayerMP player = (EntityPlayerMP) sender;
		// Only the action is lowercased, so "JOIN" works, but the group name and password pass on
		// exactly as typed.
		String action = args[0].toLowerCase();
		boolean ok = false;
		// Create and join need a name; a missing third argument becomes an empty password. An
		// unknown action, or too few arguments, leaves ok false.
		if ("create".equals(action) && args.length >= 2) {
			ok = VoiceGroupManager.create(player, args[1], args.length >= 3 ? args[2] : "");
		} else if ("join".equals(action) && args.length >= 2) {
			ok = VoiceGroupManager.join(player, args[1], args.length >= 3 ? args[2] : "");
		} else if ("leave".equals(action)) {
			VoiceGroupManager.leave(player);
			// Leave reports success even when the player was in no group.
			ok = true;
		}
		// The manager returns only a boolean, so one red text covers every failure reason.
		sender.func_145747_a(new ChatComponentText(ok ? EnumChatFormatting.GREEN + "Voice: operação concluída." : EnumChatFormatting.RED + "Voice: operação inválida, grupo inexistente, senha incorreta ou nome ocupado."));
	}

	@Override
	public List func_180525_a(ICommandSender sender, String[] args, BlockPos pos) {
		// Completions are offered only for the first argument; later arguments get null.
		return args.length == 1 ? func_71530_a(args, new String[] { "create", "join", "leave" }) : null;
	}
}
