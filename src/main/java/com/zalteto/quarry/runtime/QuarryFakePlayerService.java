/*
 * Keeps one cached server-player instance per level under a fixed profile, for quarry code that
 * needs a player to act on the level. get builds and caches the player on first use and reuses it
 * afterwards. prepare refreshes it and sets its position before each use. clearAll empties the
 * cache, so the next get builds new players. Construction switches the player's game mode through
 * a reflectively found method, which is cached for all later players.
 */
package com.zalteto.quarry.runtime;

import com.mojang.authlib.GameProfile;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8791;
import net.minecraft.server.MinecraftServer;

public final class QuarryFakePlayerService {
    /**
     * nameUUIDFromBytes is deterministic, so the profile id is the same on every run.
     */
    private static final UUID PROFILE_ID =
            UUID.nameUUIDFromBytes("polytech:quarry_fake_player".getBytes(StandardCharsets.UTF_8));
    private static final GameProfile PROFILE = new GameProfile(PROFILE_ID, "[PolyTechQuarry]");
    private static final Map<class_3218, class_3222> PLAYERS = new HashMap<>();
    private static volatile Method SET_GAME_MODE_FOR_PLAYER;

    private QuarryFakePlayerService() {}

    public static class_3222 get(class_3218 level) {
        class_3222 existing = PLAYERS.get(level);
        if (existing != null) {
            // A reused player gets method_51468 with the level again before being returned.
            existing.method_51468(level);
            return existing;
        }

        MinecraftServer server = level.method_8503();
        class_3222 fakePlayer = new class_3222(server, level, PROFILE, class_8791.method_53821());
        // The mode is set before the player is cached, so a reflection failure throws
        // IllegalStateException and nothing is stored.
        setSurvivalModeWithoutPackets(fakePlayer);
        fakePlayer.method_31548().method_67531(new class_1799(class_1802.field_22024));
        PLAYERS.put(level, fakePlayer);
        return fakePlayer;
    }

    /**
     * Repeats the level call and gives a new stack of the fixed item on every call, then passes
     * origin's three components to method_5814.
     */
    public static class_3222 prepare(class_3218 level, class_243 origin) {
        class_3222 fakePlayer = get(level);
        fakePlayer.method_51468(level);
        fakePlayer.method_31548().method_67531(new class_1799(class_1802.field_22024));
        fakePlayer.method_5814(origin.field_1352, origin.field_1351, origin.field_1350);
        return fakePlayer;
    }

    public static void clearAll() {
        PLAYERS.clear();
    }

    private static void setSurvivalModeWithoutPackets(class_3222 fakePlayer) {
        try {
            // The Method is resolved once from the first player and reused; the previous mode is
            // read and passed as the second argument alongside class_1934.field_9215.
            if (SET_GAME_MODE_FOR_PLAYER == null) {
                SET_GAME_MODE_FOR_PLAYER = resolveSetGameModeForPlayer(fakePlayer);
            }
            class_1934 previous = fakePlayer.field_13974.method_14257();
            SET_GAME_MODE_FOR_PLAYER.invoke(fakePlayer.field_13974, class_1934.field_9215, previous);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to configure quarry fake player game mode", e);
        }
    }

    // Looks up the (GameType, GameType) setter on the player's game mode handler by signature.
    private static Method resolveSetGameModeForPlayer(class_3222 player) {
        try {
            Class<?> gameModeClass = ((Object) player.field_13974).getClass();
            // Takes the first declared method whose two parameters are both class_1934 and makes
            // it accessible; if none exists, the NoSuchMethodException is wrapped in
            // IllegalStateException.
            for (Method m : gameModeClass.getDeclaredMethods()) {
                Class<?>[] params = m.getParameterTypes();
                if (params.length == 2 && params[0] == class_1934.class && params[1] == class_1934.class) {
                    m.setAccessible(true);
                    return m;
                }
            }
            throw new NoSuchMethodException("No method(GameType, GameType) found on " + gameModeClass.getName());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot resolve setGameModeForPlayer", e);
        }
    }
}
