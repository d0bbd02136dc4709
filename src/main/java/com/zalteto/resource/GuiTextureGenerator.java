package com.zalteto.resource;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Procedurally generates RGBA PNG textures for GUI backgrounds.
 * These textures provide the panel layout, section dividers, and slot
 * visuals for all three PolytechAdditions-Adamas machines.
 *
 * <p>Each GUI is 176 pixels wide (168 tall, 222 for the combiner). Textures
 * are generated at 256x256 with only the upper-left region used.</p>
 */
public final class GuiTextureGenerator {

    private GuiTextureGenerator() {}

    // ── Texture dimensions ──────────────────────────────────────────────
    private static final int GUI_W = 176;
    private static final int GUI_H = 168;
    /**
     * The canvas is square and larger than any GUI. Everything right of x=175 and below the GUI
     * height is never painted and stays transparent.
     */
    private static final int CANVAS = 256;

    // ── Color palette ───────────────────────────────────────────────────
    // Dark industrial backgrounds
    private static final int BG            = 0xFF16161E; // Panel background
    private static final int BG_PATTERN    = 0xFF191923; // Subtle grid pattern

    // Title bar
    private static final int TITLE_BAR     = 0xFF0E0E16; // Title strip
    private static final int TITLE_ACCENT  = 0xFF1E1E30; // Accent lines on title

    // Slot colors
    private static final int SLOT_FILL     = 0xFF8B8B8B; // Vanilla slot fill
    private static final int SLOT_TOP_LEFT = 0xFF373737; // Top/left shadow
    private static final int SLOT_BOT_RIGHT = 0xFFFFFFFF; // Bottom/right highlight

    // Section dividers & borders
    private static final int DIVIDER       = 0xFF2A2A3C; // Section separator
    private static final int BORDER_OUTER  = 0xFF1A1A2C; // Outer border
    private static final int BORDER_INNER  = 0xFF282840; // Inner border

    // Panel backgrounds for recipe/config sections
    private static final int PANEL_BG      = 0xFF1A1A28; // Recessed panel
    private static final int PANEL_BORDER  = 0xFF2C2C44; // Panel edge

    // Accessory detailing
    private static final int RIVET         = 0xFF303048; // Corner rivets
    private static final int CIRCUIT_TRACE = 0xFF1E1E2E; // PCB-like traces

    // Label area
    private static final int LABEL_DIM     = 0xFF555570; // Section label color
    private static final int LABEL_INV     = 0xFF4A4A64; // Inventory label

    // Accent colors
    private static final int ACCENT_CYAN   = 0xFF00D4D4; // Macerator input
    private static final int ACCENT_ORANGE = 0xFFFF8800; // Output / burn
    private static final int ACCENT_YELLOW = 0xFFFFDD00; // Energy / fuel
    private static final int ACCENT_GREEN  = 0xFF44DD44; // Generator energy
    private static final int ACCENT_PURPLE = 0xFF8855CC; // Upgrade slots
    private static final int ACCENT_TEAL   = 0xFF22DDBB; // Combiner

    // ── Slot positions shared by the machine layouts ────────────────────
    private static final int TOP_X = 62,     TOP_Y = 18;     // Input slot
    private static final int LEFT_X = 26,    LEFT_Y = 36;    // Energy slot
    private static final int CENTER_X = 62,  CENTER_Y = 36;  // Energy indicator
    private static final int RIGHT_X = 116,  RIGHT_Y = 36;   // Output slot
    private static final int UP_X = 80,      UP_Y = 54;      // Upgrade slot

    // ── Public API ──────────────────────────────────────────────────────

    /**
     * Generate the macerator GUI background as PNG bytes (256x256 RGBA).
     * Layout: cyan energy theme with input, energy bar, output, upgrade slots.
     */
    public static byte[] generateMachineBg() {
        // A new TYPE_INT_ARGB image starts with every pixel zero, i.e. fully transparent. Later
        // calls overwrite earlier ones. The energy bar covers x 60..115 and is drawn before the
        // output slot, so that slot's glow from x=112 paints over the bar's right end.
        BufferedImage img = new BufferedImage(CANVAS, CANVAS, BufferedImage.TYPE_INT_ARGB);

        // ── Base fill ──
        fillRect(img, 0, 0, GUI_W, GUI_H, BG);

        // ── Subtle tech pattern across the upper panel ──
        drawTechPattern(img, 2, 17, GUI_W - 4, 54);

        // ── Title bar (0-16) ─────────────────────────────────────────
        fillRect(img, 0, 0, GUI_W, 17, TITLE_BAR);
        // Must follow the title bar fill, which would otherwise cover accent rows 13 and 15.
        drawTitleAccents(img);

        // ── Panel backgrounds behind slots ─────────────────────────
        // Energy slot panel
        drawPanel(img, LEFT_X - 4, LEFT_Y - 4, 24, 24);
        // Output slot panel
        drawPanel(img, RIGHT_X - 5, RIGHT_Y - 5, 26, 26);
        // Upgrade slot panel
        drawPanel(img, UP_X - 3, UP_Y - 3, 22, 22);

        // ── Slot frames ────────────────────────────────────────────
        // Input slot (compact with accent border)
        drawCompactSlot(img, TOP_X, TOP_Y, ACCENT_CYAN);

        // Energy slot with small indicator
        drawIndicatorSlot(img, LEFT_X, LEFT_Y, ACCENT_YELLOW);

        // Energy bar between left and right slots
        drawEnergyBar(img, CENTER_X, CENTER_Y);

        // Output slot with accent glow
        drawAccentSlot(img, RIGHT_X, RIGHT_Y, ACCENT_ORANGE);

        // Upgrade slot small indicator
        drawIndicatorSlot(img, UP_X, UP_Y, ACCENT_PURPLE);

        // ── Circuit traces connecting slots ─────────────────────────
        drawCircuitTraces(img);

        // ── Player inventory section ──
        drawInventorySection(img);

        // ── Section labels ──
        drawSectionLabel(img, "ENERGY", LEFT_X - 5, LEFT_Y - 7, fadeColor(ACCENT_YELLOW, 0.45f));
        // y is the text baseline. "OUTPUT" at baseline 28 sits just above the output panel, which
        // starts at row 31; "ENERGY" at 29 sits above its panel at row 32.
        drawSectionLabel(img, "OUTPUT", RIGHT_X - 4, RIGHT_Y - 8, fadeColor(ACCENT_ORANGE, 0.5f));

        // ── Corner rivets ─────────────────────────────────────────
        drawCornerRivets(img);

        // ── Outer frame ──
        drawFrame(img);

        return toPng(img);
    }

    /**
     * Generate the combustion generator GUI background as PNG bytes (256x256 RGBA).
     * Layout: orange fire theme with fuel, burn indicator, energy bar, output, upgrade.
     */
    public static byte[] generateGeneratorBg() {
        BufferedImage img = new BufferedImage(CANVAS, CANVAS, BufferedImage.TYPE_INT_ARGB);

        // ── Base fill ──
        fillRect(img, 0, 0, GUI_W, GUI_H, BG);

        // ── Subtle tech pattern ──
        drawTechPattern(img, 2, 17, GUI_W - 4, 54);

        // ── Title bar ──
        fillRect(img, 0, 0, GUI_W, 17, TITLE_BAR);
        drawTitleAccents(img);

        // ── Panel backgrounds for slot groups ──────────────────────
        // Fuel + burn panel
        drawPanel(img, LEFT_X - 4, LEFT_Y - 4, 24, 24);
        // Energy panel
        drawPanel(img, RIGHT_X - 4, RIGHT_Y - 4, 24, 24);
        // Upgrade panel
        drawPanel(img, UP_X - 3, UP_Y - 3, 22, 22);

        // ── Input slot (fuel) — compact ──
        drawCompactSlot(img, TOP_X, TOP_Y, ACCENT_YELLOW);

        // Burn progress (flame icon area) between fuel and energy
        drawIndicatorSlot(img, LEFT_X, LEFT_Y, ACCENT_ORANGE);
        // The energy indicator on the right is drawn after the bar. Its ring at x=114 and its fill
        // from x=115 cover the bar's last two columns.
        drawEnergyBar(img, CENTER_X, CENTER_Y);

        // Energy slot — with green accent
        drawIndicatorSlot(img, RIGHT_X, RIGHT_Y, ACCENT_GREEN);

        // Upgrade slot
        drawIndicatorSlot(img, UP_X, UP_Y, ACCENT_PURPLE);

        // ── Circuit traces ─────────────────────────────────────────
        drawCircuitTraces(img);

        // ── Player inventory ──
        drawInventorySection(img);

        // ── Section labels ──
        drawSectionLabel(img, "BURN", LEFT_X - 2, LEFT_Y - 7, fadeColor(ACCENT_ORANGE, 0.45f));
        drawSectionLabel(img, "ENERGY", RIGHT_X - 5, RIGHT_Y - 7, fadeColor(ACCENT_GREEN, 0.45f));

        // ── Corner rivets ──
        drawCornerRivets(img);

        // ── Outer frame ──
        drawFrame(img);

        return toPng(img);
    }

    /**
     * Generate the soul combiner GUI background as PNG bytes (256x256 RGBA).
     * Layout: teal soul theme with upgrade slots, source table rows, and player inventory.
     * The GUI height is 222px to accommodate the player inventory panel.
     *
     * <h3>Layout (Y coordinates)</h3>
     * <pre>
     * Title bar (y=0-16)
     * Upgrade slots (y=18): 9 item slots + backdrop panel
     * Table rows (y=36-107): 4 rows x 18px
     *   - Each row: object slot (x=8) + 5 source level slots (x=44..116, spacing 18)
     * Section divider band (y=107-126)
     * Player inventory: main grid (y=139), hotbar (y=197)
     * </pre>
     */
    public static byte[] generateCombinerBg() {
        // The combiner is 222 rows tall, so it uses the height-taking overloads of
        // drawCornerRivets and drawFrame; the 256 canvas still holds it.
        int guiH = 222;
        int width = 256;
        int height = 256;

        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

        // ── Base fill ──
        fillRect(img, 0, 0, GUI_W, guiH, BG);

        // ── Subtle tech pattern behind the upper sections ──
        drawTechPattern(img, 2, 17, GUI_W - 4, guiH - 112);

        // ── Title bar (0-16) ─────────────────────────────────────────
        fillRect(img, 0, 0, GUI_W, 17, TITLE_BAR);
        drawTitleAccents(img);

        // ── Upgrade slots row (y=18) ─────────────────────────────────
        int upgradeX = 5;
        // The panel spans rows 16..36 and x 5..170, just enclosing the slot rings (rows 16..35, x
        // 6 to 152 + 17 = 169). It overwrites title-bar row 16.
        int upgradeY = 16;
        int upgradeW = 176 - 10;
        int upgradeH = 21;
        drawPanel(img, upgradeX, upgradeY, upgradeW, upgradeH);

        // Row of 9 upgrade slots (left to right) with teal accent
        for (int i = 0; i < 9; i++) {
            // Slots sit at x = 8, 26, ..., 152.
            int sx = 8 + i * 18;
            int sy = 18;
            drawCompactSlot(img, sx, sy, ACCENT_TEAL);
        }

        // ── Table rows (y=36 to y=107) ──────────────────────────────
        // Layout: object slot + recipe bar + 5 level slots per row
        //   Object slot at x=8
        //   Recipe/sources bar at x=41 to x=134
        //   5 level slots at x=44, 62, 80, 98, 116 (spacing 18)
        int tableStartY = 36;
        int rowH = 18;         // Consistent 18px row height
        int selectorX = 8;
        int recipeX = 41;
        int recipeW = 94;
        int sourceSpacing = 18;
        int labX = 8;
        int levelStartX = 44;

        // One accent per level slot; the length must match the 5 iterations of the level loop.
        int[] levelAccents = {fadeColor(0xFFAAAAAA, 0.6f), 0xFF55CCDD, 0xFFFFDD00, 0xFF55BBFF, 0xFF8855CC};

        for (int row = 0; row < 4; row++) {
            // Rows start at y = 36, 54, 72 and 90; the last ends at 107.
            int ry = tableStartY + row * rowH;

            // Row backdrop (alternating very subtle)
            if (row % 2 == 0) {
                // Only rows 0 and 2 get the darker backdrop; odd rows keep the background pattern.
                fillRect(img, 3, ry, 176 - 6, rowH, 0xFF191925);
            }

            // Slots are 16px tall from ry, so ry + 7 is the middle row for the connector and
            // arrow.
            int rowCenterY = ry + 7;

            // Selector slot (teal accent)
            drawIndicatorSlot(img, selectorX, ry, fadeColor(ACCENT_TEAL, 0.7f));

            // Connector line from object to recipe bar
            for (int px = labX + 21; px < recipeX - 5; px++) {
                // Runs x 29..35, from three columns past the selector ring (which ends at x=25) up
                // to the arrow head at x 36..37.
                safePut(img, px, rowCenterY, fadeColor(ACCENT_TEAL, 0.35f));
            }
            // Arrow head
            safePut(img, recipeX - 5, rowCenterY - 1, fadeColor(ACCENT_TEAL, 0.45f));
            safePut(img, recipeX - 5, rowCenterY + 1, fadeColor(ACCENT_TEAL, 0.45f));
            safePut(img, recipeX - 4, rowCenterY, fadeColor(ACCENT_TEAL, 0.55f));

            // Recipe/sources bar (recessed panel)
            drawPanel(img, recipeX, ry - 2, recipeW, rowH + 2);

            // Level slots (5 per row)
            for (int lvl = 0; lvl < 5; lvl++) {
                // Level slots sit at x 44..116, and their rings span x 42..133, inside the recipe
                // panel at x 41..134. Each row's panel starts 2px above the row and is drawn after
                // the row above. It therefore covers the lowest two rows of the previous row's
                // level slots. Row 0's panel (rows 34..53) likewise covers the bottom of the
                // upgrade slots between x 41 and 134.
                int lx = levelStartX + lvl * sourceSpacing;
                drawIndicatorSlot(img, lx, ry, levelAccents[lvl]);
            }
        }

        // ── Section divider band (after 4th row, before Player inv) ──
        int dividerY = tableStartY + 4 * rowH - 1;
        // dividerY = 36 + 4 * 18 - 1 = 107, the last row of the table. The band (rows 107..126)
        // therefore covers the bottom ring row of the row-3 slots.
        fillRect(img, 3, dividerY, 176 - 6, 20, 0xFF0E0E18);
        fillRect(img, 3, dividerY, 176 - 6, 1, fadeColor(ACCENT_TEAL, 0.25f));
        // Subtle double-line under
        fillRect(img, 3, dividerY + 19, 176 - 6, 1, fadeColor(ACCENT_TEAL, 0.12f));

        // ── Player inventory ──
        int invY = dividerY + 32;
        // invY = 139 and hotbarY = 197. The three grid rows end at 139 + 36 + 16 = 191, leaving
        // room for the hotbar separator at 194. The hotbar's bottom frame row 213 stays above the
        // bottom rivets at 216.
        int hotbarY = invY + 58;

        // Divider line at the bottom of the band
        fillRect(img, 6, dividerY + 19, 176 - 12, 1, DIVIDER);
        // Same two-row divider as drawInventorySection, placed at the band's bottom edge (rows 126
        // and 127).
        fillRect(img, 4, dividerY + 20, 176 - 8, 1, fadeColor(DIVIDER, 0.3f));

        drawPlayerSlots(img, invY, hotbarY);

        // ── Section label ──
        drawSectionLabel(img, "SOUL STORAGE", 54, 16, fadeColor(ACCENT_TEAL, 0.35f));

        // ── Corner rivets (for increased height) ──
        drawCornerRivets(img, guiH);

        // ── Outer frame ──
        drawFrame(img, guiH);

        return toPng(img);
    }

    // ── Decoration helpers ──────────────────────────────────────────────

    /** Draw a subtle grid pattern over a region for tech texture. */
    private static void drawTechPattern(BufferedImage img, int x, int y, int w, int h) {
        for (int py = y; py < y + h; py++) {
            for (int px = x; px < x + w; px++) {
                // Two families of diagonals every 8px form a diamond lattice. 800 is a multiple of
                // 8, so adding it leaves the phase unchanged. It keeps the left operand
                // non-negative while py exceeds px by less than 800.
                if ((px + py) % 8 == 0 || (px - py + 800) % 8 == 0) {
                    safePut(img, px, py, BG_PATTERN);
                }
            }
        }
    }

    /** Draw accent lines and rivets on the title bar. */
    private static void drawTitleAccents(BufferedImage img) {
        // Accent lines across the title bar
        fillRect(img, 4, 13, GUI_W - 8, 1, TITLE_ACCENT);
        fillRect(img, 4, 15, GUI_W - 8, 1, TITLE_ACCENT);

        // Edge rivets on title bar
        safePut(img, 4, 13, RIVET);
        // GUI_W - 5 = 171 is the last pixel of the accent lines (4 + 168 - 1), so the rivets cap
        // both ends of each line.
        safePut(img, GUI_W - 5, 13, RIVET);
        safePut(img, 4, 15, RIVET);
        safePut(img, GUI_W - 5, 15, RIVET);
    }

    /** Draw a recessed panel (fill plus border) behind a slot group. */
    private static void drawPanel(BufferedImage img, int x, int y, int w, int h) {
        // Panel fill
        fillRect(img, x, y, w, h, PANEL_BG);

        // Panel border
        fillRect(img, x, y, w, 1, PANEL_BORDER);          // Top
        // Side edges start at y + 1 and run h - 2 rows so corners are painted once; w and h must
        // be at least 2.
        fillRect(img, x, y + h - 1, w, 1, PANEL_BORDER);  // Bottom
        fillRect(img, x, y + 1, 1, h - 2, PANEL_BORDER);  // Left
        fillRect(img, x + w - 1, y + 1, 1, h - 2, PANEL_BORDER); // Right
    }

    /** Draw subtle PCB-like circuit traces connecting slot zones. */
    private static void drawCircuitTraces(BufferedImage img) {
        // Horizontal traces along the slot row
        fillRect(img, 6, 44, LEFT_X - 6 - 4, 1, CIRCUIT_TRACE);  // Left edge to left slot
        // Trace ends are literals fitted to the machine layout. 6..21 stops just left of the
        // energy panel at x=22, and 46..59 runs from just past that panel to the energy bar at
        // x=60. They do not follow LEFT_X or CENTER_X.
        fillRect(img, 46, 44, 14, 1, CIRCUIT_TRACE); // Left slot right trace

        // Output slot to right edge
        fillRect(img, RIGHT_X + 20, 44, GUI_W - 6 - (RIGHT_X + 20), 1, CIRCUIT_TRACE);

        // Short vertical ticks on the trace
        int traceY = 43;
        // Left slot tick
        fillRect(img, LEFT_X - 5, traceY, 1, 3, CIRCUIT_TRACE);

        // Right slot tick
        int rsX = RIGHT_X + 20;
        // The ticks span rows 43..45 at x=21 and x=136, crossing the traces on row 44.
        fillRect(img, rsX, traceY, 1, 3, CIRCUIT_TRACE);
    }

    /** Draw the inventory section with a divider above. */
    private static void drawInventorySection(BufferedImage img) {
        // Rows 72 and 73, just below the tech pattern, which ends at row 17 + 54 - 1 = 70.
        fillRect(img, 6, 72, GUI_W - 12, 1, DIVIDER);
        fillRect(img, 4, 73, GUI_W - 8, 1, fadeColor(DIVIDER, 0.3f));

        // Grid rows sit at y 85, 103 and 121, the last ending at 137. The hotbar at 143 has its
        // separator at 140, and its bottom frame row 159 stays above the bottom rivets at 162.
        drawPlayerSlots(img, 85, 143);
    }

    /** Draw a subtle section label text just above a slot panel. */
    private static void drawSectionLabel(BufferedImage img, String text, int x, int y, int color) {
        Graphics2D g = img.createGraphics();
        try {
            // With antialiasing off, every glyph pixel gets exactly the label colour instead of
            // blended edge shades.
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            Font font = new Font(Font.MONOSPACED, Font.PLAIN, 9);
            g.setFont(font);
            // Only the RGB channels are passed, so the text is drawn fully opaque whatever alpha
            // argb holds.
            g.setColor(new Color((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF));
            g.drawString(text, x, y);
        } finally {
            // Released in finally so the graphics context is freed even if drawing throws.
            g.dispose();
        }
    }

    /** Draw decorative corner rivets on the GUI frame. */
    private static void drawCornerRivets(BufferedImage img) {
        drawCornerRivets(img, 168);
    }

    /** Draw decorative corner rivets on the GUI frame. */
    private static void drawCornerRivets(BufferedImage img, int gH) {
        // 2x2 rivets sit 5px in from each corner. For gH = 168 they are at (5,5), (170,5), (5,162)
        // and (170,162), clear of the three-pixel frame.
        int d = 5;
        int[][] corners = {
            {d, d}, {GUI_W - d - 1, d},
            {d, gH - d - 1}, {GUI_W - d - 1, gH - d - 1}
        };
        for (int[] c : corners) {
            safePut(img, c[0], c[1], RIVET);
            safePut(img, c[0] + 1, c[1], RIVET);
            safePut(img, c[0], c[1] + 1, RIVET);
            safePut(img, c[0] + 1, c[1] + 1, RIVET);
        }
    }

    // ── Player inventory slots ──────────────────────────────────────────

    private static void drawPlayerSlots(BufferedImage img, int invY, int hotbarY) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // A slot's frame covers x-1..x+16, so 18px steps make neighbouring frames touch:
                // the first covers 7..24, the second 25..42.
                drawSlot(img, 8 + col * 18, invY + row * 18);
            }
        }

        fillRect(img, 6, hotbarY - 3, GUI_W - 12, 1, fadeColor(DIVIDER, 0.3f));
        for (int col = 0; col < 9; col++) {
            drawSlot(img, 8 + col * 18, hotbarY);
        }
    }

    /**
     * Draw a single 18x18 vanilla-style slot (top-left origin).
     * The fillable area is 16x16 starting at (x, y).
     * Draws a 1px border using the standard vanilla frame colors.
     */
    private static void drawSlot(BufferedImage img, int x, int y) {
        fillRect(img, x, y, 16, 16, SLOT_FILL);
        // Dark top and left edges and light bottom and right edges give the recessed look. The top
        // edge spans all 18px including both upper corners; the bottom edge does the same for the
        // lower corners.
        fillRect(img, x - 1, y - 1, 18, 1, SLOT_TOP_LEFT);
        fillRect(img, x - 1, y, 1, 16, SLOT_TOP_LEFT);
        fillRect(img, x - 1, y + 16, 18, 1, SLOT_BOT_RIGHT);
        fillRect(img, x + 16, y, 1, 16, SLOT_BOT_RIGHT);
    }

    /** Draw a slot with a colored accent border (used for output slots). */
    private static void drawAccentSlot(BufferedImage img, int x, int y, int accent) {
        // Outer glow border
        int glow = fadeColor(accent, 0.25f);
        // The glow ring spans x-4..x+19. For the output slot at x=116 that is 112..135, inside the
        // 26px output panel at 111..136.
        fillRect(img, x - 4, y - 4, 24, 1, glow);
        fillRect(img, x - 4, y + 19, 24, 1, glow);
        fillRect(img, x - 4, y - 3, 1, 22, glow);
        fillRect(img, x + 19, y - 3, 1, 22, glow);

        // Inner border with accent color
        fillRect(img, x - 3, y - 3, 22, 2, accent);
        // The 2px accent band sits at x-3..x-2 and x+17..x+18, between the glow ring and
        // drawSlot's 1px frame.
        fillRect(img, x - 3, y + 17, 22, 2, accent);
        fillRect(img, x - 3, y - 1, 2, 18, accent);
        fillRect(img, x + 17, y - 1, 2, 18, accent);

        // Standard slot inside
        drawSlot(img, x, y);
    }

    /**
     * Draws no vanilla slot: just a dim 20px ring (x-2..x+17) around a dark 18x18 fill that
     * exactly fills the ring's inside.
     */
    private static void drawIndicatorSlot(BufferedImage img, int x, int y, int accent) {
        // Dim accent border around the slot
        int dim = fadeColor(accent, 0.6f);
        // Outer border
        fillRect(img, x - 2, y - 2, 20, 1, dim);
        fillRect(img, x - 2, y + 17, 20, 1, dim);
        fillRect(img, x - 2, y - 1, 1, 18, dim);
        fillRect(img, x + 17, y - 1, 1, 18, dim);

        // Dark recessed fill
        fillRect(img, x - 1, y - 1, 18, 18, 0xFF222234);
    }

    /** Draw a more compact slot with minimal surrounding panel (for upgrade row). */
    private static void drawCompactSlot(BufferedImage img, int x, int y, int accent) {
        // Compact slot — just the standard vanilla slot with a subtle dim accent ring
        int dim = fadeColor(accent, 0.7f);
        // Outer glow
        fillRect(img, x - 2, y - 2, 20, 1, dim);
        // Same 20px ring as drawIndicatorSlot, but less faded and around a full vanilla slot.
        fillRect(img, x - 2, y + 17, 20, 1, dim);
        fillRect(img, x - 2, y - 1, 1, 18, dim);
        fillRect(img, x + 17, y - 1, 1, 18, dim);
        // Standard slot inside
        drawSlot(img, x, y);
    }

    /** Draw an energy bar (wide, rectangular) between two slots. */
    private static void drawEnergyBar(BufferedImage img, int x, int y) {
        // Bar is 56px wide and 17px tall, aligned with the slot row
        int barW = 56;
        int barH = 17;
        // The bar starts 2px left of x. At x=62 it covers x 60..115 and rows 36..52.
        int bx = x - 2;
        int by = y;

        // Outer border
        fillRect(img, bx, by, barW, barH, PANEL_BORDER);

        // Recessed inner fill
        fillRect(img, bx + 1, by + 1, barW - 2, barH - 2, 0xFF1C1C2E);

        // Vertical divider between recipe info and bar
        int sepX = x + 17;
        // At x=62 the divider lands on x=79, and segments start two columns later at 81.
        fillRect(img, sepX, by + 2, 1, barH - 4, fadeColor(PANEL_BORDER, 0.7f));

        // Energy segments (progress bar indicator)
        // Use filled segments that progress left-to-right
        int segStartX = sepX + 2;
        int segW = 4;
        int segH = 9;
        // Centred vertically: 36 + (17 - 9) / 2 = 40, so rows 40..48.
        int segY = by + (barH - segH) / 2;
        int numSegs = 6;

        for (int i = 0; i < numSegs; i++) {
            // 4px segments with 1px gaps at 81, 86, ..., 106; the last ends at 109.
            int sx = segStartX + i * (segW + 1);
            // Color gradient: dark to lighter indigo
            float t = (float) i / (numSegs - 1);
            // t = i / 5 gives 0, 0.2, ..., 1. numSegs must stay above 1, or 0 / 0 yields NaN.
            int segColor = lerpColor(0xFF222244, 0xFF333366, t);
            fillRect(img, sx, segY, segW, segH, segColor);
        }

        // Segment dividers
        for (int i = 0; i <= numSegs; i++) {
            // numSegs + 1 ticks, one in each gap plus one before the first and one after the last
            // segment: x 80, 85, ..., 110, on rows 37 and 51.
            int tx = segStartX + i * (segW + 1) - 1;
            safePut(img, tx, by + 1, fadeColor(PANEL_BORDER, 0.5f));
            safePut(img, tx, by + barH - 2, fadeColor(PANEL_BORDER, 0.5f));
        }
    }

    /** Draw the triple-line outer frame for the standard GUI height. */
    private static void drawFrame(BufferedImage img) {
        drawFrame(img, 168);
    }

    /** Draw the triple-line outer frame for the given GUI height. */
    private static void drawFrame(BufferedImage img, int h) {
        int w = GUI_W;
        fillRect(img, 0, 0, w, 1, BORDER_OUTER);
        fillRect(img, 0, h - 1, w, 1, BORDER_OUTER);
        // Three nested 1px rings at insets 0, 1 and 2, coloured outer, inner, outer. Each ring's
        // sides skip the corner rows its top and bottom lines already painted; h must be at least
        // 6.
        fillRect(img, 0, 1, 1, h - 2, BORDER_OUTER);
        fillRect(img, w - 1, 1, 1, h - 2, BORDER_OUTER);
        fillRect(img, 1, 1, w - 2, 1, BORDER_INNER);
        fillRect(img, 1, h - 2, w - 2, 1, BORDER_INNER);
        fillRect(img, 1, 2, 1, h - 4, BORDER_INNER);
        fillRect(img, w - 2, 2, 1, h - 4, BORDER_INNER);
        fillRect(img, 2, 2, w - 4, 1, BORDER_OUTER);
        fillRect(img, 2, h - 3, w - 4, 1, BORDER_OUTER);
        fillRect(img, 2, 3, 1, h - 6, BORDER_OUTER);
        fillRect(img, w - 3, 3, 1, h - 6, BORDER_OUTER);
    }

    // ── Color utilities ─────────────────────────────────────────────────

    static int fadeColor(int argb, float factor) {
        return TextureUtils.fadeColor(argb, factor);
    }

    private static int lerpColor(int c0, int c1, float t) {
        return TextureUtils.lerpColor(c0, c1, t);
    }

    // ── Primitives ──────────────────────────────────────────────────────

    private static void fillRect(BufferedImage img, int x, int y, int w, int h, int argb) {
        TextureUtils.fillRect(img, x, y, w, h, argb);
    }

    private static void safePut(BufferedImage img, int x, int y, int argb) {
        TextureUtils.safePut(img, x, y, argb);
    }

    // ── PNG encoding ────────────────────────────────────────────────────

    private static byte[] toPng(BufferedImage img) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // ImageIO.write returns false rather than throwing when no writer handles the format,
            // so that case becomes an IOException too.
            if (!ImageIO.write(img, "PNG", bos)) {
                throw new IOException("No PNG ImageWriter available");
            }
            return bos.toByteArray();
        } catch (IOException e) {
            // Wrapped as unchecked so the public generators need no throws clause.
            throw new RuntimeException("Failed to encode GUI background PNG", e);
        }
    }
}
