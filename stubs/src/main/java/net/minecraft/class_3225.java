// Stand-in for Minecraft's ServerPlayerInteractionManager (net.minecraft.server.network): holds a server player's game mode.
package net.minecraft;

public class class_3225 {
    protected final class_3222 field_14008;
    private class_1934 gameMode = class_1934.field_9215;

    public class_3225(class_3222 player) { this.field_14008 = player; }

    public class_1934 method_14257() { return gameMode; }

    /** Switches the mode; false when it is already the current one. */
    public boolean method_30118(class_1934 mode) {
        if (mode == gameMode) return false;
        method_14261(mode, gameMode);
        return true;
    }

    /** setGameMode(mode, previous): sets the mode and the player's abilities; sends nothing. */
    protected void method_14261(class_1934 mode, class_1934 previous) {
        this.gameMode = mode;
        field_14008.setGameMode(mode);
    }
}
