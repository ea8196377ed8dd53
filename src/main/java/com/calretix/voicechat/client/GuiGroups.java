/*
 * Screen for listing, creating, joining and leaving voice groups and for switching the outgoing
 * voice channel. Initialization builds two text fields and five buttons and asks the server for
 * the group list. Drawing reads ClientGroups on every frame, so a reply that arrives later appears
 * without reopening the screen. Clicking a row copies its name into the name field. The create,
 * join and leave buttons send messages built from the fields and set ClientAudio's channel at
 * once, without waiting for the server's answer.
 */
package com.calretix.voicechat.client;

import com.calretix.voicechat.ProximityVoiceChat;
import com.calretix.voicechat.network.GroupCreateMessage;
import com.calretix.voicechat.network.GroupJoinMessage;
import com.calretix.voicechat.network.GroupLeaveMessage;
import com.calretix.voicechat.network.GroupListMessage;

import java.io.IOException;
import java.util.List;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;

import org.lwjgl.input.Keyboard;

public class GuiGroups extends GuiScreen
{
    private GuiTextField nameField;
    private GuiTextField passwordField;
    /**
     * Index of the highlighted row in the current entries, or -1 for none; it is not reset when
     * the list is replaced.
     */
    private int selected = -1;
    private int scroll;
    /**
     * Shown at the bottom of the screen; each action overwrites it.
     */
    private String status = "Carregando grupos...";

    /**
     * Buttons are cleared first so a repeated call does not add duplicates; the text fields are
     * rebuilt empty each time.
     */
    public void func_73866_w_()
    {
        field_146292_n.clear();
        int center = field_146294_l / 2;
        nameField = new GuiTextField(1, field_146289_q, center - 125, 42, 250, 20);
        passwordField = new GuiTextField(2, field_146289_q, center - 125, 68, 250, 20);
        nameField.func_146203_f(32);
        passwordField.func_146203_f(32);
        passwordField.func_146185_a(true);
        field_146292_n.add(new GuiButton(1, center - 125, 96, 120, 20, "Criar grupo"));
        field_146292_n.add(new GuiButton(2, center + 5, 96, 120, 20, "Entrar no grupo"));
        field_146292_n.add(new GuiButton(3, center - 125, 120, 120, 20, "Atualizar lista"));
        field_146292_n.add(new GuiButton(4, center + 5, 120, 120, 20, "Sair do grupo"));
        // Button 5's label is built from the current channel here and rewritten on each click.
        field_146292_n.add(new GuiButton(5, center - 125, 144, 250, 18, "Canal atual: " + channelText()));
        ClientGroups.request();
    }

    protected void func_146284_a(GuiButton button) throws IOException
    {
        if (button.field_146127_k == 1)
        {
            // Blank or whitespace-only names are rejected locally, but the untrimmed text is what
            // gets sent.
            if (nameField.func_146179_b().trim().length() == 0)
            {
                status = "Digite um nome para o grupo.";
                return;
            }
            ProximityVoiceChat.NETWORK.sendToServer(new GroupCreateMessage(nameField.func_146179_b(), passwordField.func_146179_b()));
            // The channel switches to group at once, even if the server later refuses the request.
            ClientAudio.setVoiceChannel((byte)1);
            status = "Pedido de criação enviado; canal grupo selecionado.";
            ClientGroups.request();
        }
        else if (button.field_146127_k == 2)
        {
            // The name in the field is sent: clicking a row copies the row's name there, and the list
            // may have been replaced or the name retyped since the click.
            String name = nameField.func_146179_b();
            if (name == null || name.trim().length() == 0)
            {
                status = "Selecione ou digite um grupo.";
                return;
            }
            ProximityVoiceChat.NETWORK.sendToServer(new GroupJoinMessage(name, passwordField.func_146179_b()));
            ClientAudio.setVoiceChannel((byte)1);
            status = "Pedido para entrar enviado; canal grupo selecionado.";
            ClientGroups.request();
        }
        else if (button.field_146127_k == 3)
        {
            ClientGroups.request();
            status = "Atualizando lista...";
        }
        else if (button.field_146127_k == 4)
        {
            // The leave message carries no group name, and the channel drops back to proximity.
            ProximityVoiceChat.NETWORK.sendToServer(new GroupLeaveMessage());
            ClientAudio.setVoiceChannel((byte)0);
            status = "Pedido para sair enviado; canal proximidade selecionado.";
            ClientGroups.request();
        }
        else if (button.field_146127_k == 5)
        {
            // Toggles between 1 and 0 locally only; no message is sent, so group membership on the
            // server is unchanged.
            byte next = ClientAudio.getVoiceChannel() == 1 ? (byte)0 : (byte)1;
            ClientAudio.setVoiceChannel(next);
            // The clicked button's label is updated in place because init is not rerun.
            button.field_146126_j = "Canal atual: " + channelText();
            status = next == 1 ? "Falando pelo grupo." : "Falando por proximidade.";
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException
    {
        // Text fields get keys first, so Escape closes the screen only when neither field consumed
        // it.
        if (nameField.func_146201_a(typedChar, keyCode))
        {
            return;
        }
        if (passwordField.func_146201_a(typedChar, keyCode))
        {
            return;
        }
        if (keyCode == Keyboard.KEY_ESCAPE)
        {
            field_146297_k.func_147108_a(null);
            return;
        }
        super.func_73869_a(typedChar, keyCode);
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException
    {
        nameField.func_146192_a(mouseX, mouseY, mouseButton);
        passwordField.func_146192_a(mouseX, mouseY, mouseButton);
        // Row geometry must match the drawing code: rows start at y 164, are 25 px apart and 22 px
        // tall, and only the first 8 entries are hit-tested. For example, mouseY 190 falls in row
        // 1, which spans 189..210.
        int top = 164;
        List<GroupListMessage.Entry> list = ClientGroups.getEntries();
        for (int i = 0; i < list.size() && i < 8; i++)
        {
            // Only mouseY is tested, so a click at any x within a row's band selects that row.
            if (mouseY >= top + i * 25 && mouseY < top + i * 25 + 22)
            {
                selected = i;
                nameField.func_146180_a(list.get(i).name);
                status = "Grupo selecionado: " + list.get(i).name;
            }
        }
        // super runs after the row handling so the buttons still receive the click.
        super.func_73864_a(mouseX, mouseY, mouseButton);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks)
    {
        func_146276_q_();
        int center = field_146294_l / 2;
        func_73734_a(center - 165, 18, center + 165, field_146295_m - 18, 0xDD101820);
        func_73734_a(center - 164, 19, center + 164, 21, 0xFF46B7D9);
        func_73732_a(field_146289_q, "GRUPOS DE VOZ", center, 27, 0xFFFFFF);
        func_73731_b(field_146289_q, "Nome do grupo", center - 125, 34, 0x9AD9E8);
        func_73731_b(field_146289_q, "Senha (opcional)", center - 125, 60, 0x9AD9E8);
        nameField.func_146194_f();
        passwordField.func_146194_f();
        func_73731_b(field_146289_q, "Grupos disponíveis", center - 145, 148, 0xFFFFFF);
        List<GroupListMessage.Entry> list = ClientGroups.getEntries();
        // An empty list shows a placeholder, and the loop below then draws nothing.
        if (list.isEmpty())
        {
            func_73731_b(field_146289_q, "Nenhum grupo criado.", center - 125, 168, 0xAAAAAA);
        }
        // Uses the same 8-row limit as the click handler; further groups are neither shown nor
        // selectable.
        for (int i = 0; i < list.size() && i < 8; i++)
        {
            GroupListMessage.Entry e = list.get(i);
            int y = 164 + i * 25;
            // The highlight is matched by index, so after a list refresh it stays on whatever
            // entry now sits at that position.
            int color = i == selected ? 0xFF245B70 : 0xFF202A32;
            func_73734_a(center - 145, y, center + 145, y + 22, color);
            String lock = e.locked ? "[senha]" : "[aberto]";
            func_73731_b(field_146289_q, e.name + " " + lock, center - 138, y + 3, 0xFFFFFF);
            String members = e.members.isEmpty() ? "vazio" : join(e.members);
            func_73731_b(field_146289_q, members, center - 20, y + 3, 0xB8DDE5);
        }
        func_73732_a(field_146289_q, status, center, field_146295_m - 30, 0xFFDD88);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    private String channelText()
    {
        return ClientAudio.getVoiceChannel() == 1 ? "grupo" : "proximidade";
    }

    private String join(List<String> names)
    {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < names.size(); i++)
        {
            if (i > 0)
            {
                b.append(", ");
            }
            b.append(names.get(i));
        }
        String s = b.toString();
        // Caps the member text at 34 characters: a 40-character join becomes its first 31
        // characters plus "...", exactly 34.
        return s.length() > 34 ? s.substring(0, 31) + "..." : s;
    }
}
