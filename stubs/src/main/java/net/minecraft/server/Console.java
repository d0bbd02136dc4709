// Stand-in for the dedicated server's console, extended with one operator player's actions: reads lines from
// standard input, ticks the server 20 times a second in between, and prints what the game tells the player.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import eu.pb4.polydex.api.v1.hover.HoverDisplayBuilder;
import eu.pb4.polymer.core.api.item.PolymerItem;
import eu.pb4.polymer.virtualentity.api.attachment.ChunkAttachment;
import eu.pb4.sgui.api.ClickType;
import eu.pb4.sgui.api.gui.AnvilInputGui;
import eu.pb4.sgui.api.gui.SimpleGui;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import net.minecraft.PlayerActions;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1646;
import net.minecraft.class_1661;
import net.minecraft.class_1761;
import net.minecraft.class_1799;
import net.minecraft.class_1914;
import net.minecraft.class_1934;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3850;
import net.minecraft.class_3895;
import net.minecraft.class_7923;
import net.minecraft.class_8791;
import net.minecraft.class_9302;
import net.minecraft.class_9334;

/**
 * Reads input lines on a daemon thread into a queue, while the calling thread either runs the next
 * line or, once the 50 ms deadline passes, ticks the server, so lines and ticks never run at the
 * same time. Unlike the dedicated server console, which runs commands as the server, a line
 * starting with "/" runs as a spawned operator player at permission level 4. Other words make that
 * player act or print world state, and each step ends by printing the messages the player was
 * sent.
 */
public final class Console {
    static final String HELP = """
            /<command>                 run a command as the player (an operator)
            give <item id> [count]     put items into the player's inventory
            hold <0-8>                 select a hotbar slot
            place <x> <y> <z> [facing] place the held block (facing: north/south/east/west, default north)
            use <x> <y> <z> [side]     right-click a block (side default up)
            sneak on|off               sneak or stand
            useitem                    right-click with the held item (a book opens: its pages are shown)
            break <x> <y> <z>          break a block as the player
            click <slot> [left|right|shift|shiftright]   click a slot of the open screen (screen size + n = inventory slot n)
            type <text>                type into the open anvil screen
            close                      close the open screen
            tick [n]                   run n ticks now (default 1)
            block <x> <y> <z>          show a block, its block entity, its hover lines and holograms
            inv                        show the player's inventory
            screen                     show the open screen
            drops                      show the dropped items in the world
            villagers                  show each villager: name, profession, level, position and offers
            creative                   fill each creative tab as for a creative player and list its items
            quit                       stop the server""";

    private final MinecraftServer server;
    private final class_3222 player;
    private final PrintStream out;
    private int printedMessages;
    private int handledPackets;

    public Console(MinecraftServer server, PrintStream out) {
        this.server = server;
        this.out = out;
        class_3218 world = server.method_30002();
        this.player = new class_3222(server, world, new GameProfile(UUID.randomUUID(), "Player"), class_8791.method_53821());
        player.method_7336(class_1934.field_9215);
        player.method_5814(0.5, Main.GROUND_Y + 1, 0.5);
        server.addPlayer(player);
    }

    public class_3222 player() { return player; }

    /** Runs the console until "quit" or the end of input; the server ticks 20 times a second meanwhile. */
    public static void run(MinecraftServer server, InputStream in, PrintStream out) {
        Console console = new Console(server, out);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                for (String line; (line = r.readLine()) != null; ) lines.add(line);
            } catch (java.io.IOException ignored) {
            }
            lines.add("quit");
        }, "console-reader");
        reader.setDaemon(true);
        reader.start();
        out.println("Type 'help' for the commands.");
        long nextTick = System.nanoTime();
        while (true) {
            String line;
            try {
                // The wait lasts until nextTick, so a null line means the deadline passed and the
                // server ticks once. nextTick then moves by a fixed 50 ms rather than from the
                // current time. Ticks missed while lines ran are therefore caught up one per loop
                // pass with no wait and no limit, unlike the real server, which skips ticks when
                // it falls far behind.
                line = lines.poll(Math.max(0, nextTick - System.nanoTime()), TimeUnit.NANOSECONDS);
            } catch (InterruptedException e) {
                return;
            }
            if (line == null) {
                server.tick();
                console.flushMessages();
                nextTick += 50_000_000L;
                continue;
            }
            if (!console.execute(line.trim())) return;
        }
    }

    /** Runs one console line; false on "quit". */
    public boolean execute(String line) {
        if (line.isEmpty() || line.startsWith("#")) return true;
        try {
            if (line.startsWith("/")) {
                server.dispatcher().execute(line.substring(1), server.commandSource(player, 4));
            } else {
                String[] a = line.split("\\s+");
                switch (a[0]) {
                    case "help" -> out.println(HELP);
                    case "quit", "stop" -> { return false; }
                    case "give" -> give(class_2960.method_60654(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 1);
                    case "hold" -> player.method_31548().setSelectedSlot(Integer.parseInt(a[1]));
                    case "place" -> out.println("place: " + PlayerActions.place(player, pos(a, 1), a.length > 4 ? direction(a[4]) : class_2350.field_11043));
                    case "use" -> out.println("use: " + PlayerActions.use(player, pos(a, 1), a.length > 4 ? direction(a[4]) : class_2350.field_11036));
                    case "sneak" -> player.method_5660(a[1].equals("on"));
                    case "useitem" -> out.println("useitem: " + PlayerActions.useItem(player));
                    case "break" -> out.println("break: " + PlayerActions.breakBlock(player, pos(a, 1)));
                    case "click" -> click(Integer.parseInt(a[1]), a.length > 2 ? a[2] : "left");
                    case "type" -> type(line.substring(4).trim());
                    case "close" -> { SimpleGui gui = SimpleGui.getOpen(player); if (gui != null) gui.close(); }
                    case "tick" -> { for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) server.tick(); }
                    case "block" -> showBlock(pos(a, 1));
                    case "inv" -> showInventory();
                    case "screen" -> showScreen();
                    case "drops" -> showDrops();
                    case "villagers" -> showVillagers();
                    case "creative" -> showCreativeTabs();
                    default -> out.println("Unknown action '" + a[0] + "'; type 'help'");
                }
            }
        } catch (RuntimeException e) {
            out.println("Error: " + e);
        }
        flushMessages();
        return true;
    }

    /** Prints the chat and action-bar messages the player got since the last call. */
    public void flushMessages() {
        var messages = player.messages();
        for (; printedMessages < messages.size(); printedMessages++) out.println(messages.get(printedMessages));
        var packets = player.field_13987.sent();
        for (; handledPackets < packets.size(); handledPackets++) {
            if (packets.get(handledPackets) instanceof class_3895 open) showBook(player.method_5998(open.hand()));
        }
    }

    /** What the client shows on an open-book packet: the pages of the held stack as Polymer sends it. */
    private void showBook(class_1799 held) {
        class_1799 seen = held;
        if (held.method_7909() instanceof PolymerItem item) {
            seen = new class_1799(item.getPolymerItem(held, null));
            item.modifyBasePolymerItemStack(seen, held, null);
        }
        class_9302 book = seen.get(class_9334.field_49606);
        if (book == null) {
            out.println("The book has no pages");
            return;
        }
        out.println("Book: " + book.title().raw());
        for (int i = 0; i < book.pages().size(); i++) {
            out.println("-- page " + (i + 1) + " --");
            out.println(book.pages().get(i).raw().getString());
        }
    }

    private void give(class_2960 id, int count) {
        if (!class_7923.field_41178.containsId(id)) {
            out.println("Unknown item " + id);
            return;
        }
        class_1799 stack = new class_1799(class_7923.field_41178.get(id), count);
        player.method_31548().method_7398(stack);
        out.println("Gave " + count + " " + id);
    }

    private void click(int slot, String kind) {
        SimpleGui gui = SimpleGui.getOpen(player);
        if (gui == null) {
            out.println("No screen is open");
            return;
        }
        gui.click(slot, switch (kind) {
            case "right" -> ClickType.MOUSE_RIGHT;
            case "shift" -> ClickType.MOUSE_LEFT_SHIFT;
            case "shiftright" -> ClickType.MOUSE_RIGHT_SHIFT;
            default -> ClickType.MOUSE_LEFT;
        });
        showScreen();
    }

    private void type(String text) {
        if (SimpleGui.getOpen(player) instanceof AnvilInputGui anvil) anvil.setInput(text);
        else out.println("No anvil screen is open");
    }

    private void showBlock(class_2338 pos) {
        class_3218 world = server.method_30002();
        class_2680 state = world.method_8320(pos);
        out.println(pos.method_23854() + ": " + state);
        class_2586 be = world.method_8321(pos);
        if (be != null) {
            out.println("  block entity: " + be);
            for (class_2561 line : HoverDisplayBuilder.buildLines(state.method_26204(), be)) out.println("  hover: " + line.getString());
        }
        for (String hologram : ChunkAttachment.describeLive()) out.println("  hologram " + hologram);
    }

    private void showInventory() {
        class_1661 inv = player.method_31548();
        out.println("Inventory (held slot " + inv.getSelectedSlot() + "):");
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 stack = inv.method_5438(i);
            if (!stack.method_7960()) out.println("  [" + i + "] " + stack.method_7947() + "x " + stack.method_7964().getString());
        }
    }

    private void showScreen() {
        SimpleGui gui = SimpleGui.getOpen(player);
        if (gui == null) {
            out.println("No screen is open");
            return;
        }
        for (String line : gui.describe()) out.println("  " + line);
    }

    private void showDrops() {
        for (class_1297 entity : server.method_30002().entities()) {
            if (entity instanceof class_1542 item && entity.method_5805()) out.println("  " + item);
        }
    }

    private void showVillagers() {
        for (class_1297 entity : server.method_30002().entities()) {
            if (!(entity instanceof class_1646 villager) || !entity.method_5805()) continue;
            class_3850 data = villager.method_7231();
            out.println("  " + (villager.method_16914() ? villager.method_5797().getString() + ", " : "")
                    + class_7923.field_41195.method_10221(data.profession().comp_349()) + ", level " + data.level()
                    + " at " + entity.method_23317() + ", " + entity.method_23318() + ", " + entity.method_23321());
            for (class_1914 offer : villager.method_8264()) out.println("    " + count(offer.method_8246()) + " -> " + count(offer.method_8250()));
        }
    }

    private static String count(class_1799 stack) { return stack.method_7947() + "x " + stack.method_7964().getString(); }

    private void showCreativeTabs() {
        for (class_1761 tab : class_7923.field_44687) {
            tab.method_47306(new class_1761.class_8128());
            out.println(tab.method_7737().getString() + ":");
            for (class_1799 stack : tab.method_47313()) out.println("  " + stack.method_7964().getString());
        }
    }

    private static class_2338 pos(String[] a, int from) {
        return new class_2338(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    private static class_2350 direction(String name) {
        class_2350 d = class_2350.method_10168(name);
        if (d == null) throw new IllegalArgumentException("Unknown direction " + name);
        return d;
    }
}
