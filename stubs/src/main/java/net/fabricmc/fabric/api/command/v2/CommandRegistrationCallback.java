// Stand-in for Fabric API's CommandRegistrationCallback (net.fabricmc.fabric.api.command.v2): lets mods add commands.
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2168;

public interface CommandRegistrationCallback {
    Event<CommandRegistrationCallback> EVENT = new Event<>(ls -> (dispatcher, registryAccess, environment) -> {
        for (CommandRegistrationCallback l : ls) l.register(dispatcher, registryAccess, environment);
    });

    /**
     * The real registryAccess and environment are CommandRegistryAccess and
     * CommandManager.RegistrationEnvironment; src/ never reads them, so the host passes null.
     */
    void register(CommandDispatcher<class_2168> dispatcher, Object registryAccess, Object environment);
}
