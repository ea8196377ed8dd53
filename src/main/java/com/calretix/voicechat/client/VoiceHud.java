/*
 * Draws a small voice status badge in the lower-left corner after the hotbar overlay renders. It
 * picks one of three labels from ClientAudio: off when capture is inactive, transmitting while
 * sending, and on otherwise.
 */
package com.calretix.voicechat.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public class VoiceHud
{
    @SubscribeEvent public void render(RenderGameOverlayEvent.Post event)
    {
        // Only the hotbar pass draws, so the badge is drawn once per overlay render. The showHud
        // setting hides it.
        if (event.type != RenderGameOverlayEvent.ElementType.HOTBAR || !VoiceConfig.showHud) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71466_p == null) return;
        String label;
        int color;
        if (!ClientAudio.isActive())
        {
            label = VoiceText.get("pvc.hud.off");
            color = 0xFFAAAAAA;
        }
        else if (ClientAudio.isTransmitting())
        {
            label = VoiceText.get("pvc.hud.transmitting");
            color = 0xFF55FF55;
        }
        else
        {
            label = VoiceText.get("pvc.hud.on");
            color = 0xFFFFFF55;
        }
        // The box is the text width plus 5 pixels of padding on each side, 13 high, and sits 28
        // pixels above the bottom of the scaled screen.
        int width = mc.field_71466_p.func_78256_a(label) + 10;
        int x = 5;
        int y = event.resolution.func_78328_b() - 28;
        Gui.func_73734_a(x, y, x + width, y + 13, 0x99000000);
        mc.field_71466_p.func_175063_a(label, x + 5, y + 3, color);
    }
}
