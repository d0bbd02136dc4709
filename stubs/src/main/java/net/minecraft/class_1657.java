// Stand-in for Minecraft's PlayerEntity (net.minecraft.entity.player.PlayerEntity): inventory, abilities, game mode and messages.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;

public class class_1657 extends class_1309 {
    /** A chat or action-bar message sent to this player. */
    public record Message(class_2561 text, boolean overlay) {
        @Override
        public String toString() { return (overlay ? "[action bar] " : "[chat] ") + text.getString(); }
    }

    private final GameProfile profile;
    private final class_1661 inventory = new class_1661(this);
    private final class_1656 abilities = new class_1656();
    private final List<Message> messages = new ArrayList<>();
    private class_1934 gameMode = class_1934.field_9215;

    public class_1657(class_1937 world, GameProfile profile) {
        super(class_1299.field_6097, world);
        this.profile = profile;
        this.uuid = profile.id();
    }

    public class_1661 method_31548() { return inventory; }

    public class_1656 method_31549() { return abilities; }

    public void method_7355() {
    }

    /** The player's game mode (a server player reads it from its interaction manager). */
    public class_1934 gameMode() { return gameMode; }

    /** Sets the game mode and the abilities that go with it. */
    public void setGameMode(class_1934 mode) {
        this.gameMode = mode;
        abilities.field_7477 = mode == class_1934.field_9220;
    }

    /** True for a creative-mode player. */
    public boolean method_68878() { return gameMode() == class_1934.field_9220; }

    public void method_7353(class_2561 text, boolean overlay) { messages.add(new Message(text, overlay)); }

    /** Every message sent to this player so far, oldest first; the console prints and clears them. */
    public List<Message> messages() { return messages; }

    public class_1799 method_5998(class_1268 hand) { return inventory.method_7391(); }

    public void method_6122(class_1268 hand, class_1799 stack) { inventory.method_67531(stack); }

    @Override
    public String toString() { return profile.name(); }
}
