/*
 * Settings screen for the voice client. On open it copies the stored VoiceConfig values into its
 * own fields, pushes them into ClientAudio and lays out six stacked buttons. Each click is matched
 * by button id and updates the screen field, the matching VoiceConfig static and ClientAudio
 * together, then saves and relabels the button. Closing the screen turns the local test monitor
 * off and writes every field back to VoiceConfig before a final save.
 */
package com.calretix.voicechat.client;

import java.io.IOException;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Mixer;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

public class GuiVoiceSettings extends GuiScreen
{
    private GuiButton micButton;
    private GuiButton modeButton;
    private GuiButton volumeButton;
    private GuiButton gainButton;
    private GuiButton hudButton;
    private GuiButton testButton;
    /**
     * Status line drawn near the bottom of the panel. It starts as the device count when the
     * screen opens and is replaced by the outcome of microphone and test clicks.
     */
    private String status = "";
    /**
     * Screen-local copies of the config values. The click handler and the close path write these
     * back to VoiceConfig.
     */
    private float volume = 1.0F;
    private float microphoneGain = 1.0F;
    private boolean pushToTalk;
    private boolean showHud;

    @Override public void func_73866_w_()
    {
        // The list is cleared first because this runs again whenever the screen is laid out anew,
        // for example after a resize, and would otherwise stack duplicate buttons.
        this.field_146292_n.clear();
        this.pushToTalk = VoiceConfig.pushToTalk;
        this.volume = VoiceConfig.volume;
        this.microphoneGain = VoiceConfig.microphoneGain;
        this.showHud = VoiceConfig.showHud;
        // Pushing the values here keeps ClientAudio in step with the stored config every time the
        // screen opens.
        ClientAudio.setPushToTalk(this.pushToTalk);
        ClientAudio.setReceiveVolume(this.volume);
        ClientAudio.setMicrophoneGain(this.microphoneGain);
        int center = this.field_146294_l / 2;
        int top = this.field_146295_m / 2 - 95;
        // Buttons are 240 wide, centered, and 24 apart (20 high plus a 4 pixel gap). The ids are
        // not in row order: gain (5) sits above volume (4), and the click handler matches on these
        // ids.
        this.micButton = new GuiButton(1, center - 120, top, 240, 20, VoiceText.get("pvc.button.microphone"));
        this.modeButton = new GuiButton(2, center - 120, top + 24, 240, 20, this.modeText());
        this.gainButton = new GuiButton(5, center - 120, top + 48, 240, 20, this.gainText());
        this.volumeButton = new GuiButton(4, center - 120, top + 72, 240, 20, this.volumeText());
        this.hudButton = new GuiButton(6, center - 120, top + 96, 240, 20, this.hudText());
        this.testButton = new GuiButton(7, center - 120, top + 120, 240, 20, this.testText());
        this.field_146292_n.add(this.micButton);
        this.field_146292_n.add(this.modeButton);
        this.field_146292_n.add(this.gainButton);
        this.field_146292_n.add(this.volumeButton);
        this.field_146292_n.add(this.hudButton);
        this.field_146292_n.add(this.testButton);
        this.status = this.deviceStatus();
    }

    @Override protected void func_146284_a(GuiButton button) throws IOException
    {
        if (button.field_146127_k == 1)
        {
            // The toggle follows ClientAudio's actual capture state rather than a screen flag, and
            // the result is reported in the status line, not on the button.
            if (ClientAudio.isActive())
            {
                ClientAudio.stopCapture();
                this.status = VoiceText.get("pvc.status.microphone.off");
            }
            else
            {
                this.status = ClientAudio.startCapture() ? VoiceText.get("pvc.status.microphone.on") : VoiceText.get("pvc.status.microphone.failed");
            }
        }
        else if (button.field_146127_k == 2)
        {
            this.pushToTalk = !this.pushToTalk;
            VoiceConfig.pushToTalk = this.pushToTalk;
            ClientAudio.setPushToTalk(this.pushToTalk);
            VoiceConfig.save();
            this.modeButton.field_146126_j = this.modeText();
        }
        else if (button.field_146127_k == 4)
        {
            // Volume steps by 0.5 and wraps once past 4.0: 1.0, 1.5, ... 4.0, then 4.5 resets to
            // 0.25, then 0.75, ... 3.75, and 4.25 resets to 0.25 again.
            this.volume += 0.5F;
            if (this.volume > 4.0F) this.volume = 0.25F;
            VoiceConfig.volume = this.volume;
            ClientAudio.setReceiveVolume(this.volume);
            VoiceConfig.save();
            this.volumeButton.field_146126_j = this.volumeText();
        }
        else if (button.field_146127_k == 5)
        {
            // Gain wraps the same way once past 6.0: 5.5, 6.0, then 6.5 resets to 0.5. Both bounds
            // match the clamp ranges VoiceConfig applies on load.
            this.microphoneGain += 0.5F;
            if (this.microphoneGain > 6.0F) this.microphoneGain = 0.5F;
            VoiceConfig.microphoneGain = this.microphoneGain;
            ClientAudio.setMicrophoneGain(this.microphoneGain);
            VoiceConfig.save();
            this.gainButton.field_146126_j = this.gainText();
        }
        else if (button.field_146127_k == 6)
        {
            this.showHud = !this.showHud;
            VoiceConfig.showHud = this.showHud;
            VoiceConfig.save();
            this.hudButton.field_146126_j = this.hudText();
        }
        else if (button.field_146127_k == 7)
        {
            // The local test needs capture running. If capture is off and cannot be started, the
            // monitor is left as it was and only the failure status is shown.
            if (!ClientAudio.isActive() && !ClientAudio.startCapture())
            {
                this.status = VoiceText.get("pvc.status.microphone.failed");
                return;
            }
            // Monitor state lives only in ClientAudio. It is not saved with the other settings and
            // is forced off when the screen closes.
            ClientAudio.setLocalMonitor(!ClientAudio.isLocalMonitor());
            this.status = VoiceText.get(ClientAudio.isLocalMonitor() ? "pvc.status.local_test.on" : "pvc.status.local_test.off");
            this.testButton.field_146126_j = this.testText();
        }
    }

    private String modeText() { return VoiceText.format("pvc.button.activation", this.pushToTalk ? VoiceText.get("pvc.activation.push_to_talk") : VoiceText.get("pvc.activation.always_on")); }
    /**
     * Labels show percentages, e.g. gain 1.5 renders as 150 and volume 0.25 as 25.
     */
    private String gainText() { return VoiceText.format("pvc.button.microphone_gain", Math.round(this.microphoneGain * 100.0F)); }
    private String volumeText() { return VoiceText.format("pvc.button.received_volume", Math.round(this.volume * 100.0F)); }
    private String hudText() { return VoiceText.format("pvc.button.hud", this.showHud ? VoiceText.get("pvc.state.visible") : VoiceText.get("pvc.state.hidden")); }
    private String testText() { return VoiceText.format("pvc.button.local_test", ClientAudio.isLocalMonitor() ? VoiceText.get("pvc.state.on") : VoiceText.get("pvc.state.off")); }

    /**
     * Reports how many mixers the Java sound system lists. Any Throwable from that query falls
     * back to a fixed message key instead of breaking screen setup.
     */
    private String deviceStatus()
    {
        try
        {
            Mixer.Info[] infos = AudioSystem.getMixerInfo();
            return VoiceText.format("pvc.status.devices", infos.length);
        }
        catch (Throwable ex)
        {
            return VoiceText.get("pvc.status.android_permission");
        }
    }

    @Override public void func_146281_b()
    {
        // Turning the monitor off first keeps a test from running after the screen is gone. All
        // four fields are then saved even if nothing changed.
        ClientAudio.setLocalMonitor(false);
        VoiceConfig.pushToTalk = this.pushToTalk;
        VoiceConfig.volume = this.volume;
        VoiceConfig.microphoneGain = this.microphoneGain;
        VoiceConfig.showHud = this.showHud;
        VoiceConfig.save();
    }

    @Override public void func_73863_a(int mouseX, int mouseY, float partialTicks)
    {
        // Draws the background and a 300-wide panel running from 140 above to 165 below the
        // vertical center, with a thin strip along its top edge, then the text lines. The
        // superclass call comes last so the buttons paint over the panel.
        this.func_146276_q_();
        int left = this.field_146294_l / 2 - 150;
        int right = this.field_146294_l / 2 + 150;
        int top = this.field_146295_m / 2 - 140;
        func_73734_a(left, top, right, this.field_146295_m / 2 + 165, 0xDD101820);
        func_73734_a(left + 1, top + 1, right - 1, top + 3, 0xFF46B7D9);
        func_73732_a(this.field_146289_q, VoiceText.get("pvc.title"), this.field_146294_l / 2, top + 12, 0xFFFFFF);
        func_73732_a(this.field_146289_q, VoiceText.get("pvc.settings.subtitle"), this.field_146294_l / 2, top + 28, 0x9AD9E8);
        func_73732_a(this.field_146289_q, this.status, this.field_146294_l / 2, this.field_146295_m / 2 + 145, 0xFFDD88);
        func_73732_a(this.field_146289_q, VoiceText.get("pvc.credits"), this.field_146294_l / 2, this.field_146295_m / 2 + 157, 0xAAAAAA);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
}
