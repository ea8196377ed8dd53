// Stand-in for Forge's Side: which end of the connection a handler runs on.
package net.minecraftforge.fml.relauncher;

public enum Side {
  CLIENT, SERVER
}
