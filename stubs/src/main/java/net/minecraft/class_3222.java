// Stand-in for Minecraft's ServerPlayerEntity (net.minecraft.server.network.ServerPlayerEntity): a player on the stand-in server, no network needed.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final class_3225 field_13974;
    public final class_3244 field_13987;

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile, class_8791 options) {
        super(world, profile);
        this.field_13974 = new class_3225(this);
        this.field_13987 = new class_3244();
    }

    @Override
    public class_1934 gameMode() { return field_13974 == null ? super.gameMode() : field_13974.method_14257(); }

    /**
     * Unlike Minecraft's changeGameMode, this queues no game-mode change packet for the client.
     */
    public boolean method_7336(class_1934 mode) {
        if (!field_13974.method_30118(mode)) return false;
        method_7355();
        return true;
    }

    public class_3218 method_51469() { return (class_3218) world; }

    public void method_51468(class_3218 world) { this.world = world; }

    public void method_64398(class_2561 text) { method_7353(text, false); }
}
