// Stand-in for Minecraft's MinecraftServer (net.minecraft.server.MinecraftServer): one overworld, the recipe manager, the command dispatcher and the tick step.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1863;
import net.minecraft.class_2168;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public class MinecraftServer {
    private final class_3218 overworld;
    private final class_1863 recipeManager = new class_1863();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    /** A server with a flat overworld: bedrock at bottomY, stone up to groundY, air above. */
    public MinecraftServer(int bottomY, int groundY) {
        this.overworld = new class_3218(this, bottomY, groundY);
    }

    public class_3218 method_30002() { return overworld; }

    /** The recipe manager; the host fills it with recipeManager.load() at start. */
    public class_1863 method_3772() { return recipeManager; }

    public CommandDispatcher<class_2168> dispatcher() { return dispatcher; }

    /** A command source for the player (or for the server console when player is null) at the given permission level. */
    public class_2168 commandSource(class_3222 player, int permissionLevel) {
        return new class_2168(player, permissionLevel);
    }

    /** Adds a player to its world's player list. */
    public void addPlayer(class_3222 player) { player.method_51469().method_18456().add(player); }

    /** One server tick: START_SERVER_TICK, the overworld's tick, END_SERVER_TICK. */
    public void tick() {
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        overworld.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
