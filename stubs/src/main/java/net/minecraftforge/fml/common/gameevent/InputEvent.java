// Stand-in for Forge's InputEvent: posted after each key press.
package net.minecraftforge.fml.common.gameevent;

public class InputEvent {
  public static class KeyInputEvent extends InputEvent {}
}
