/*
 * Client-side setup and input handling. preInit creates and registers five key bindings, and init
 * loads VoiceConfig and subscribes this proxy and a VoiceHud to the Forge event bus. The key and
 * tick handlers then drive ClientAudio and open the two screens. TALK_KEY is public so ClientAudio
 * can read it for push-to-talk.
 */
package com.calretix.voicechat.client;

import com.calretix.voicechat.CommonProxy;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.lwjgl.input.Keyboard;

public class ClientProxy extends CommonProxy
{
    /**
     * Null until preInit runs, which is why ClientAudio checks it before use.
     */
    public static KeyBinding TALK_KEY;
    private static KeyBinding ENABLE_KEY, MODE_KEY, SETTINGS_KEY, GROUPS_KEY;
    /**
     * Mode toggles flip the current VoiceConfig value into this field, so a change made elsewhere
     * is not lost.
     */
    private boolean pushToTalk = false;

    @Override
    public void preInit(FMLPreInitializationEvent event)
    {
        TALK_KEY = new KeyBinding("key.proximityvoicechat.talk", Keyboard.KEY_V, "key.categories.proximityvoicechat");
        ENABLE_KEY = new KeyBinding("key.proximityvoicechat.enable", Keyboard.KEY_M, "key.categories.proximityvoicechat");
        MODE_KEY = new KeyBinding("key.proximityvoicechat.mode", Keyboard.KEY_P, "key.categories.proximityvoicechat");
        SETTINGS_KEY = new KeyBinding("key.proximityvoicechat.settings", Keyboard.KEY_O, "key.categories.proximityvoicechat");
        GROUPS_KEY = new KeyBinding("key.proximityvoicechat.groups", Keyboard.KEY_G, "key.categories.proximityvoicechat");
        ClientRegistry.registerKeyBinding(TALK_KEY);
        ClientRegistry.registerKeyBinding(ENABLE_KEY);
        ClientRegistry.registerKeyBinding(MODE_KEY);
        ClientRegistry.registerKeyBinding(SETTINGS_KEY);
        ClientRegistry.registerKeyBinding(GROUPS_KEY);
    }

    @Override
    public void init(FMLInitializationEvent event)
    {
        VoiceConfig.load();
        // Registering this instance is what lets onKeyInput and onClientTick receive events.
        MinecraftForge.EVENT_BUS.register(this);
        MinecraftForge.EVENT_BUS.register(new VoiceHud());
    }

    @SubscribeEvent
    public void onKeyInput(InputEvent.KeyInputEvent event)
    {
        // ENABLE_KEY toggles capture; startCapture can still return false, for example with no
        // player, which leaves capture off.
        if (ENABLE_KEY.func_151468_f())
        {
            if (ClientAudio.isActive())
            {
                ClientAudio.stopCapture();
            }
            else
            {
                ClientAudio.startCapture();
            }
        }
        if (MODE_KEY.func_151468_f())
        {
            // The new mode is written to VoiceConfig and ClientAudio together and then saved, so
            // the in-memory and saved settings agree.
            pushToTalk = !VoiceConfig.pushToTalk;
            VoiceConfig.pushToTalk = pushToTalk;
            ClientAudio.setPushToTalk(pushToTalk);
            VoiceConfig.save();
        }
        if (SETTINGS_KEY.func_151468_f())
        {
            Minecraft.func_71410_x().func_147108_a(new GuiVoiceSettings());
        }
        if (GROUPS_KEY.func_151468_f())
        {
            Minecraft.func_71410_x().func_147108_a(new GuiGroups());
        }
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event)
    {
        // Only the END phase is handled, so the check runs once per tick.
        if (event.phase != TickEvent.Phase.END)
        {
            return;
        }
        // Once the player field becomes null, capture is stopped, which releases the capture
        // backends and both playback paths.
        if (ClientAudio.isActive() && Minecraft.func_71410_x().field_71439_g == null)
        {
            ClientAudio.stopCapture();
        }
    }
}
