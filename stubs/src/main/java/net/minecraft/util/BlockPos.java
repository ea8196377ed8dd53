// Stand-in for Minecraft 1.8.9's BlockPos: the block a command sender looks at; nothing reads it.
package net.minecraft.util;

public class BlockPos {
}
