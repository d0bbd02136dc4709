package com.zalteto.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalteto.block.ModPolyTechBlocks;
import com.zalteto.blockentity.GeneratorBlockEntity;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipFile;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.server.Console;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Starts the stand-in server in-process with PolyTech loaded and plays a player's part through the console. */
class ServerStartTest {
    @TempDir
    static Path dir;
    static MinecraftServer server;

    @BeforeAll
    static void start() throws Exception {
        server = Main.start(dir.resolve("pack.zip"));
    }

    private static String run(String... lines) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console(server, new PrintStream(bytes, true));
        for (String line : lines) console.execute(line);
        return bytes.toString();
    }

    @Test
    void generatorBurnsCoalPutInThroughItsScreen() {
        String out = run("give polytech:generator", "give minecraft:coal 4", "place 10 0 10", "use 10 0 10",
                "click 28 shift", "tick 40", "close");
        class_2338 pos = new class_2338(10, 0, 10);
        GeneratorBlockEntity generator = (GeneratorBlockEntity) server.method_30002().method_8321(pos);
        assertTrue(generator.getEnergy().getStored() > 0, out);
    }

    @Test
    void brokenGeneratorDropsOneGeneratorItem() {
        String out = run("give polytech:generator", "place 20 0 20", "break 20 0 20");
        assertTrue(out.contains("break: true"), out);
        int generators = 0;
        for (var e : server.method_30002().entities()) {
            if (e instanceof class_1542 item && item.method_5805() && item.method_6983().method_31574(ModPolyTechBlocks.GENERATOR_ITEM)) {
                generators += item.method_6983().method_7947();
            }
        }
        assertEquals(1, generators);
    }

    @Test
    void testFacilityCommandAnswersAndPackHoldsTheTextures() throws Exception {
        assertTrue(run("/testfacility build").contains("Master Test Facility built"));
        try (ZipFile zip = new ZipFile(dir.resolve("pack.zip").toFile())) {
            assertTrue(zip.getEntry("assets/polytech/textures/block/generator_front.png") != null);
            assertTrue(zip.getEntry("assets/polytech/items/inverted_redstone_lamp.json") != null);
        }
    }
}
