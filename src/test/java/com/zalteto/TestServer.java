package com.zalteto;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

/** The stand-in server with PolyTech loaded, started once for the tests of this JVM. */
public final class TestServer {
    private static MinecraftServer server;
    private static Path pack;

    private TestServer() { }

    public static synchronized MinecraftServer get() {
        if (server == null) {
            try {
                System.setProperty("polytech.polydex", "true"); // as the README's start command
                pack = Files.createTempDirectory("polytech").resolve("pack.zip");
                server = Main.start(pack);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return server;
    }

    public static Path pack() {
        get();
        return pack;
    }
}
