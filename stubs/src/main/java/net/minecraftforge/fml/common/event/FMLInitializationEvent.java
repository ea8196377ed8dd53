// Stand-in for Forge's init event; the mod reads nothing from it.
package net.minecraftforge.fml.common.event;

public class FMLInitializationEvent {}
