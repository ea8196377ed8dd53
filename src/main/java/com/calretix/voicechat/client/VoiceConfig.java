/*
 * Holds the client's voice settings as static fields, backed by a properties file in a config
 * folder under the directory taken from the Minecraft instance. load resolves the file path, reads
 * and bounds the values and pushes them into ClientAudio. save writes the current statics back,
 * running load first if the path was never set. Both methods share the class lock and log failures
 * instead of throwing.
 */
package com.calretix.voicechat.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import net.minecraft.client.Minecraft;

public final class VoiceConfig
{
    /**
     * Defaults used until load runs and whenever a key is missing from the file.
     */
    public static boolean pushToTalk = false;
    public static float volume = 1.0F;
    public static float microphoneGain = 1.0F;
    public static boolean showHud = true;

    /**
     * Set only by load; it stays null until load has resolved the path.
     */
    private static File file;

    private VoiceConfig() {}

    public static synchronized void load()
    {
        try
        {
            File dir = new File(Minecraft.func_71410_x().field_71412_D, "config");
            if (!dir.exists()) dir.mkdirs();
            file = new File(dir, "proximityvoicechat.properties");
            Properties p = new Properties();
            // A missing file leaves the Properties empty, so every value below comes from its
            // default.
            if (file.isFile())
            {
                FileInputStream in = new FileInputStream(file);
                try { p.load(in); } finally { in.close(); }
            }
            // parseBoolean accepts only "true" in any letter case, so any other text yields false;
            // for example showHud=yes hides the HUD.
            pushToTalk = Boolean.parseBoolean(p.getProperty("pushToTalk", "false"));
            // Unparseable text falls back to 1.0 before clamping. For example volume=9 loads as
            // 4.0, and microphoneGain=0.1 loads as 0.5.
            volume = clamp(parseFloat(p.getProperty("volume", "1.0"), 1.0F), 0.25F, 4.0F);
            microphoneGain = clamp(parseFloat(p.getProperty("microphoneGain", "1.0"), 1.0F), 0.50F, 6.0F);
            showHud = Boolean.parseBoolean(p.getProperty("showHud", "true"));
            ClientAudio.setPushToTalk(pushToTalk);
            ClientAudio.setReceiveVolume(volume);
            ClientAudio.setMicrophoneGain(microphoneGain);
        }
        catch (Throwable ex)
        {
            System.err.println("[ProximityVoiceChat] falha ao carregar configura\u00e7\u00e3o: " + ex.getClass().getSimpleName());
        }
    }

    public static synchronized void save()
    {
        try
        {
            // If the path is still null after this, opening the stream throws and the failure is
            // only logged.
            if (file == null) load();
            Properties p = new Properties();
            p.setProperty("pushToTalk", Boolean.toString(pushToTalk));
            p.setProperty("volume", Float.toString(volume));
            p.setProperty("microphoneGain", Float.toString(microphoneGain));
            p.setProperty("showHud", Boolean.toString(showHud));
            FileOutputStream out = new FileOutputStream(file);
            try { p.store(out, "Proximity Voice Chat settings"); } finally { out.close(); }
        }
        catch (Throwable ex)
        {
            System.err.println("[ProximityVoiceChat] falha ao salvar configura\u00e7\u00e3o: " + ex.getClass().getSimpleName());
        }
    }

    private static float parseFloat(String value, float fallback)
    {
        try { return Float.parseFloat(value); } catch (Throwable ignored) { return fallback; }
    }

    private static float clamp(float value, float min, float max)
    {
        return Math.max(min, Math.min(max, value));
    }
}
