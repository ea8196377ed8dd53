// Stand-in for Minecraft 1.8.9's CommandBase: the example host runs a command through it.
package net.minecraft.command;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.BlockPos;

public abstract class CommandBase {
  public abstract String func_71517_b();

  public abstract String func_71518_a(ICommandSender sender);

  public abstract int func_82362_a();

  public abstract boolean func_71519_b(ICommandSender sender);

  public abstract void func_71515_b(ICommandSender sender, String[] args);

  public List func_180525_a(ICommandSender sender, String[] args, BlockPos pos) {
    return null;
  }

  /** The options that start with the last argument. */
  public static List<String> func_71530_a(String[] args, String... options) {
    List<String> matches = new ArrayList<String>();
    String last = args[args.length - 1];
    for (String option : options) {
      if (option.regionMatches(true, 0, last, 0, last.length())) matches.add(option);
    }
    return matches;
  }
}
