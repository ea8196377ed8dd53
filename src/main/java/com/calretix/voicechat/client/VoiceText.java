/*
 * Wraps the Minecraft I18n lookup so callers always get a string. When the key has no translation,
 * the lookup returns null, or it throws, the key itself is returned; format also fills its
 * arguments into the translated pattern.
 */
package com.calretix.voicechat.client;

import net.minecraft.client.resources.I18n;

public final class VoiceText
{
    private VoiceText() {}

    public static String get(String key)
    {
        try
        {
            String value = I18n.func_135052_a(key);
            return value == null || value.equals(key) ? key : value;
        }
        catch (Throwable ignored)
        {
            return key;
        }
    }

    public static String format(String key, Object... args)
    {
        try
        {
            String value = I18n.func_135052_a(key, args);
            return value == null || value.equals(key) ? key : value;
        }
        catch (Throwable ignored)
        {
            return key;
        }
    }
}
