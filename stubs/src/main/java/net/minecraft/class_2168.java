// Stand-in for Minecraft's ServerCommandSource (net.minecraft.server.command.ServerCommandSource): who runs a command, with permission level and feedback.
package net.minecraft;

import java.util.function.Supplier;

public class class_2168 {
    private final class_3222 player;
    private final int permissionLevel;

    public class_2168(class_3222 player, int permissionLevel) {
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public class_3222 method_44023() { return player; }

    public boolean method_9259(int level) { return permissionLevel >= level; }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) { send(feedback.get()); }

    public void method_9213(class_2561 message) {
        send(class_2561.method_43473().method_10852(message).method_27692(class_124.field_1061));
    }

    /** To the player's chat, or to standard output for the console. */
    private void send(class_2561 text) {
        if (player != null) player.method_7353(text, false);
        else System.out.println(text.getString());
    }
}
