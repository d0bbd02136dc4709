// Stand-in for the Fabric dedicated server's start (net.minecraft.server.Main): loads the sibling mods and
// PolyTech, creates a flat overworld, loads data, builds the resource pack, then either ticks with a
// console for one operator player or runs the mod's @GameTest methods.
package net.minecraft.server;

import com.digitalchest.DigitalChestMod;
import com.polymerpipes.PolymerPipesMod;
import eu.pb4.polymer.resourcepack.api.PolymerResourcePackUtils;
import eu.pb4.sgui.api.gui.SimpleGui;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.impl.ModLoading;
import net.minecraft.class_7706;

public final class Main {
    /** The flat world: bedrock at BOTTOM_Y, stone up to GROUND_Y, air above. */
    public static final int BOTTOM_Y = -64;
    public static final int GROUND_Y = -1;

    private static MinecraftServer running;

    private Main() { }

    public static void main(String[] args) throws IOException {
        boolean gameTests = List.of(args).contains("--gametest");
        MinecraftServer server = start(Path.of(System.getProperty("polytech.pack", "polytech-resource-pack.zip")));
        if (gameTests) {
            GameTestRunner.Result result = GameTestRunner.runAll(server, System.out);
            stop(server);
            System.exit(result.failed() == 0 ? 0 : 1);
        }
        Console.run(server, System.in, System.out);
        stop(server);
        System.exit(0);
    }

    /**
     * Steps 1 to 4 of the start: sibling mods, PolyTech's entrypoints (once per process), the server and its
     * world, data, commands and lifecycle events, and the resource pack zip.
     */
    public static synchronized MinecraftServer start(Path packZip) throws IOException {
        if (running == null) {
            class_7706.bootstrap();
            DigitalChestMod.init();
            PolymerPipesMod.init();
            for (Object entrypoint : ModLoading.entrypoints("main")) ((ModInitializer) entrypoint).onInitialize();
            ServerTickEvents.END_SERVER_TICK.register(s -> SimpleGui.tickAll());
        }
        MinecraftServer server = new MinecraftServer(BOTTOM_Y, GROUND_Y);
        server.method_3772().load();
        CommandRegistrationCallback.EVENT.invoker().register(server.dispatcher(), null, null);
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        if (packZip != null) {
            int files = PolymerResourcePackUtils.build(packZip);
            System.out.println("Resource pack written to " + packZip + " (" + files + " files)");
        }
        running = server;
        return server;
    }

    public static void stop(MinecraftServer server) {
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
    }
}
