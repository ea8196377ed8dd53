// Stand-in for Forge's @Mod (Minecraft 1.8.9): the example host reads it to load the mod.
package net.minecraftforge.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod {
  String modid();
  String name() default "";
  String version() default "";
  String acceptedMinecraftVersions() default "";

  /** Marks the methods the loader calls with its lifecycle events. */
  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.METHOD)
  @interface EventHandler {}
}
