// Stand-in for Minecraft 1.8.9's I18n: the value the loaded en_US.lang gives a key, formatted with
// the arguments; a key with no value comes back as the key.
package net.minecraft.client.resources;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class I18n {
  private static final Properties VALUES = new Properties();

  /** Reads assets/MODID/lang/en_US.lang from the class path: key=value lines. */
  public static void load(String modid) throws java.io.IOException {
    InputStream in = I18n.class.getResourceAsStream("/assets/" + modid + "/lang/en_US.lang");
    if (in == null) return;
    try {
      VALUES.load(new InputStreamReader(in, "UTF-8"));
    } finally {
      in.close();
    }
  }

  public static String func_135052_a(String key, Object... args) {
    String value = VALUES.getProperty(key);
    return value == null ? key : String.format(value, args);
  }
}
