/*
 * Builds every block and item image in code and returns it as PNG bytes. A drawing method
 * allocates a blank image (TextureUtils.create for 16-pixel faces, create32 for 32-pixel items, or
 * a 128×128 ARGB image for the guide book). It paints layers in a fixed order and hands the result
 * to TextureUtils.toPng. Each later write replaces the pixels under it, so reordering calls
 * changes what is visible. The machine-front and villager-front methods draw nothing here: they
 * construct a per-machine texture object and return its generate() bytes. No mutable state is
 * shared between calls, so each call rebuilds its image from scratch.
 */
package com.zalteto.resource;

import java.awt.image.BufferedImage;

/**
 * Programmatic texture generation for PolyTech blocks and items.
 */
public final class PolyTechTextureGenerator {

    public static final int IRON_COLOR = 0xffd0d0d0;
    public static final int GOLD_COLOR = 0xffe8c840;
    /**
     * Used by the cable block textures and the generator's contact strips. The cable item and
     * quarry item declare their own local copper with the same literal, so editing this constant
     * does not recolour those two.
     */
    public static final int COPPER_COLOR = 0xffb87333;

    /**
     * All members are static, so the private constructor keeps the class from being instantiated.
     */
    private PolyTechTextureGenerator() {}

    // ───────────────────────────────────── cable block textures ─────────────────────────────────

    public static byte[] generateCableTexture() {
        // The cable side face is painted in layers: insulation fill, outer border, ridge stripes,
        // a 10×10 copper core with diagonal strands, core bevels, and an inner frame. Each layer
        // overwrites parts of the one before, so the visible result depends on this order.
        BufferedImage img = TextureUtils.create();
        int insulation = 0xff2a2a2e;

        TextureUtils.fill(img, insulation);
        // The four border lines come after the fill so the outermost ring of pixels (rows and
        // columns 0 and 15) always shows the darker edge.
        TextureUtils.hLine(img, 0, 15, 0, 0xff1e1e22);
        TextureUtils.hLine(img, 0, 15, 15, 0xff1e1e22);
        TextureUtils.vLine(img, 0, 0, 15, 0xff1e1e22);
        TextureUtils.vLine(img, 15, 0, 15, 0xff1e1e22);

        // Only rows where y % 3 == 0 get a stripe, i.e. rows 3, 6, 9 and 12. The core square and
        // the inner frame drawn later cover columns 2..13, so only the stripe ends at columns 1
        // and 14 stay visible.
        for (int y = 1; y <= 14; y++) {
            if (y % 3 == 0) TextureUtils.hLine(img, 1, 14, y, TextureUtils.darken(insulation));
        }
        // Fills x and y 3..12 directly with setRGB, so these bounds must stay inside the 16-pixel
        // image.
        for (int y = 3; y <= 12; y++)
            for (int x = 3; x <= 12; x++) img.setRGB(x, y, COPPER_COLOR);
        // diag takes the values 3, 6 and 9. Each pass draws a ten-pixel falling diagonal starting
        // at (diag, 3): for diag = 9 it runs to (18, 12), past column 15, which is why these
        // writes go through safePut rather than setRGB. The second put does not depend on i, so
        // all three passes draw the same rising diagonal from (12,3) to (3,12).
        for (int i = 0; i < 3; i++) {
            int diag = 3 + i * 3;
            for (int o = 0; o < 10; o++) {
                TextureUtils.safePut(img, diag + o, 3 + o, 0xff8b5a2b);
                TextureUtils.safePut(img, 12 - o,   3 + o, 0xff8b5a2b);
            }
        }
        // Core bevel: rows 3 and 4 are lit and rows 11 and 12 are shaded. The columns at x = 3 and
        // 12 come last, so they also cover the ends of those rows and any strand pixel on the core
        // edge.
        TextureUtils.hLine(img, 3, 12, 3, 0xffd89050);
        TextureUtils.hLine(img, 3, 12, 4, TextureUtils.blend(0xffd89050, COPPER_COLOR));
        TextureUtils.hLine(img, 3, 12, 11, TextureUtils.blend(0xff8b5a2b, COPPER_COLOR));
        TextureUtils.hLine(img, 3, 12, 12, 0xff8b5a2b);
        TextureUtils.vLine(img, 3, 3, 12, 0xff6b4423);
        TextureUtils.vLine(img, 12, 3, 12, 0xff6b4423);
        // The inner frame at rows and columns 2 and 13 is drawn last. It replaces the stripe
        // pixels and the strand pixels that crossed the core edge at those positions.
        TextureUtils.hLine(img, 1, 14, 2, 0xff3c3c42);
        TextureUtils.hLine(img, 1, 14, 13, 0xff3c3c42);
        TextureUtils.vLine(img, 2, 1, 14, 0xff3c3c42);
        TextureUtils.vLine(img, 13, 1, 14, 0xff3c3c42);
        // The returned bytes come from TextureUtils.toPng, and the image is dropped afterwards.
        return TextureUtils.toPng(img);
    }

    public static byte[] generateCableEndTexture() {
        // The cable end face is painted as sheath, hatch marks on both flanks, a square ring, a
        // copper square with a 2×2 highlight, and a gold bracket.
        BufferedImage img = TextureUtils.create();
        int sheath = 0xff2a2a2e;

        TextureUtils.fill(img, sheath);
        TextureUtils.hLine(img, 0, 15, 0, 0xff1e1e22);
        TextureUtils.hLine(img, 0, 15, 15, 0xff1e1e22);
        TextureUtils.vLine(img, 0, 0, 15, 0xff1e1e22);
        TextureUtils.vLine(img, 15, 0, 15, 0xff1e1e22);

        // Even rows 2..14 get darkened dashes in the left band (x 1..4) and the right band (x
        // 11..14). The middle columns are left for the connector.
        for (int y = 1; y <= 14; y++) {
            if (y % 2 == 0) {
                for (int x = 1; x <= 4; x++) img.setRGB(x, y, TextureUtils.darken(sheath));
                for (int x = 11; x <= 14; x++) img.setRGB(x, y, TextureUtils.darken(sheath));
            }
        }
        // dist is the Chebyshev distance max(|x-7|, |y-7|), so pixels with dist 2 or 3 form a
        // square ring around (7,7). Example: (4,7) has dx = 3 and lands on the ring, while (7,7)
        // and (11,7) do not. The copper square drawn next covers x and y 5..10, so only column 4
        // and row 4 of this ring remain visible.
        for (int y = 4; y <= 11; y++) {
            for (int x = 4; x <= 11; x++) {
                int dx = Math.abs(x - 7);
                int dy = Math.abs(y - 7);
                int dist = Math.max(dx, dy);
                if (dist >= 2 && dist <= 3) img.setRGB(x, y, 0xff3c3c42);
            }
        }
        for (int y = 5; y <= 10; y++) {
            for (int x = 5; x <= 10; x++) img.setRGB(x, y, COPPER_COLOR);
        }
        // Copper bevel: the lit top row and left column come first, then the shaded bottom row and
        // right column. Because the shaded lines are drawn last, the corners (10,5) and (5,10) end
        // up shaded.
        TextureUtils.hLine(img, 5, 10, 5, 0xffd89050);
        TextureUtils.vLine(img, 5, 5, 10, 0xffd89050);
        TextureUtils.hLine(img, 5, 10, 10, 0xff8b5a2b);
        TextureUtils.vLine(img, 10, 5, 10, 0xff8b5a2b);
        // The 2×2 centre at x and y 7..8 uses three blended pixels and one full highlight at
        // (8,8). It sits on the copper square and must be drawn after it.
        img.setRGB(7, 7, TextureUtils.blend(0xffd89050, COPPER_COLOR));
        img.setRGB(8, 7, TextureUtils.blend(0xffd89050, COPPER_COLOR));
        img.setRGB(7, 8, TextureUtils.blend(0xffd89050, COPPER_COLOR));
        img.setRGB(8, 8, 0xffd89050);

        // The gold bracket uses rows 2 and 13 across x 4..11 and columns 3 and 12 across y 3..12.
        // The horizontal and vertical pieces do not meet at the corners.
        int gold = 0xffd0a020;
        TextureUtils.hLine(img, 4, 11, 2, gold);
        TextureUtils.hLine(img, 4, 11, 13, gold);
        TextureUtils.vLine(img, 3, 3, 12, gold);
        TextureUtils.vLine(img, 12, 3, 12, gold);

        return TextureUtils.toPng(img);
    }

    // ───────────────────────────────── generic machine block textures ──────────────────────────────

    public static byte[] generateMachineSide() {
        // The plain machine side is a panel fill with a lit top row, a dark bottom row and outline
        // columns, plus two seams and a row of small marks.
        BufferedImage img = TextureUtils.create();
        int panel = 0xff606468;
        TextureUtils.fill(img, panel);
        TextureUtils.hLine(img, 0, 15, 0, 0xff787c80);
        TextureUtils.hLine(img, 0, 15, 15, 0xff484c50);
        // The outline columns are drawn after the top and bottom rows, so the four corner pixels
        // take the column colour.
        TextureUtils.vLine(img, 0, 0, 15, 0xff404448);
        TextureUtils.vLine(img, 15, 0, 15, 0xff404448);
        TextureUtils.hLine(img, 1, 14, 5, 0xff484c50);
        TextureUtils.hLine(img, 1, 14, 10, 0xff484c50);
        // x steps 3, 6, 9, 12, giving four 1×2 marks on rows 7 and 8, centred between the seams at
        // rows 5 and 10.
        for (int x = 3; x <= 12; x += 3) {
            img.setRGB(x, 7, 0xff303438);
            img.setRGB(x, 8, 0xff303438);
        }
        return TextureUtils.toPng(img);
    }

    /**
     * The machine top is a framed panel with a grid of darker lines.
     */
    public static byte[] generateMachineTop() {
        BufferedImage img = TextureUtils.create();
        int panel = 0xff606468;
        TextureUtils.fill(img, panel);
        TextureUtils.hLine(img, 0, 15, 0, 0xff404448);
        TextureUtils.hLine(img, 0, 15, 15, 0xff404448);
        TextureUtils.vLine(img, 0, 0, 15, 0xff404448);
        TextureUtils.vLine(img, 15, 0, 15, 0xff404448);
        // With start 2, step 4 and limit 13, lines fall at 2, 6 and 10 in each direction, and each
        // line spans 2..13. Changing the step changes the cell count.
        for (int y = 2; y <= 13; y += 4) TextureUtils.hLine(img, 2, 13, y, 0xff484c50);
        for (int x = 2; x <= 13; x += 4) TextureUtils.vLine(img, x, 2, 13, 0xff484c50);
        return TextureUtils.toPng(img);
    }

    /**
     * accentColor is used as an ARGB int for the stripe on rows 6..9 (x 2..13). Its darkened form
     * edges the stripe on rows 5 and 10, so the caller's colour sets the whole band.
     */
    public static byte[] generateMachineFront(int accentColor) {
        BufferedImage img = TextureUtils.create();
        int panel = 0xff606468;
        TextureUtils.fill(img, panel);
        TextureUtils.hLine(img, 0, 15, 0, 0xff787c80);
        TextureUtils.hLine(img, 0, 15, 15, 0xff484c50);
        TextureUtils.vLine(img, 0, 0, 15, 0xff404448);
        TextureUtils.vLine(img, 15, 0, 15, 0xff404448);
        for (int y = 6; y <= 9; y++)
            for (int x = 2; x <= 13; x++) img.setRGB(x, y, accentColor);
        TextureUtils.hLine(img, 2, 13, 5, TextureUtils.darken(accentColor));
        TextureUtils.hLine(img, 2, 13, 10, TextureUtils.darken(accentColor));
        // A fixed 2×2 block at x 12..13, y 2..3 in the upper-right corner, drawn with the same
        // colour value the item textures pass to drawLED.
        img.setRGB(12, 2, 0xff40c040);
        img.setRGB(13, 2, 0xff40c040);
        img.setRGB(12, 3, 0xff40c040);
        img.setRGB(13, 3, 0xff40c040);
        // Marks at x = 3, 6, 9, 12 on rows 12 and 13 make two rows of four dots under the stripe.
        for (int y = 12; y <= 13; y++) {
            for (int x = 3; x <= 12; x += 3) {
                img.setRGB(x, y, 0xff303438);
            }
        }
        return TextureUtils.toPng(img);
    }

    // ----- Individual Machine Front Textures -----

    public static byte[] generateMaceratorFront() {
        // Each delegating method in this group builds a new per-machine texture object and returns
        // its generate() bytes. The drawing for these faces lives in those classes, and no
        // instance is cached between calls.
        return new MaceratorFrontTexture().generate();
    }

    public static byte[] generateGeneratorFront() {
        return new GeneratorFrontTexture().generate();
    }

    public static byte[] generateSolarPanelFront() {
        return new SolarPanelFrontTexture().generate();
    }

    public static byte[] generateBatteryBoxFront() {
        return new BatteryBoxFrontTexture().generate();
    }

    public static byte[] generateCompressorFront() {
        return new CompressorFrontTexture().generate();
    }

    public static byte[] generateElectricFurnaceFront() {
        return new ElecFurnaceFrontTexture().generate();
    }

    public static byte[] generateDigitalCrafterFront() {
        return new DigitalCrafterFrontTexture().generate();
    }

    public static byte[] generateWirelessTransmitterFront() {
        return new WirelessTransmitterFrontTexture().generate();
    }

    public static byte[] generateWirelessReceiverFront() {
        return new WirelessReceiverFrontTexture().generate();
    }

    public static byte[] generatePatternTerminalFront() {
        return new PatternTerminalFrontTexture().generate();
    }

    public static byte[] generateQuarryFront() {
        return new QuarryFrontTexture().generate();
    }

    public static byte[] generateChunkDestroyerFront() {
        return new ChunkDestroyerFrontTexture().generate();
    }

    public static byte[] generateQuarryFrameTexture() {
        // The quarry frame block face is a dark frame with a bevelled border, a 10×10 inner panel,
        // cross rails and four corner rivets.
        BufferedImage img = TextureUtils.create();
        final int frame       = 0xff484c50;
        final int panel       = 0xff606468;
        final int lightLo     = 0xff787c80;
        final int lightD      = 0xff404448;
        final int railH       = 0xff43b0d6;
        final int railV       = 0xff5fd5f0;

        TextureUtils.fill(img, frame);
        TextureUtils.hLine(img, 0, 15, 0, lightLo);
        TextureUtils.hLine(img, 0, 15, 15, lightD);
        TextureUtils.vLine(img, 0, 0, 15, lightD);
        TextureUtils.vLine(img, 15, 0, 15, lightD);
        // fillRect's last two arguments act as width and height throughout this class. For
        // example, compressor's fillRect(3,3,26,26) covers the same 3..28 box that other shells
        // fill with loops. Here the panel spans x and y 3..12.
        TextureUtils.fillRect(img, 3, 3, 10, 10, panel);

        // Horizontal rails at rows 5 and 10 are drawn first and vertical rails at columns 5 and 10
        // second. The four crossings therefore show railV.
        TextureUtils.hLine(img, 3, 12, 5, railH);
        TextureUtils.hLine(img, 3, 12, 10, railH);
        TextureUtils.vLine(img, 5, 3, 12, railV);
        TextureUtils.vLine(img, 10, 3, 12, railV);

        // Rivets are placed at (2,2), (12,2), (2,12) and (12,12), just outside or on the corners
        // of the inner panel, and after the rails so they sit on top.
        TextureUtils.drawRivet(img, 2, 2);
        TextureUtils.drawRivet(img, 12, 2);
        TextureUtils.drawRivet(img, 2, 12);
        TextureUtils.drawRivet(img, 12, 12);

        return TextureUtils.toPng(img);
    }

    public static byte[] generateSolarPanelTop() {
        // The solar top face is a frame, a 14×14 cell area with bevelled edges, a grid of cell
        // lines, a cross-shaped bus and four glass glints.
        BufferedImage img = TextureUtils.create();
        final int frame = 0xff404448;
        final int cell  = 0xff173247;
        final int cellL = 0xff2e5b7b;
        final int bus   = 0xffdab94a;
        final int glass = 0xff5db7ff;

        TextureUtils.fill(img, frame);
        TextureUtils.fillRect(img, 1, 1, 14, 14, cell);
        TextureUtils.hLine(img, 1, 14, 1, cellL);
        TextureUtils.vLine(img, 1, 1, 14, cellL);
        // The shaded bottom row and right column are drawn after the lit top row and left column.
        // The corners (14,1) and (1,14) therefore take the shaded colour.
        TextureUtils.hLine(img, 1, 14, 14, TextureUtils.darken(cell));
        TextureUtils.vLine(img, 14, 1, 14, TextureUtils.darken(cell));

        // The grid lines fall at 4, 8 and 12 in both directions. The bus lines drawn next on row 8
        // and column 8 replace the middle grid lines.
        for (int x = 4; x <= 12; x += 4)
            TextureUtils.vLine(img, x, 2, 13, TextureUtils.darken(cellL));
        for (int y = 4; y <= 12; y += 4)
            TextureUtils.hLine(img, 2, 13, y, TextureUtils.darken(cellL));

        TextureUtils.hLine(img, 2, 13, 8, bus);
        TextureUtils.vLine(img, 8, 2, 13, bus);

        // The glints sit one cell in from the bus at (6,6), (9,6), (6,9) and (9,9). Only the last
        // one uses the lightened glass colour.
        TextureUtils.safePut(img, 6, 6, glass);
        TextureUtils.safePut(img, 9, 6, glass);
        TextureUtils.safePut(img, 6, 9, glass);
        TextureUtils.safePut(img, 9, 9, TextureUtils.lighten(glass));
        return TextureUtils.toPng(img);
    }

    // ═══════════════════════ VILLAGER MACHINE TEXTURES ═══════════════════════

    public static byte[] generateVillagerGrinderFront() {
        // Both villager front faces are drawn by their own texture classes. These methods only
        // construct an instance and return its generate() result.
        return new VillagerGrinderFrontTexture().generate();
    }

    public static byte[] generateVillagerCombinerFront() {
        return new VillagerCombinerFrontTexture().generate();
    }

    // ═══════════════════════════════ 32×32 ITEM TEXTURES ═══════════════════════════════

    /**
     * Cable Item Texture: an insulated cable bent between two arms.
     */
    public static byte[] generateCableItemTexture() {
        // The cable item is two insulated arms joined by a diagonal bend, each with a copper core,
        // bevels, ridge lines and a gold pin at the outer end. The loop below clears all 32×32
        // pixels to 0x00000000 first, so anything not painted stays at that value.
        BufferedImage img = TextureUtils.create32();
        for (int y = 0; y < 32; y++)
            for (int x = 0; x < 32; x++) img.setRGB(x, y, 0x00000000);

        // Colors
        final int insulationInner = 0xff2a2a2e;
        // Derived once from insulationInner, so retuning the jacket colour also shifts the ridge
        // colour.
        final int insulationRidge = TextureUtils.darken(insulationInner);
        // The copper value here repeats COPPER_COLOR's literal instead of referencing it.
        final int copperPrimary   = 0xffb87333;
        final int copperLight     = 0xffd89050;
        final int copperShadow    = 0xff8b5a2b;
        final int goldHighlight   = 0xffd0a020;

        // --- HORIZONTAL ARM (South) ---
        // Jacket: X: 3-16, Y: 16-28
        TextureUtils.fillRect(img, 3, 16, 13, 12, insulationInner);
        // Vertical arm (North): X: 16-29, Y: 4-16
        TextureUtils.fillRect(img, 16, 4, 13, 12, insulationInner);
        // Diagonal bend joining the two arms
        for (int i = 0; i < 11; i++) {
            // i runs 0..10, so two adjacent pixels per row fill from (14,16)/(15,16) up to
            // (24,6)/(25,6). This forms a two-pixel-wide jacket diagonal that links the end of the
            // lower arm to the upper arm.
            TextureUtils.safePut(img, 14 + i, 16 - i, insulationInner);
            TextureUtils.safePut(img, 15 + i, 16 - i, insulationInner);
        }
        
        // Core Horizontal: X: 5-14, Y: 18-26, 9x8 (Core section)
        TextureUtils.fillRect(img, 5, 18, 9, 8, copperPrimary);
        // Core Vertical: X: 18-27, Y: 6-14, 9x8 (Core section)
        TextureUtils.fillRect(img, 18, 6, 9, 8, copperPrimary);
        // Diagonal copper core path
        for (int i = 0; i < 9; i++) {
            // Nine steps from (15,15)/(16,15) to (23,7)/(24,7) lay the copper diagonal one row
            // above the jacket diagonal's base, inside the bend.
            TextureUtils.safePut(img, 15 + i, 15 - i, copperPrimary);
            TextureUtils.safePut(img, 16 + i, 15 - i, copperPrimary);
        }

        // Highlights / details
        // Highlight along the top of both core arms
        TextureUtils.hLine(img, 5, 13, 18, copperLight);
        // The upper core arm gets its highlight on row 6 and its shadow on row 13. The lower arm
        // uses rows 18 and 25, the first and last rows of its 8-row core.
        TextureUtils.hLine(img, 18, 26, 6, copperLight);
        // Shadow along the bottom of both core arms
        TextureUtils.hLine(img, 5, 13, 25, copperShadow);
        TextureUtils.hLine(img, 18, 26, 13, copperShadow);
        
        // Diagonal shading
        for (int i = 0; i < 8; i++) {
            // Eight steps put the highlight on (16,14)..(23,7), one row above the copper diagonal,
            // and the shadow on (16,16)..(23,9), one row below it.
            TextureUtils.safePut(img, 16 + i, 14 - i, copperLight); // Top highlight
            TextureUtils.safePut(img, 16 + i, 16 - i, copperShadow); // Bottom shadow
        }

        // Insulation ridges
        for (int x = 4; x <= 14; x += 3)
            TextureUtils.vLine(img, x, 18, 26, insulationRidge);
        // Ridges fall at x = 4, 7, 10, 13 on the lower arm (rows 18..26) and x = 17, 20, 23, 26 on
        // the upper arm (rows 6..14). They are drawn after the copper, so they cut across the core
        // and its highlight and shadow lines.
        for (int x = 17; x <= 27; x += 3)
            TextureUtils.vLine(img, x, 6, 14, insulationRidge);

        // Gold pin (simplified for item view)
        TextureUtils.fillRect(img, 3, 16, 3, 2, goldHighlight);
        // Each pin is a 3×2 block over the arm's outer corner: x 3..5 on rows 16..17, and x 26..28
        // on rows 4..5.
        TextureUtils.fillRect(img, 26, 4, 3, 2, goldHighlight);

        // Pin tips
        TextureUtils.safePut(img,  2, 17, 0xff806010);
        // The tips sit one pixel beyond each pin, at (2,17) and (29,5), outside the jacket.
        TextureUtils.safePut(img, 29,  5, 0xff806010);

        return TextureUtils.toPng(img);
    }

    /**
     * Generic Machine Item Texture.
     * A panel box with an accent stripe, display window and level bar.
     */
    public static byte[] generateMachineItemTexture(int accentColor) {
        // The generic machine item is a panel body, a display window with an accent bar, a graded
        // level bar, a terminal, an LED and four rivets, all tinted by the caller's accentColor.
        BufferedImage img = TextureUtils.create32();
        for (int y = 0; y < 32; y++)
            for (int x = 0; x < 32; x++) img.setRGB(x, y, 0x00000000);

        final int panel   = 0xff606468;
        final int light   = 0xff787c80;
        final int dark    = 0xff484c50;
        final int outline = 0xff404448;

        // Main body
        for (int y = 3; y <= 28; y++)
            for (int x = 3; x <= 28; x++) img.setRGB(x, y, panel);

        // Structural borders
        TextureUtils.hLine(img, 3, 28,  3, light);
        // The outline columns are drawn after the lit and dark rows, so the four corners of the
        // body take the outline colour.
        TextureUtils.hLine(img, 3, 28, 28, dark);
        TextureUtils.vLine(img,  3, 3, 28, outline);
        TextureUtils.vLine(img, 28, 3, 28, outline);

        // Top accent
        TextureUtils.hLine(img, 3, 28, 5, accentColor);

        // UI Details
        TextureUtils.fillRect(img, 8, 10, 16, 9, dark);
        TextureUtils.hLine(img, 8, 23, 10, TextureUtils.lighten(dark));
        TextureUtils.hLine(img, 8, 23, 18, TextureUtils.darken(dark));

        // The accent bar covers x 10..21 on rows 13..14. The black strip at x 9..22, y 22..25 is
        // the background for the level bar.
        TextureUtils.fillRect(img, 10, 13, 12, 2, accentColor);
        TextureUtils.fillRect(img,  9, 22, 14, 4, 0xff101418);
        // Level bar fading from dark to light accent
        for (int i = 0; i < 6; i++) {
            // t = i / 5.0f gives 0, 0.2, 0.4, 0.6, 0.8, 1.0, so the six segments step from
            // darkened to lightened accent. For example, i = 3 gives t = 0.6 at x = 16. Row 24
            // takes the colour and row 23 a darker copy.
            int c = TextureUtils.lerpColor(TextureUtils.darken(accentColor), TextureUtils.lighten(accentColor),
                    i / 5.0f);
            TextureUtils.safePut(img, 10 + i * 2, 24, c);
            TextureUtils.safePut(img, 10 + i * 2, 23, TextureUtils.darken(c));
        }

        // The terminal and LED come after the level bar, so any pixel they share with it takes
        // their colours.
        TextureUtils.drawTerminal(img,  5, 25);
        TextureUtils.drawLED(img, 27, 23, 0xff40c040);

        TextureUtils.drawRivet(img,  4,  4);
        TextureUtils.drawRivet(img, 26,  4);
        TextureUtils.drawRivet(img,  4, 26);
        TextureUtils.drawRivet(img, 26, 26);

        return TextureUtils.toPng(img);
    }

    // ═══════════════════════ 16×16 MATERIAL ITEM TEXTURES ══════════════════════════

    /**
     * Generates a dust item texture — a small heap.
     * Produces a widening pile on a flat base with per-particle color variation.
     */
    public static byte[] generateDustTexture(int baseColor) {
        // The dust item is a five-row heap whose rows widen downward. Each heap pixel takes one of
        // four shades from a fixed hash, and the heap is then capped with a highlight row, a
        // shadow row and loose particles. The clearing loop writes indices 0..15, so create() must
        // yield at least 16×16.
        BufferedImage img = TextureUtils.create();    
        for (int y = 0; y < 16; y++)
            for (int x = 0; x < 16; x++) img.setRGB(x, y, 0x00000000);

        int hi   = TextureUtils.lighten(baseColor);
        int mid  = baseColor;
        int lo   = TextureUtils.darken(baseColor);
        // blend is the fourth shade, computed from the base and its darkened form, and used beside
        // hi, mid and lo.
        int blend= TextureUtils.blend(baseColor, lo);

        int cx = 8, cy = 9; // top of the heap
        // Heap — rows widen by one pixel on each side going down
        for (int y = cy; y <= cy + 4; y++) {
            int dy = y - cy;
            int hw = dy; // half-width grows with depth
            for (int x = cx - 2 - hw; x <= cx + 1 + hw; x++) {
                // Per-pixel color: slight hash variation
                int idx = (x * 31 + y * 17) & 3;
                int px = idx == 0 ? hi : (idx == 1 ? mid : (idx == 2 ? blend : lo));
                img.setRGB(x, y, px);
            }
        }
        // Specular highlight
        TextureUtils.hLine(img, cx - 2, cx + 1, cy, hi);
        // Bottom shadow
        TextureUtils.hLine(img, cx - 5, cx + 4, cy + 4, lo);
        // Scattered individual particles
        TextureUtils.safePut(img, cx - 3, cy - 1, hi);
        // The particles lie above and beside the heap: (5,8), (8,7), (10,8), and (11,10), which is
        // just right of row 10's span 5..10.
        TextureUtils.safePut(img, cx,     cy - 2, mid);
        TextureUtils.safePut(img, cx + 2, cy - 1, lo);
        TextureUtils.safePut(img, cx + 3, cy + 1, blend);
        return TextureUtils.toPng(img);
    }

    /**
     * Generates a plate item texture — a flat metallic slab.
     */
    public static byte[] generatePlateTexture(int baseColor) {
        // The plate item is a 12×10 slab at x 2..13, y 3..12 with lit and shaded edges, two
        // grooves and four bolt dots, all shades derived from baseColor.
        BufferedImage img = TextureUtils.create();    

        for (int y = 0; y < 16; y++)
            for (int x = 0; x < 16; x++) img.setRGB(x, y, 0x00000000);

        int hi  = TextureUtils.lighten(baseColor);
        int lo  = TextureUtils.darken(baseColor);
        // mid is a blend of the base and its darkened form, used for the upper line of each
        // groove.
        int mid = TextureUtils.blend(baseColor, lo);

        // Main flat body
        TextureUtils.fillRect(img, 2, 3, 12, 10, baseColor);
        // Top-face bright edge (simulates 3D lighting from top)
        TextureUtils.hLine(img, 2, 13, 3, hi);
        // Bottom shadow edge
        TextureUtils.hLine(img, 2, 13, 12, lo);
        // Left highlight
        TextureUtils.vLine(img, 2, 3, 12, hi);
        // The right column is drawn last, so (13,3) turns from hi to lo. The left column drawn
        // just before turns (2,12) from lo to hi.
        TextureUtils.vLine(img, 13, 3, 12, lo);
        // Inner grooves
        TextureUtils.hLine(img, 4, 11, 6, mid);
        // Each groove is a mid line over a shorter lo line: rows 6/7 and rows 9/10, with the lo
        // lines spanning x 5..10 inside the mid lines' 4..11.
        TextureUtils.hLine(img, 4, 11, 9, mid);
        TextureUtils.hLine(img, 5, 10, 7, lo);
        TextureUtils.hLine(img, 5, 10, 10, lo);
        // Corner bolts
        TextureUtils.safePut(img, 4, 5, lo);
        TextureUtils.safePut(img, 11, 5, lo);
        TextureUtils.safePut(img, 4, 10, lo);
        TextureUtils.safePut(img, 11, 10, lo);
        return TextureUtils.toPng(img);
    }

    /**  
     * Generates the Engineers Manual texture 
     */
    public static byte[] generateGuideBookTexture() {
        // Texture size in pixels
        final int S = 128;

        // ── Palette ──────────────────────────────────────────────────────────
        final int BARE       = 0x00000000; 
        // The guide book is drawn on its own 128×128 ARGB image in back-to-front order: spine,
        // cover, gold bands and edges, page stack, gear, and a two-letter monogram. The palette
        // constants are named by role, and each region is painted in its own block so its locals
        // stay local.
        final int SPINE      = 0xFF383C40; // spine body
        final int SPINE_DK   = 0xFF282C30; // inner spine crease
        final int COVER      = 0xFF484C50; // main cover face
        final int COVER_DK   = 0xFF303438; // cover rim
        final int COVER_LT   = 0xFF585C60; // debossed straps
        final int SEAM       = 0xFF606468; // bookbinding seams
        final int GOLD       = 0xFFE8A030;
        final int GOLD_LT    = 0xFFFFC050;
        final int GOLD_DK    = 0xFFC08020;
        final int PAGE       = 0xFFD8D0C0;
        final int PAGE_DK    = 0xFFB0A890;
        final int PAGE_LT    = 0xFFE8E0D0;

        // Start with fully transparent background
        BufferedImage img = new BufferedImage(S, S, BufferedImage.TYPE_INT_ARGB);
        // With TYPE_INT_ARGB, an alpha byte of 0 makes BARE pixels fully transparent. Every pixel
        // not painted below, and the corner pixels reset to BARE, stays see-through.
        for (int y = 0; y < S; y++)
            for (int x = 0; x < S; x++) img.setRGB(x, y, BARE);

        // ── SPINE ─────────────────────────────────────────────────────────────
        {
            // The spine spans x 20..35 over rows 14..105. Columns 20..22 take the crease colour,
            // and columns 33..35 take COVER so the spine blends into the cover that starts at 36.
            int sl = 20, sr = 35;          
            for (int y = 14; y <= 105; y++) {
                for (int x = sl; x <= sr; x++) {
                    int col = SPINE;
                    if (x <= sl + 2) col = SPINE_DK;   // dark inner crease
                    if (x >= sr - 2) col = COVER;      // lighter edge next to the cover
                    img.setRGB(x, y, col);
                }
            }
            // Bookbinding vertical seams — staggered tape marks
            for (int y = 18; y <= 101; y += 6) {
                for (int dy = 0; dy < 3 && y + dy <= 101; dy++) {
                    img.setRGB(27, y + dy, SEAM);
                    img.setRGB(28, y + dy, SEAM);
                }
            }
            // Rounded corners
            img.setRGB(sl, 14,  BARE); img.setRGB(sl+1, 14,  BARE);
            // Clearing two pixels at each left corner of the spine rounds it, where the inner
            // crease meets the top and bottom rows.
            img.setRGB(sl, 105, BARE); img.setRGB(sl+1, 105, BARE);
        }

        // ── COVER ─────────────────────────────────────────────────────────────
        {
            // The cover spans x 36..98 over the same rows as the spine. Each pixel starts as COVER
            // and later tests overwrite it, so the last matching rule wins: rims on rows 14..16
            // and 103..105 and columns 96..98, a strap on rows 17..19 for x up to 42, and a strap
            // on x 36..38 for rows 17..30.
            int cl = 36, cr = 98, ct = 14, cb = 105;
            for (int y = ct; y <= cb; y++) {
                for (int x = cl; x <= cr; x++) {
                    int col = COVER;

                    // Top and bottom rim
                    if (y <= ct + 2)            col = COVER_DK;
                    if (y >= cb - 2)            col = COVER_DK;
                    // Right edge darker (to show form depth)
                    if (x >= cr - 2)            col = COVER_DK;

                    // Horizontal debossed strap near spine
                    if (y >= ct + 3 && y <= ct + 5 && x <= cl + 6)
                        col = COVER_LT;
                    // Vertical decorative strap
                    if (x >= cl && x <= cl + 2 && y >= ct + 3 && y <= ct + 16)
                        col = COVER_LT;

                    // Speckled surface texture
                    if ((x * 3 + y * 5) % 19 == 0) col = TextureUtils.blend(col, COVER_DK);
                    // The speckle tests run after all region rules, so they can tint rims and
                    // straps too, and both can hit one pixel. Example: (36,24) gives 108 + 120 =
                    // 228 = 12 × 19, so it is blended toward COVER_DK.
                    if ((x * 11 + y * 7) % 53 == 0) col = TextureUtils.blend(col, COVER_LT);

                    img.setRGB(x, y, col);
                }
            }
            // Rounded right corners
            img.setRGB(cr,     ct,     BARE); img.setRGB(cr - 1, ct,     BARE);
            // Two pixels are cleared at each right corner of the cover, mirroring the spine's left
            // corners.
            img.setRGB(cr,     cb,     BARE); img.setRGB(cr - 1, cb,     BARE);
        }

        // ── GOLD BANDS ────────────────────────────────────────────────────────
        // Two bands, 3px tall each, running the full cover width.
        for (int x = 36; x <= 98; x++) {
            // t = 1 is the middle row of each band, so rows 21 and 100 are GOLD_LT while rows 20,
            // 22, 99 and 101 are GOLD. The top band crosses the vertical strap and replaces its
            // pixels on rows 20..22.
            for (int t = 0; t < 3; t++) {
                int col = t == 1 ? GOLD_LT : GOLD;
                img.setRGB(x, 20 + t, col);
                img.setRGB(x, 99 + t, col);
            }
        }
        // Gold edges down both sides of the cover
        for (int y = 20; y <= 101; y++) {
            // The edge columns 36 and 98 come after the bands, so each band's end pixels turn
            // GOLD_DK. Column 36 also overwrites the strap's left column on rows 20..30.
            img.setRGB(36, y, GOLD_DK);
            img.setRGB(98, y, GOLD_DK);
        }

        // ── PAGES ─────────────────────────────────────────────────────────────
        // Staircase of page layers below and right of the cover.
        {
            // Bottom page rows 106..110 alternate PAGE and PAGE_DK, and each row is one pixel
            // shorter at both ends: row 106 spans 28..92 and row 110 spans 32..88.
            for (int layer = 0; layer < 5; layer++) {
                int py = 106 + layer;
                int col = (layer % 2 == 0) ? PAGE : PAGE_DK;
                for (int x = 28 + layer; x <= 92 - layer; x++)
                    img.setRGB(x, py, col);
            }
            // Right-side layers (columns 99-102)
            for (int layer = 0; layer < 4; layer++) {
                // The right page columns 99..102 run from 18 + layer to 105 - layer, so the
                // outermost column 102 spans rows 21..102, shorter than column 99's 18..105.
                int px = 99 + layer;
                int col = (layer % 2 == 0) ? PAGE : PAGE_DK;
                for (int y = 18 + layer; y <= 105 - layer; y++)
                    img.setRGB(px, y, col);
            }
            // Light hairline on the first page row
            for (int x = 30; x <= 90; x++)
                img.setRGB(x, 106, PAGE_LT);
        }

        // ── GEAR ──────────────────────────────────────────────────────────────
        // Centered on the cover.  Radius 22px at 128px.
        // 8 teeth protruding outward from the ring.
        {
            // The gear is built from centre (67,58) in four passes, each overwriting the last: a
            // shadow ring, a gold ring between radii 14 and 22, eight teeth, and a hub. The hub
            // does not reach the ring, so cover shows between radii 8 and 14.
            int gcx = 67, gcy = 58;
            int outerR  = 22;              // outer radius of the ring
            int innerR  = 14;              // inner radius of the ring
            int hubR    = 8;               // radius of the central hub
            int coreR   = 3;               // radius of the core at center
            int toothW  = 6;               // width of each tooth in pixels
            int toothProtrude = 8;         // how many pixels the tooth sticks out

            // Draw shadow circle first
            for (int dy = -(outerR + 2); dy <= outerR + 2; dy++) {
                for (int dx = -(outerR + 2); dx <= outerR + 2; dx++) {
                    double dist = Math.sqrt(dx * dx + dy * dy);
                    // Shadow pixels lie between distances 22.5 and 24 from the centre. The x >= 20
                    // test keeps them off the transparent area left of the spine.
                    if (dist >= outerR + 0.5 && dist <= outerR + 2) {
                        int px = gcx + dx, py = gcy + dy;
                        if (px >= 20 && px < S && py >= 0 && py < S)
                            img.setRGB(px, py, TextureUtils.blend(GOLD_DK, COVER_DK));
                    }
                }
            }

            // Ring body
            for (int dy = -outerR; dy <= outerR; dy++) {
                for (int dx = -outerR; dx <= outerR; dx++) {
                    double dist = Math.sqrt(dx * dx + dy * dy);
                    if (dist <= outerR && dist >= innerR) {
                        int px = gcx + dx, py = gcy + dy;
                        if (px < 0 || px >= S || py < 0 || py >= S) continue;
                        int col = GOLD;
                        // Within the ring, pixels at distance 20..22 and 14..16 get GOLD_DK and
                        // those between stay GOLD. Both tests run, so a pixel matching either is
                        // dark.
                        if (dist >= outerR - 2) col = GOLD_DK;  // dark outer rim
                        if (dist <= innerR + 2) col = GOLD_DK;  // dark inner rim
                        img.setRGB(px, py, col);
                    }
                }
            }

            // Teeth 
            double[] teethAngles = {0, Math.PI/4, Math.PI/2, 3*Math.PI/4,
                                    Math.PI, 5*Math.PI/4, 3*Math.PI/2, 7*Math.PI/4};
            for (double angle : teethAngles) {
                // Tooth occupies pixels from outerR to outerR+toothProtrude
                for (int t = 0; t <= toothProtrude; t++) {
                    // For t = 0..8 the tooth centre moves from r = 22 to r = 30 along the angle,
                    // and the (int) cast truncates toward zero. Example: angle π/4, r = 22 gives
                    // cos·r ≈ 15.56, so tx = 67 + 15 = 82 and ty = 73. Positive sin points down
                    // the image because y grows downward.
                    double r = outerR + t;
                    int tx = gcx + (int)(Math.cos(angle) * r);
                    int ty = gcy + (int)(Math.sin(angle) * r);
                    // Fill perpendicular band of width toothW
                    for (int dx = -toothW / 2; dx <= toothW / 2; dx++) {
                        for (int dy = -toothW / 2; dy <= toothW / 2; dy++) {
                            // Distance from the tooth's radial center line
                            double perpDist = Math.abs(dx * Math.sin(angle) - dy * Math.cos(angle));
                            if (perpDist <= toothW / 2.0) {
                                int px = tx + dx, py = ty + dy;
                                if (px < 20 || px >= S || py < 0 || py >= S) continue;
                                // edgeDist < 1 holds when perpDist < 1 or perpDist > 2, so both
                                // the centre line and the outer edges of each tooth are dark and
                                // only the bands between are GOLD. The last two steps (t = 7, 8)
                                // override everything with GOLD_LT.
                                double edgeDist = Math.min(perpDist, toothW / 2.0 - perpDist);
                                int col = edgeDist < 1.0 ? GOLD_DK : GOLD;
                                if (t >= toothProtrude - 1) col = GOLD_LT;
                                // Teeth start at r = 22 and overwrite the ring's outer rim under
                                // them. The tooth at angle 0 reaches x = 67 + 30 + 3 = 100, past
                                // the cover's right edge at 98, onto page columns 99..100 drawn
                                // earlier.
                                img.setRGB(px, py, col);
                            }
                        }
                    }
                }
            }

            // Central hub 
            for (int dy = -hubR; dy <= hubR; dy++) {
                for (int dx = -hubR; dx <= hubR; dx++) {
                    double dist = Math.sqrt(dx*dx + dy*dy);
                    // Pixels within radius 3 of the centre are GOLD, those out to 5 are GOLD_DK,
                    // and those out to 8 are COVER_DK. The hub has no bounds test, which relies on
                    // the centre being at least 8 pixels from every image edge.
                    if (dist <= hubR) {
                        int px = gcx + dx, py = gcy + dy;
                        int col = COVER_DK;
                        if (dist <= coreR)     col = GOLD;
                        else if (dist <= coreR + 2) col = GOLD_DK;
                        img.setRGB(px, py, col);
                    }
                }
            }
        }

        // ── MONOGRAM ──────────────────────────────────────────────────────────
        // The letters "P" and "T" below the gear, 7px tall.
        {
            // The monogram starts at (60,86), 7 rows tall, in a blended gold and cover colour
            // computed once. The downward tooth at angle π/2 covers x 64..70 on rows 77..91, so
            // the second letter's bar and stem, drawn later, replace tooth pixels while the first
            // letter at x 60..63 stays clear of it.
            int tx = 60, ty = 86;
            int tc = TextureUtils.blend(GOLD_DK, COVER_DK);
            // P: stem
            for (int dy = 0; dy < 7; dy++) img.setRGB(tx,     ty + dy, tc);
            // P: bowl top and right side
            img.setRGB(tx+1, ty, tc); img.setRGB(tx+2, ty, tc); img.setRGB(tx+3, ty, tc);
            // The bowl's right side is column 63 on rows 87..88. Together with the top row 86 and
            // bottom row 89, it closes a loop against the stem at x 60.
            img.setRGB(tx+3, ty+1, tc); img.setRGB(tx+3, ty+2, tc);
            // P: bowl bottom
            img.setRGB(tx+1, ty+3, tc); img.setRGB(tx+2, ty+3, tc); img.setRGB(tx+3, ty+3, tc);

            // T: bar and stem
            int tx2 = tx + 6;
            // The second letter starts at tx + 6 = 66: a five-pixel bar on row 86 across x 66..70
            // and a stem at x 68 down rows 86..92.
            for (int dx = 0; dx < 5; dx++) img.setRGB(tx2+dx, ty, tc);  
            for (int dy = 0; dy < 7; dy++) img.setRGB(tx2+2, ty+dy, tc);
        }

        return TextureUtils.toPng(img);
    }

    public static byte[] generateMaceratorItemTexture() {
        // The macerator item is a shell with seams, two side tracks, a narrowing throat above a
        // dark chamber, a glow with a grinding wheel inside it, a crusher lip, an output tray with
        // particles, and a small control panel with LEDs.
        BufferedImage img = TextureUtils.create32();
        for (int y = 0; y < 32; y++)
            for (int x = 0; x < 32; x++) img.setRGB(x, y, 0x00000000);

        final int panel       = 0xff606468;
        final int panelLight  = 0xff787c80;
        final int panelDark   = 0xff484c50;
        final int outline     = 0xff404448;

        final int accent = 0xff4090d0;
        final int accentHi = TextureUtils.lighten(accent);

        // Outer shell
        for (int y = 3; y <= 28; y++)
            for (int x = 3; x <= 28; x++) img.setRGB(x, y, panel);

        TextureUtils.hLine(img, 3, 28,  3, panelLight);
        TextureUtils.hLine(img, 3, 28, 28, panelDark);
        TextureUtils.vLine(img,  3, 3, 28, outline);
        TextureUtils.vLine(img, 28, 3, 28, outline);

        // Seams at rows 12 and 20 use a darkened panel colour. The chamber drawn later covers them
        // across x 8..23, so they show only in the margins.
        TextureUtils.hLine(img, 3, 28, 12, TextureUtils.darken(panel));
        TextureUtils.hLine(img, 3, 28, 20, TextureUtils.darken(panel));

        TextureUtils.drawRivet(img,  4,  4);
        TextureUtils.drawRivet(img, 26,  4);
        TextureUtils.drawRivet(img,  4, 26);
        TextureUtils.drawRivet(img, 26, 26);

        TextureUtils.hLine(img, 3, 28, 5, accent);
        TextureUtils.safePut(img, 6, 5, accentHi);
        TextureUtils.safePut(img, 25, 5, accentHi);

        // Left Track
        TextureUtils.vLine(img,  5,  9, 22, 0xff18506a);
        TextureUtils.vLine(img,  6,  9, 22, 0xff3098d0);
        // Right Track
        TextureUtils.vLine(img, 25,  9, 22, 0xff18506a);
        TextureUtils.vLine(img, 24,  9, 22, 0xff3098d0);

        // The lip is two stacked strips: x 9..22 on row 6 and x 10..21 on row 7, narrowing toward
        // the throat.
        TextureUtils.fillRect(img,  9,  6, 14, 1, 0xff6a7078);
        TextureUtils.fillRect(img, 10,  7, 12, 1, 0xff4a4e54);

        //Upper Throat chamber
        for (int y = 8; y <= 10; y++) {
            // Each throat row narrows by one pixel per side: row 8 spans 11..20, row 9 spans
            // 12..19, and row 10 spans 13..18. The pixel just outside each end gets the edge
            // colour.
            int xStart = 11 + (y - 8);
            int xEnd   = 20 - (y - 8);
            for (int x = xStart; x <= xEnd; x++)
                img.setRGB(x, y, 0xff1a1e24);
            TextureUtils.safePut(img, xStart - 1, y, 0xff2a3240);
            TextureUtils.safePut(img, xEnd   + 1, y, 0xff2a3240);
        }
        //Mid-level grinding chamber
        for (int y = 11; y <= 22; y++)
            for (int x = 8; x <= 23; x++)
                img.setRGB(x, y, 0xff1a1e24);

        TextureUtils.hLine(img,  8, 23, 11, 0xff2a3240);
        TextureUtils.hLine(img,  8, 23, 22, 0xff2a3240);
        TextureUtils.vLine(img,  8, 11, 22, 0xff2a3240);
        TextureUtils.vLine(img, 23, 11, 22, 0xff2a3240);

        // The glow must come before drawGrindingWheel, because the wheel is painted over it at the
        // same centre (16,16).
        TextureUtils.drawRadialGlow(img, 16, 16, 7, 0xff80c0f0);
        // Main grinding gear
        TextureUtils.drawGrindingWheel(img, 16, 16);

        // These pixels are painted after the wheel, so they replace wheel pixels where they
        // overlap: two 2×1 bars on row 10 (x 13..14 and 17..18), a bright peak at (16,10) with
        // (15,11) and (17,11), and four darker pixels on row 12.
        TextureUtils.fillRect(img, 13, 10, 2, 1, 0xff4a4e54);
        TextureUtils.fillRect(img, 17, 10, 2, 1, 0xff4a4e54);
        img.setRGB(15, 11, 0xffd0e0ff); img.setRGB(16, 10, 0xffd0e0ff); img.setRGB(17, 11, 0xffd0e0ff);
        img.setRGB(14, 12, 0xff6080b0); img.setRGB(18, 12, 0xff6080b0);
        img.setRGB(15, 12, 0xff6080b0); img.setRGB(17, 12, 0xff6080b0);

        //Reinforced crusher lip at bottom of chamber
        for (int x = 9; x <= 13; x++) img.setRGB(x, 21, 0xff707868);
        for (int x = 19; x <= 22; x++) img.setRGB(x, 21, 0xff707868);

        //Output tray
        TextureUtils.fillRect(img,  9, 23, 14, 4, panelDark);
        TextureUtils.hLine(img,  9, 22, 23, 0xff4a4e54);

        // Output particles
        img.setRGB(11, 25, 0xff8a8880); img.setRGB(12, 25, 0xff4a4840);
        img.setRGB(14, 24, 0xff8a8880); img.setRGB(16, 25, 0xff8a8880); img.setRGB(18, 24, 0xff4a4840); img.setRGB(20, 25, 0xff8a8880);

        //control panel
        TextureUtils.fillRect(img,  4, 23,  4, 4, 0xff101418);
        for (int i = 0; i < 3; i++) {
            int c = TextureUtils.lerpColor(0xff4080c0, 0xffc04040, i / 2.0f);
            img.setRGB(5 + i, 25, c);
            img.setRGB(5 + i, 24, TextureUtils.darken(c));
        }
        TextureUtils.drawTerminal(img,  5, 25);
        TextureUtils.drawLED(img, 27, 22, 0xff40c040);
        TextureUtils.drawLED(img, 27, 26, 0xffc04040);

        return TextureUtils.toPng(img);
    }

    public static byte[] generateGeneratorItemTexture() {
        // The generator item is a shell with vents, a dark combustion chamber with trim, copper
        // contact strips, a layered ember flame, side terminals and a graded fuel bar.
        BufferedImage img = TextureUtils.create32();
        for (int y = 0; y < 32; y++)
            for (int x = 0; x < 32; x++) img.setRGB(x, y, 0x00000000);

        final int panel       = 0xff606468;
        final int panelLight  = 0xff787c80;
        final int panelDark   = 0xff484c50;
        final int outline     = 0xff404448;
        final int accent      = 0xffe8a030;
        final int accentDark  = TextureUtils.darken(accent);
        final int emberHi     = 0xfffff080;
        final int emberMid    = 0xffffb030;
        final int emberLo     = 0xffcc6010;

        //Main Bodyshell
        for (int y = 3; y <= 28; y++)
            for (int x = 3; x <= 28; x++) img.setRGB(x, y, panel);
        TextureUtils.hLine(img,  3, 28,  3, panelLight);
        TextureUtils.hLine(img,  3, 28, 28, panelDark);
        TextureUtils.vLine(img,  3, 3, 28, outline);
        TextureUtils.vLine(img, 28, 3, 28, outline);

        TextureUtils.hLine(img, 3, 28, 5, accent);
        TextureUtils.drawRivet(img,  4,  4);
        TextureUtils.drawRivet(img, 26,  4);
        TextureUtils.drawRivet(img,  4, 26);
        TextureUtils.drawRivet(img, 26, 26);

        //Ventilation details
        TextureUtils.drawVent(img,  7, 6, accent);
        TextureUtils.drawVent(img, 13, 6, accent);
        TextureUtils.drawVent(img, 19, 6, accent);

        // The chamber interior spans x 8..23, rows 10..20, and is outlined on all four sides in
        // the darkened accent. The gold trim on rows 11 and 19 runs just inside that outline.
        TextureUtils.fillRect(img,  8, 10, 16, 11, 0xff101418);
        TextureUtils.hLine(img,  8, 23, 10, accentDark);
        TextureUtils.hLine(img,  8, 23, 20, accentDark);
        TextureUtils.vLine(img,  8, 10, 20, accentDark);
        TextureUtils.vLine(img, 23, 10, 20, accentDark);

        //Chamber trim
        TextureUtils.hLine(img,  9, 22, 11, 0xffd0a020);
        TextureUtils.hLine(img,  9, 22, 19, 0xff806010);

        //Copper contact strips on both sides
        TextureUtils.fillRect(img,  6, 11, 2, 9, panelDark);
        TextureUtils.fillRect(img, 24, 11, 2, 9, panelDark);
        for (int y = 12; y <= 18; y += 2) {
            TextureUtils.safePut(img,  6, y, COPPER_COLOR);
            TextureUtils.safePut(img, 24, y, COPPER_COLOR);
        }

        //Main Combustion Column
        TextureUtils.drawRadialGlow(img, 16, 16, 7, 0xff604020);
        TextureUtils.drawRadialGlow(img, 16, 16, 4, emberLo);
        for (int x = 12; x <= 20; x++) img.setRGB(x, 18, emberLo);
        for (int x = 13; x <= 19; x++) img.setRGB(x, 17, emberMid);
        for (int x = 14; x <= 18; x++) img.setRGB(x, 16, emberHi);
        for (int x = 14; x <= 18; x++) img.setRGB(x, 15, emberHi);
        img.setRGB(15, 14, emberMid); img.setRGB(16, 14, emberHi); img.setRGB(17, 14, emberMid);
        img.setRGB(16, 13, emberHi); img.setRGB(15, 12, emberLo); img.setRGB(16, 12, emberMid); img.setRGB(17, 12, emberLo);
        img.setRGB(18, 16, emberMid); img.setRGB(19, 15, emberLo); img.setRGB(20, 14, emberLo);

        //Side terminals
        TextureUtils.drawTerminal(img,  4, 12);
        TextureUtils.drawTerminal(img,  4, 16);
        TextureUtils.drawTerminal(img, 25, 12);
        TextureUtils.drawTerminal(img, 25, 16);

        //Lower rivets
        TextureUtils.drawRivet(img,  4, 21);
        TextureUtils.drawRivet(img, 25, 21);

        //Bottom
        TextureUtils.fillRect(img, 12, 22, 8, 2, panelDark);
        TextureUtils.fillRect(img,  8, 24, 15, 3, 0xff101418);
        // t = i / 6.0f steps 0 to 1 across seven segments at x 9, 11, ..., 21. For example, i = 3
        // gives t = 0.5 at x = 15. Row 25 takes the colour and row 26 a darker copy.
        for (int i = 0; i < 7; i++) {
            int bar = TextureUtils.lerpColor(emberLo, emberHi, i / 6.0f);
            img.setRGB(9 + i * 2, 25, bar);
            img.setRGB(9 + i * 2, 26, TextureUtils.darken(bar));
        }

        //Indicator light
        TextureUtils.drawLED(img, 27, 22, 0xff40c040);

        return TextureUtils.toPng(img);
    }

    public static byte[] generateCompressorItemTexture() {
        // The compressor item is a shell with a bevelled chamber door, an arm into a roller
        // housing with a ring, a clutch block, a vent, a graded base bar, a terminal and two LEDs.
        BufferedImage img = TextureUtils.create32();
        for (int y = 0; y < 32; y++)
            for (int x = 0; x < 32; x++) img.setRGB(x, y, 0x00000000);

        final int panel       = 0xff606468;
        final int panelLight  = 0xff787c80;
        final int panelDark   = 0xff484c50;
        final int outline     = 0xff404448;
        final int accent      = 0xff50b070;

        //Main Bodyshell
        TextureUtils.fillRect(img,  3,  3, 26, 26, panel);
        TextureUtils.hLine(img,  3, 28,  3, panelLight);
        TextureUtils.hLine(img,  3, 28, 28, panelDark);
        TextureUtils.vLine(img,  3, 3, 28, outline);
        TextureUtils.vLine(img, 28, 3, 28, outline);
        TextureUtils.hLine(img, 3, 28, 5, accent);
        TextureUtils.drawRivet(img,  4,  4);
        TextureUtils.drawRivet(img, 26,  4);
        TextureUtils.drawRivet(img,  4, 26);
        TextureUtils.drawRivet(img, 26, 26);

        //Primary Compression Chamber
        TextureUtils.fillRect(img, 5, 10, 9, 8, accent);
        // The door spans x 5..13, rows 10..17. The lit left column is drawn after the dark bottom
        // row and the dark right column after the lit top row, so (5,17) is lit and (13,10) is
        // dark.
        TextureUtils.hLine(img, 5, 13, 10, TextureUtils.lighten(accent));
        TextureUtils.hLine(img, 5, 13, 17, TextureUtils.darken(accent));
        TextureUtils.vLine(img, 5, 10, 17, TextureUtils.lighten(accent));
        TextureUtils.vLine(img, 13, 10, 17, TextureUtils.darken(accent));

        //Compression Arm
        TextureUtils.hLine(img, 14, 19, 13, 0xff585e66);
        TextureUtils.hLine(img, 14, 19, 14, 0xff585e66);

        // Rivets for the chamber door
        TextureUtils.drawRivet(img,  7, 11);
        TextureUtils.drawRivet(img, 11, 11);
        TextureUtils.drawRivet(img,  7, 14);
        TextureUtils.drawRivet(img, 11, 14);

        //Roller Assembly
        TextureUtils.fillRect(img, 16,  9, 8, 11, 0xff101418);
        // The housing interior spans x 16..23, rows 9..19, outlined in the darkened accent. The
        // ring of radius 4 centred at (19,14) is drawn inside it afterwards.
        TextureUtils.hLine(img, 16, 23,  9, TextureUtils.darken(accent));
        TextureUtils.hLine(img, 16, 23, 19, TextureUtils.darken(accent));
        TextureUtils.vLine(img, 16,  9, 19, TextureUtils.darken(accent));
        TextureUtils.vLine(img, 23,  9, 19, TextureUtils.darken(accent));

        // Drawing the industrial wheel for the roller
        TextureUtils.drawAccentRing(img, 19, 14, 4, accent);

        //Rear Clutch and Electrical Bundle
        TextureUtils.fillRect(img, 24, 12, 3, 5, 0xff1a1e24);
        TextureUtils.drawVent(img, 21, 21, accent);

        //Base
        TextureUtils.fillRect(img,  9, 22, 14, 4, panelDark);

        // t = i / 4.0f gives 0, 0.25, 0.5, 0.75, 1.0 at x 11, 13, ..., 19. Row 25 takes the colour
        // and row 24 a darker copy.
        for (int i = 0; i < 5; i++) {
            int bar = TextureUtils.lerpColor(0xff184028, 0xff60e090, i / 4.0f);
            img.setRGB(11 + i * 2, 25, bar);
            img.setRGB(11 + i * 2, 24, TextureUtils.darken(bar));
        }

        // Buttons and status light
        TextureUtils.drawTerminal(img,  5, 25);
        TextureUtils.drawLED(img, 27, 23, 0xff40c040);
        TextureUtils.drawLED(img, 27, 27, 0xffc04040);

        return TextureUtils.toPng(img);
    }

    public static byte[] generateFurnaceItemTexture() {
        // The furnace item is a shell with a chimney, a brick-edged chamber with three heating
        // coils, two glows, heat lines and sparks, a graded thermometer with a bulb, a base, a
        // terminal and two LEDs.
        BufferedImage img = TextureUtils.create32();
        for (int y = 0; y < 32; y++)
            for (int x = 0; x < 32; x++) img.setRGB(x, y, 0x00000000);

        final int panel       = 0xff606468;
        final int panelLight  = 0xff787c80;
        final int panelDark   = 0xff484c50;
        final int outline     = 0xff404448;
        final int accent      = 0xffd06040;

        //Shell
        for (int y = 3; y <= 28; y++)
            for (int x = 3; x <= 28; x++) img.setRGB(x, y, panel);

        //Main Body
        TextureUtils.hLine(img,  3, 28,  3, panelLight);
        TextureUtils.hLine(img,  3, 28, 28, panelDark);
        TextureUtils.vLine(img,  3, 3, 28, outline);
        TextureUtils.vLine(img, 28, 3, 28, outline);
        TextureUtils.hLine(img, 3, 28, 5, accent);

        TextureUtils.drawRivet(img,  4,  4);
        TextureUtils.drawRivet(img, 26,  4);
        TextureUtils.drawRivet(img,  4, 26);
        TextureUtils.drawRivet(img, 26, 26);

        //Top Chimney Assembly
        TextureUtils.fillRect(img, 10, 6, 8, 2, panelDark);

        TextureUtils.hLine(img, 10, 17, 7, TextureUtils.lighten(panelDark));

        //Chamber Body
        TextureUtils.fillRect(img, 6,  8, 17, 14, 0xff383030);
        // The brick columns at x 6, 7 and 22 and the brick rows 8, 9 and 21 are painted first. The
        // panelDark lines that follow replace rows 8 and 21 across x 6..22, so only row 9 of the
        // horizontal bricks survives.
        for (int y = 8; y <= 21; y++) {
            img.setRGB(6, y, 0xff8b3a2a);
            img.setRGB(7, y, 0xff6b2a1a);
            img.setRGB(22, y, 0xff6b2a1a);
        }
        for (int x = 8; x <= 21; x++) {
            img.setRGB(x, 8, 0xff8b3a2a);
            img.setRGB(x, 9, 0xff6b2a1a);
            img.setRGB(x, 21, 0xffab5a3a);
        }
        TextureUtils.hLine(img, 6, 22, 8, panelDark);
        TextureUtils.hLine(img, 6, 22, 21, panelDark);

        //Heating Coil Assembly
        TextureUtils.drawHeatingCoil(img,  8, 11);
        TextureUtils.drawHeatingCoil(img,  8, 15);
        TextureUtils.drawHeatingCoil(img,  8, 19);

        // The hot points on row 19 at x 10, 16 and 21 are drawn after the third coil at (8,19), so
        // they sit on it.
        img.setRGB(10, 19, 0xffffe8d0);
        img.setRGB(16, 19, 0xffffe8d0);
        img.setRGB(21, 19, 0xffffe8d0);

        //Furnace Core
        TextureUtils.drawRadialGlow(img, 15, 15, 5, 0xffc05028);
        TextureUtils.drawRadialGlow(img, 15, 19, 3, 0xffffa060);

        //Heat haze lines
        for (int y = 12; y <= 18; y += 2) {
            // t is fixed at 0.35, so every heat line on rows 12, 14, 16 and 18 (x 9..20) gets the
            // same colour. These lines are drawn after both glows and overwrite them along those
            // rows.
            int heatCol = TextureUtils.lerpColor(0xff383030, 0xffd08060, 0.35f);
            TextureUtils.hLine(img,  9, 20, y, heatCol);
        }
        // The ember strip on row 20 spans x 9..19, with brighter sparks at x 10, 14 and 18 on top.
        TextureUtils.fillRect(img, 9, 20, 11,  1, 0xff803820);
        img.setRGB(10, 20, 0xffff8040);
        img.setRGB(14, 20, 0xffff8040);
        img.setRGB(18, 20, 0xffff8040);

        //Thermometer
        TextureUtils.vLine(img, 24,  9, 21, 0xff808088);
        TextureUtils.vLine(img, 25,  9, 21, 0xff808088);
        TextureUtils.fillRect(img, 24,  8,  2,  1, panelLight);
        // The fill climbs from ty = 21 to 13 with t = (21 - ty) / 8, so row 21 gets t = 0, row 17
        // gets 0.5 and row 13 gets 1.0. Rows 9..12 keep the tube colour above the fill, and the
        // bulb at (24,22) sits under the tube.
        for (int ty = 21; ty >= 13; ty--) {
            float t = (21 - ty) / 8.0f;
            int tc  = TextureUtils.lerpColor(0xff4080c0, 0xffc04020, t);
            img.setRGB(24, ty, tc);
            img.setRGB(25, ty, tc);
        }
        TextureUtils.drawFilledCircle(img, 24, 22, 2.0, 0xffe06040);
        // Tick marks at x 26 on rows 10, 12, ..., 20 run beside the tube.
        for (int ty = 10; ty <= 20; ty += 2)
            TextureUtils.safePut(img, 26, ty, panelLight);

        //Bottom
        TextureUtils.fillRect(img, 12, 23, 10,  3, panelDark);

        // Lines
        TextureUtils.hLine(img, 12, 21, 23, TextureUtils.darken(accent));
        img.setRGB(14, 24, 0xffffa060);
        img.setRGB(17, 24, 0xffc05028);

        //Status
        TextureUtils.drawTerminal(img,  4, 25);
        TextureUtils.drawLED(img, 27, 22, 0xff40c040);
        TextureUtils.drawLED(img, 27, 26, 0xffc04040);

        return TextureUtils.toPng(img);
    }

    public static byte[] generateDigitalCrafterItemTexture() {
        // The digital crafter item is a shell with a dark screen holding a 3×3 grid of raised
        // keys, a marked groove on the right, and a lower panel with an output display, a terminal
        // and two LEDs.
        BufferedImage img = TextureUtils.create32();
        for (int y = 0; y < 32; y++)
            for (int x = 0; x < 32; x++) img.setRGB(x, y, 0x00000000);

        final int panel  = 0xff606468, panelLight = 0xff787c80, panelDark = 0xff484c50;
        final int outline = 0xff404448;
        final int accent = 0xff6040d0;

        // Shell
        TextureUtils.fillRect(img,  3,  3, 26, 26, panel);
        TextureUtils.hLine(img,  3, 28,  3, panelLight);
        TextureUtils.hLine(img,  3, 28, 28, panelDark);
        TextureUtils.vLine(img,  3,  3, 28, outline);
        TextureUtils.vLine(img, 28,  3, 28, outline);
        TextureUtils.hLine(img,  3, 28,  5, accent);

        // Screen
        TextureUtils.fillRect(img,  6,  7, 20, 16, panelDark);
        TextureUtils.hLine(img,  6, 25,  7, TextureUtils.lighten(panelDark));

        // 3x3 crafting grid
        int startX = 8, startY = 9;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                // Key origins step 5 in x (8, 13, 18) and 4 in y (9, 13, 17). Each key is 4×3,
                // which leaves one-pixel gaps at columns 12 and 17 and rows 12 and 16. The last
                // column ends at x 21, just before the groove at 22.
                int kx = startX + c * 5, ky = startY + r * 4;
                // Draw the key cap
                TextureUtils.fillRect(img, kx, ky, 4, 3, accent);
                // Lighter top edge and darker bottom edge for a raised look
                TextureUtils.hLine(img, kx, kx + 3, ky, TextureUtils.lighten(accent));
                TextureUtils.hLine(img, kx, kx + 3, ky + 2, TextureUtils.darken(accent));
            }
        }

        // Groove on the right side
        TextureUtils.fillRect(img, 22,  9,  3, 11, 0xff101418);
        // Circuit marks inside the groove
        for (int y = 10; y <= 18; y += 2) {
            TextureUtils.safePut(img, 23, y, TextureUtils.lighten(accent));
            TextureUtils.safePut(img, 24, y, accent);
        }

        // Lower Panel
        TextureUtils.fillRect(img,  11, 23, 10, 3, panelDark);

        // Output display
        TextureUtils.fillRect(img, 14, 24, 4, 2, 0xff40d0a0);
        TextureUtils.safePut(img, 18, 24, 0xff40d0a0);
        TextureUtils.safePut(img, 19, 25, 0xff40d0a0);

        // Buttons 
        TextureUtils.drawTerminal(img,  5, 25);

        //Indicator lights
        TextureUtils.drawLED(img, 27, 23, 0xff40c040);
        TextureUtils.drawLED(img, 27, 27, 0xffc04040);

        return TextureUtils.toPng(img);
    }

    public static byte[] generateWirelessTransmitterItemTexture() {
        // The wireless transmitter item is a shell, a dark emitter panel with two concentric
        // accent rings, two antennas above the shell, side emission pixels, a terminal and an LED.
        BufferedImage img = TextureUtils.create32();
        for (int y = 0; y < 32; y++)
            for (int x = 0; x < 32; x++) img.setRGB(x, y, 0x00000000);

        final int panel = 0xff606468;
        final int panelLight = 0xff787c80;
        final int panelDark = 0xff484c50;
        final int outline = 0xff404448;
        final int accent = 0xffd040d0;
        final int emitterCol = accent;
        final int emitterHilt = TextureUtils.lighten(accent);

        // Solid shell
        TextureUtils.fillRect(img,  4,  6, 24, 21, panel);
        TextureUtils.hLine(img,  4, 27,  6, panelLight);
        TextureUtils.hLine(img,  4, 27, 26, panelDark);
        TextureUtils.vLine(img,  4,  6, 26, outline);
        TextureUtils.vLine(img, 27,  6, 26, outline);
        TextureUtils.hLine(img,  4, 27,  8, accent);

        // Emitter panel
        TextureUtils.fillRect(img,  8, 10, 16, 11, panelDark);

        // Emitter face
        TextureUtils.drawAccentRing(img, 15, 15, 5, accent);
        TextureUtils.drawAccentRing(img, 15, 15, 3, emitterHilt);
        TextureUtils.safePut(img, 15, 15, emitterHilt);

        // Antenna
        TextureUtils.vLine(img,  6,  2,  6, emitterCol);
        TextureUtils.vLine(img, 25,  2,  6, emitterCol);
        
        // Highlights for antenna
        TextureUtils.safePut(img, 5, 4, emitterHilt);
        TextureUtils.safePut(img, 7, 4, emitterHilt);
        TextureUtils.safePut(img, 24, 4, emitterHilt);
        TextureUtils.safePut(img, 26, 4, emitterHilt);

        // Electromagnetic lines
        TextureUtils.safePut(img, 12, 15, accent);
        TextureUtils.safePut(img, 18, 15, accent);
        TextureUtils.safePut(img, 11, 15, emitterHilt);
        TextureUtils.safePut(img, 19, 15, emitterHilt);

        TextureUtils.drawTerminal(img,  5, 23);
        // x = 28 is one column outside the shell's right outline at 27, so the LED sits beside the
        // shell rather than on it.
        TextureUtils.drawLED(img, 28, 15, 0xff40c040);

        return TextureUtils.toPng(img);
    }

    public static byte[] generateWirelessReceiverItemTexture() {
        // The wireless receiver item reuses the transmitter's shell layout, with one accent ring,
        // a five-bar signal chart drawn over it, twin antennas, a terminal and an LED.
        BufferedImage img = TextureUtils.create32();
        for (int y = 0; y < 32; y++) 
            for (int x = 0; x < 32; x++) img.setRGB(x, y, 0x00000000);

        final int panel = 0xff606468, panelLight = 0xff787c80, panelDark = 0xff484c50;
        final int outline = 0xff404448;
        final int accent = 0xff40d0d0;
        final int bar = accent;

        TextureUtils.fillRect(img,  4,  6, 24, 21, panel);
        TextureUtils.hLine(img,  4, 27,  6, panelLight);
        TextureUtils.hLine(img,  4, 27, 26, panelDark);
        TextureUtils.vLine(img,  4,  6, 26, outline);
        TextureUtils.vLine(img, 27,  6, 26, outline);
        TextureUtils.hLine(img,  4, 27,  8, accent);

        TextureUtils.fillRect(img,  8, 10, 16, 11, panelDark);

        // Concentric receiving circle
        TextureUtils.drawAccentRing(img, 15, 15, 4, accent);

        // Signal strength bar chart
        for (int i = 0; i < 5; i++) {
            // Bar i starts at x = 10 + 3i and is i + 1 pixels tall, rising from row 18. The
            // tallest bar (i = 4) covers rows 14..18 at x 22..23. Its colour steps with t = i /
            // 4.0f, and the right column of each bar is lightened.
            int bx = 10 + i * 3, amt = i + 1;
            int barCol = TextureUtils.lerpColor(0xff8b5a2b, bar, i / 4.0f);
            for (int b = 0; b < amt; b++) {
                img.setRGB(bx, 18 - b, barCol);
                img.setRGB(bx + 1, 18 - b, TextureUtils.lighten(barCol));
            }
        }
        
        // The antennas and their flanking highlights repeat the transmitter's positions, so both
        // items share the same silhouette above the shell.
        TextureUtils.vLine(img,  6,  2,  6, accent);
        TextureUtils.vLine(img, 25,  2,  6, accent);
        TextureUtils.safePut(img, 5, 4, TextureUtils.lighten(accent));
        TextureUtils.safePut(img, 7, 4, TextureUtils.lighten(accent));
        TextureUtils.safePut(img, 24, 4, TextureUtils.lighten(accent));
        TextureUtils.safePut(img, 26, 4, TextureUtils.lighten(accent));

        TextureUtils.drawTerminal(img,  5, 23);
        TextureUtils.drawLED(img, 28, 15, 0xff40c040);

        return TextureUtils.toPng(img);
    }

    public static byte[] generatePatternTerminalItemTexture() {
        // The pattern terminal item is a screen housing above a separate keyboard housing, joined
        // by a short neck. The screen carries a glow, a grid of small icons and scroll marks, and
        // the keyboard holds keys, a slot, a terminal and two LEDs.
        BufferedImage img = TextureUtils.create32();
        for (int y = 0; y < 32; y++) 
            for (int x = 0; x < 32; x++) img.setRGB(x, y, 0x00000000);

        final int panel = 0xff606468, panelLight = 0xff787c80, panelDark = 0xff484c50;
        final int outline = 0xff404448;
        final int terminalCol = 0xff40d0a0;

        // The upper housing spans x 5..26, rows 3..17. The screen inside it spans x 7..24, rows
        // 5..15, with a lit top row and a dark bottom row.
        TextureUtils.fillRect(img,  5,  3, 22, 15, panel);
        TextureUtils.hLine(img,  5, 26,  3, panelLight);
        TextureUtils.hLine(img,  5, 26, 17, panelDark);
        TextureUtils.vLine(img,  5,  3, 17, outline);
        TextureUtils.vLine(img, 26,  3, 17, outline);

        // Screen Panel
        TextureUtils.fillRect(img,  7,  5, 18, 11, terminalCol);
        TextureUtils.hLine(img,  7, 24,  5, TextureUtils.lighten(terminalCol));
        TextureUtils.hLine(img,  7, 24, 15, TextureUtils.darken(terminalCol));

        // Screen glow
        TextureUtils.drawRadialGlow(img, 16, 10, 5, TextureUtils.lighten(terminalCol));

        // Miniature storage bay icons
        for (int i = 0; i < 3; i++) {
            // Icons start at px = 8, 12, 16, 20 and py = 7, 10, 13. Each is two darker pixels over
            // one lighter pixel at (px, py+1). The rightmost icons end at x 21, leaving room for
            // the scroll marks at 23..24.
            for (int j = 0; j < 4; j++) {
                int px = 8 + j * 4, py = 7 + i * 3;
                TextureUtils.safePut(img, px, py, TextureUtils.darken(terminalCol));
                TextureUtils.safePut(img, px + 1, py, TextureUtils.darken(terminalCol));
                TextureUtils.safePut(img, px, py + 1, TextureUtils.lighten(terminalCol));
            }
        }
        
        // Scroll bar marks
        for (int y = 7; y <= 14; y += 2) {
            TextureUtils.safePut(img, 23, y, TextureUtils.darken(terminalCol));
            TextureUtils.safePut(img, 24, y, TextureUtils.lighten(terminalCol));
        }

        // The neck at x 14..17, rows 18..19, bridges the upper housing (ending row 17) to the
        // keyboard housing (starting row 20, spanning x 6..25 down to row 28).
        TextureUtils.fillRect(img,  14, 18,  4, 2, panelDark);
        TextureUtils.fillRect(img, 6, 20, 20, 9, panel);
        TextureUtils.hLine(img,  6, 25, 20, panelLight);
        TextureUtils.hLine(img,  6, 25, 28, panelDark);
        TextureUtils.vLine(img,  6, 20, 28, outline);
        TextureUtils.vLine(img, 25, 20, 28, outline);

        // Keys
        for (int kx = 9; kx <= 20; kx += 2) {
            TextureUtils.safePut(img, kx, 23, panelDark);
            TextureUtils.safePut(img, kx, 24, panelLight);
        }

        // The slot spans x 16..21, rows 26..27, with two lit pixels at x 17 and 18 on its top row.
        TextureUtils.fillRect(img, 16, 26,  6, 2, 0xff101418);
        TextureUtils.safePut(img, 17, 26, terminalCol);
        TextureUtils.safePut(img, 18, 26, TextureUtils.lighten(terminalCol));

        TextureUtils.drawTerminal(img,  7, 25);
        TextureUtils.drawLED(img, 24, 23, 0xff40c040);
        TextureUtils.drawLED(img, 24, 27, 0xffc04040);

        return TextureUtils.toPng(img);
    }

    public static byte[] generateSolarPanelItemTexture() {
        // The solar panel item is a shell holding a grid of cells split by a bus line, four glass
        // glints, a stand below the shell with its own bus line, and an LED.
        BufferedImage img = TextureUtils.create32();
        for (int y = 0; y < 32; y++) 
           for (int x = 0; x < 32; x++) img.setRGB(x, y, 0x00000000);

        final int panel = 0xff606468, panelLight = 0xff787c80, panelDark = 0xff484c50;
        final int outline = 0xff404448;
        final int shardCol = 0xff173247;
        final int shardHi = 0xff2e5b7b;
        final int glassCol = 0xff5db7ff;
        final int busCol = 0xffdab94a;

        TextureUtils.fillRect(img,  4,  4, 24, 20, panel);
        TextureUtils.hLine(img,  4, 27,  4, panelLight);
        TextureUtils.hLine(img,  4, 27, 23, panelDark);
        TextureUtils.vLine(img,  4,  4, 23, outline);
        TextureUtils.vLine(img, 27,  4, 23, outline);

        // Main Solar Panel
        TextureUtils.fillRect(img, 7, 7, 18, 12, shardCol);
        TextureUtils.hLine(img, 7, 24, 7, shardHi);

        // Vertical cell subdivisions
        for (int x = 10; x <= 22; x += 4) {
            TextureUtils.vLine(img, x,  8, 17, TextureUtils.darken(shardHi));
        }
        // Horizontal cell subdivisions
        for (int y = 10; y <= 16; y += 3) {
            TextureUtils.hLine(img, 8, 23, y, TextureUtils.darken(shardHi));
        }

        TextureUtils.hLine(img, 8, 23, 13, busCol);

        // Specular reflections
        TextureUtils.safePut(img, 12, 9, glassCol);
        TextureUtils.safePut(img, 18, 9, glassCol);
        TextureUtils.safePut(img, 12, 15, glassCol);
        TextureUtils.safePut(img, 18, 15, TextureUtils.lighten(glassCol));

        // The stand spans x 13..18, rows 24..26, directly below the shell's bottom row 23. Its top
        // row carries the bus colour.
        TextureUtils.fillRect(img, 13, 24, 6, 3, panelDark);
        TextureUtils.hLine(img, 13, 18, 24, busCol);

        TextureUtils.drawLED(img, 26, 20, 0xff40c040);

        return TextureUtils.toPng(img);
    }

    public static byte[] generateBatteryBoxItemTexture() {
        // The battery box item is a shell with three energy cells, each with a lit top, a dark
        // base and a glowing window, plus a row of pads, a terminal and an LED in the status
        // colour.
        BufferedImage img = TextureUtils.create32();
        for (int y = 0; y < 32; y++) 
            for (int x = 0; x < 32; x++) img.setRGB(x, y, 0x00000000);

        final int panel = 0xff606468, panelLight = 0xff787c80, panelDark = 0xff484c50;
        final int outline = 0xff404448;
        final int accent = 0xff6fd5ff;
        final int capsuleDk = 0xff162230;
        final int capsuleLt = 0xff2e4b62;
        final int statusCol = 0xff87f2ff;

        TextureUtils.fillRect(img,  4,  3, 24, 26, panel);
        TextureUtils.hLine(img,  4, 27,  3, panelLight);
        TextureUtils.hLine(img,  4, 27, 28, panelDark);
        TextureUtils.vLine(img,  4,  3, 28, outline);
        TextureUtils.vLine(img, 27,  3, 28, outline);

        // Top accent
        TextureUtils.hLine(img,  4, 27,  5, accent);

        // Energy cells
        for (int i = 0; i < 3; i++) {
            // Cells start at x 8, 14 and 20, each 4 wide and 11 tall on rows 9..19, leaving
            // two-column gaps at 12..13 and 18..19.
            int cx = 8 + i * 6, cy = 9, cw = 4, ch = 11;
            TextureUtils.fillRect(img, cx, cy, cw, ch, capsuleDk);
            TextureUtils.hLine(img, cx, cx + cw - 1, cy, capsuleLt);
            TextureUtils.hLine(img, cx, cx + cw - 1, cy + ch - 1, TextureUtils.darken(capsuleDk));
            // Glow
            TextureUtils.fillRect(img, cx + 1, cy + 3, 2, ch - 6, statusCol);
        }

        // Pads start at x 8, 12, 16, 20, each 3×2 on rows 23..24. A dark 2×2 block at x 24..25
        // follows them on the same rows.
        for (int i = 0; i < 4; i++) {
            TextureUtils.fillRect(img, 8 + i * 4, 23, 3, 2, accent);
        }

        TextureUtils.fillRect(img, 24, 23,  2, 2, panelDark);

        TextureUtils.drawTerminal(img, 6, 25);
        TextureUtils.drawLED(img, 26, 20, statusCol);

        return TextureUtils.toPng(img);
    }

    public static byte[] generateQuarryItemTexture() {
        // The quarry item is a shell with a top superstructure, side guides, a drill shaft and
        // collar, a glow with an accent ring, a wedge of drill teeth, a collector with ore drops,
        // a terminal and two LEDs.
        BufferedImage img = TextureUtils.create32();
        for (int y = 0; y < 32; y++)
            for (int x = 0; x < 32; x++) img.setRGB(x, y, 0x00000000);

        final int panel       = 0xff606468;
        final int panelLight  = 0xff787c80;
        final int panelDark   = 0xff484c50;
        final int outline     = 0xff404448;
        final int accent      = 0xff43b0d6;
        final int scanGlow    = 0xff74e4ff;
        final int shaft       = 0xff8a949a;
        final int shaftDark   = 0xff58626a;
        final int pitDark     = 0xff12161a;
        final int oreGold     = 0xffe2bf54;
        final int oreCopper   = 0xffb87333;

        //Main Bodyshell
        TextureUtils.fillRect(img,  3,  3, 26, 26, panel);
        TextureUtils.hLine(img,  3, 28,  3, panelLight);
        TextureUtils.hLine(img,  3, 28, 28, panelDark);
        TextureUtils.vLine(img,  3,  3, 28, outline);
        TextureUtils.vLine(img, 28,  3, 28, outline);
        TextureUtils.hLine(img,  3, 28,  5, accent);

        TextureUtils.drawRivet(img,  4,  4);
        TextureUtils.drawRivet(img, 26,  4);
        TextureUtils.drawRivet(img,  4, 26);
        TextureUtils.drawRivet(img, 26, 26);

        //Top Superstructure
        TextureUtils.fillRect(img,  8,  6, 16,  2, panelDark);
        TextureUtils.hLine(img, 8, 23,  6, TextureUtils.lighten(panelDark));

        for (int x = 10; x <= 21; x += 2)
            TextureUtils.safePut(img, x,  7, TextureUtils.darken(accent));

        // The guide columns at x 7 and 24 run rows 10..22. One glow pixel sits on each, at (7,13)
        // and (24,15), at different heights.
        TextureUtils.vLine(img,  7, 10, 22, TextureUtils.darken(accent));
        TextureUtils.vLine(img, 24, 10, 22, TextureUtils.darken(accent));

        TextureUtils.safePut(img,  7, 13, scanGlow);
        TextureUtils.safePut(img, 24, 15, scanGlow);

        // Drill shaft
        TextureUtils.fillRect(img, 14,  8,  4,  8, shaft);
        TextureUtils.vLine(img, 14,  8, 15, TextureUtils.lighten(shaft));
        TextureUtils.vLine(img, 17,  8, 15, shaftDark);

        TextureUtils.fillRect(img, 12, 16,  8,  3, panelDark);

        // The glow and ring at (16,16) come after the shaft and collar, so they are painted over
        // those parts wherever they reach.
        TextureUtils.drawRadialGlow(img, 16, 16, 7, scanGlow);
        TextureUtils.drawAccentRing(img,  16, 16,  7, accent);

        TextureUtils.safePut(img, 13, 17, TextureUtils.lighten(accent));
        TextureUtils.safePut(img, 18, 17, TextureUtils.lighten(accent)); 

        // Drill bit teeth
        int[] bDx = {0, -1, 1, -2, 2};
        int[] bDy = {3,  4,  4,  5,  5};
        for (int i = 0; i < bDx.length; i++) {
            TextureUtils.safePut(img, 16 + bDx[i],  16 + bDy[i], (i & 1) == 0 ? panelLight : accent);
        }

        //Collector
        TextureUtils.fillRect(img,  9, 22, 14,  4, pitDark);
        TextureUtils.hLine(img,  9, 22, 22, 0xff2a3240);

        //Drops
        TextureUtils.safePut(img, 11, 24, oreGold);
        TextureUtils.safePut(img, 14, 25, oreCopper);
        TextureUtils.safePut(img, 18, 24, 0xff4a4840);
        TextureUtils.safePut(img, 20, 25, oreGold);

        // Status/keypad
        TextureUtils.drawTerminal(img,  5, 25);
        TextureUtils.drawLED(img, 27, 22, 0xff40c040);
        TextureUtils.drawLED(img, 27, 26, scanGlow);

        return TextureUtils.toPng(img);
    }

    public static byte[] generateChunkDestroyerItemTexture() {
        // The chunk destroyer item is a shell with a striped hazard band, a dark viewport holding
        // a glowing grid, a collector with a checker edge, scattered particles, three vents and
        // two LEDs.
        BufferedImage img = TextureUtils.create32();
        for (int y = 0; y < 32; y++)
            for (int x = 0; x < 32; x++) img.setRGB(x, y, 0x00000000);

        final int panel       = 0xff606468;
        final int panelLight  = 0xff787c80;
        final int panelDark   = 0xff484c50;
        final int outline     = 0xff404448;
        final int accent      = 0xffff7a18;
        final int accentDk    = TextureUtils.darken(accent);
        final int hazardDark  = 0xff6a3410;
        final int gridGlow    = 0xffffb45c;
        final int viewport    = 0xff141414;
        final int dustCol     = 0xff8c7450;

        // Shell
        TextureUtils.fillRect(img,  3,  3, 26, 26, panel);
        TextureUtils.hLine(img,  3, 28,  3, panelLight);
        TextureUtils.hLine(img,  3, 28, 28, panelDark);
        TextureUtils.vLine(img,  3,  3, 28, outline);
        TextureUtils.vLine(img, 28,  3, 28, outline);
        TextureUtils.hLine(img,  3, 28,  5, accent);

        TextureUtils.drawRivet(img,  4,  4);
        TextureUtils.drawRivet(img, 26,  4);
        TextureUtils.drawRivet(img,  4, 26);
        TextureUtils.drawRivet(img, 26, 26);

        // Top hazard stripe
        TextureUtils.fillRect(img,  8,  6, 16,  2, panelDark);
        // x = 8, 11, 14, 17, 20 each place an accent pixel and a darker one to its right on row 7.
        // The result is pairs at 8..9, 11..12, ..., 20..21, separated by one band pixel.
        for (int x = 8; x <= 22; x += 3) {
            TextureUtils.safePut(img, x, 7, accent);
            TextureUtils.safePut(img, x + 1, 7, accentDk);
        }

        // Viewport housing
        TextureUtils.fillRect(img,  6, 11, 20, 11, viewport); 
        TextureUtils.hLine(img,  6, 25, 11, 0xff2a3240);
        TextureUtils.hLine(img,  6, 25, 21, 0xff2a3240);
        TextureUtils.vLine(img,  6, 11, 21, 0xff2a3240);
        TextureUtils.vLine(img, 25, 11, 21, 0xff2a3240);

        //Interior
        TextureUtils.fillRect(img, 11, 12, 10,  8, 0xff1a1e24);
        TextureUtils.drawRadialGlow(img, 16, 16, 6, gridGlow);

        // Grid lines
        for (int x = 13; x <= 18; x += 2) TextureUtils.vLine(img,  x,  13, 18, TextureUtils.darken(accent));
        for (int y = 14; y <= 18; y += 2) TextureUtils.hLine(img, 12, 19, y, TextureUtils.darken(accent)); 

        // Grid highlights
        TextureUtils.safePut(img, 13, 14, gridGlow);
        TextureUtils.safePut(img, 16, 14, TextureUtils.lighten(gridGlow));
        TextureUtils.safePut(img, 19, 14, gridGlow);
        TextureUtils.safePut(img, 13, 18, gridGlow);
        TextureUtils.safePut(img, 16, 18, TextureUtils.lighten(gridGlow));
        TextureUtils.safePut(img, 19, 18, gridGlow);

        // Collector
        TextureUtils.fillRect(img, 12, 21,  8,  2, hazardDark);
        for (int x = 12; x <= 19; x += 2) {
            TextureUtils.safePut(img, x, 21, accent);
            TextureUtils.safePut(img, x + 1, 22, TextureUtils.lighten(accent));
        }

        //Particles
        TextureUtils.safePut(img, 10, 22, dustCol);
        TextureUtils.safePut(img, 21, 22, dustCol);
        TextureUtils.safePut(img, 14, 23, TextureUtils.darken(dustCol));
        TextureUtils.safePut(img, 18, 23, dustCol);

        // Vents
        TextureUtils.drawVent(img,  5, 24, accent);
        TextureUtils.drawVent(img, 13, 24, accent);
        TextureUtils.drawVent(img, 21, 24, accent);

        // Status 
        TextureUtils.drawLED(img, 27, 22, 0xff40c040);
        TextureUtils.drawLED(img, 27, 26, accent);

        return TextureUtils.toPng(img);
    }

    // ═══════════════════════ 32×32 VILLAGER ITEM TEXTURES ══════════════════════════════

    /**
     * Villager Grinder item texture.
     * A circular blade over a soul-lit chamber.
     */
    public static byte[] generateVillagerGrinderItemTexture() {
        // The villager grinder item is a shell with side guides, a narrowing throat, a dark
        // chamber, a circular blade over a glow and accent ring, eight teeth, a feed chute with
        // glowing pixels, a terminal and two LEDs.
        BufferedImage img = TextureUtils.create32();
        for (int y = 0; y < 32; y++)
            for (int x = 0; x < 32; x++) img.setRGB(x, y, 0x00000000);

        // ── Palette ──────────────────────────────────────────────────────────
        final int panel       = 0xFF606468;
        final int panelLight  = 0xFF787C80;
        final int panelDark   = 0xFF484C50;
        final int outline     = 0xFF404448;
        final int accent      = 0xFF8A2424;
        final int soulGlow    = 0xFF58E0C8;
        final int soulDim     = 0xFF2C766E;
        final int bladeSteel  = 0xFFA8B0B6;
        final int bladeHub    = 0xFF5A6168;
        final int chamberMid  = 0xFF161418;

        // ── Outer Shell ──────────────────────────────────────────────────────
        TextureUtils.fillRect(img,  3,  3, 26, 26, panel);
        TextureUtils.hLine(img,  3, 28,  3, panelLight);
        TextureUtils.hLine(img,  3, 28, 28, panelDark);
        TextureUtils.vLine(img,  3,  3, 28, outline);
        TextureUtils.vLine(img, 28,  3, 28, outline);

        TextureUtils.hLine(img, 3, 28, 5, accent);

        TextureUtils.drawRivet(img,  4,  4);
        TextureUtils.drawRivet(img, 26,  4);
        TextureUtils.drawRivet(img,  4, 26);
        TextureUtils.drawRivet(img, 26, 26);

        // ── Side Guides with soul indicators ───────────────────────────────
        TextureUtils.vLine(img,  5,  9, 22, TextureUtils.darken(soulDim));
        TextureUtils.vLine(img, 24,  9, 22, TextureUtils.darken(soulDim));
        TextureUtils.safePut(img, 5, 12, soulGlow);
        TextureUtils.safePut(img, 24, 14, soulGlow);

        // ── Throat ─────────────────────────────────────────────────────────
        TextureUtils.fillRect(img,  9,  6, 14,  1, 0xFF6A7078);
        TextureUtils.fillRect(img, 10,  7, 12,  1, 0xFF4A4E54);

        for (int y = 8; y <= 10; y++) {
            // As in the macerator, each throat row narrows by one pixel per side (11..20, 12..19,
            // 13..18). Here the left edge pixel is lit and the right one uses the outline colour.
            int xs = 11 + (y - 8), xe = 20 - (y - 8);
            for (int x = xs; x <= xe; x++) img.setRGB(x, y, chamberMid);
            TextureUtils.safePut(img, xs - 1, y, panelLight);
            TextureUtils.safePut(img, xe + 1, y, outline);
        }

        // ── Main chamber ───────────────────────────────────────────────────
        TextureUtils.fillRect(img,  8, 11, 16, 11, chamberMid);
        TextureUtils.hLine(img,  8, 23, 11, 0xFF2A3240);
        TextureUtils.hLine(img,  8, 23, 22, 0xFF2A3240);
        TextureUtils.vLine(img,  8, 11, 22, 0xFF2A3240);
        TextureUtils.vLine(img, 23, 11, 22, 0xFF2A3240);

        // ══════════════════════════════════════════════════════════════════
        // CIRCULAR GRINDING BLADE (top view) 
        // ══════════════════════════════════════════════════════════════════
        final int bcx = 16, bcy = 16;

        // Soul energy glow behind blades
        TextureUtils.drawRadialGlow(img, bcx, bcy, 7, soulGlow);
        TextureUtils.drawAccentRing(img, bcx, bcy, 7, accent);

        // Blade disc with rim, hub and shading
        for (int y = 10; y <= 22; y++) {
            for (int x = 9; x <= 23; x++) {
                double dist = Math.sqrt((x - bcx) * (x - bcx) + (y - bcy) * (y - bcy));
                if (dist >= 6.0 && dist <= 6.5) {
                    img.setRGB(x, y, panelDark);
                } else if (dist <= 5.2) {
                    // The hub test (dist ≤ 1.9) catches the 3×3 block around the centre. The
                    // upper-left test runs first, so pixels in the centre row and column toward
                    // the top-left are lit. Examples: (13,13) at 4.24 is lit; (19,19) at 4.24 is
                    // dark; upper-right and lower-left pixels stay plain steel.
                    int col = bladeSteel;
                    // Hub
                    if (dist <= 1.9) col = bladeHub;
                    // 3D shading
                    else if (x <= bcx && y <= bcy) col = TextureUtils.lighten(bladeSteel);
                    else if (x >= bcx && y >= bcy) col = TextureUtils.darken(bladeSteel);
                    img.setRGB(x, y, col);
                }
            }
        }

        // Teeth around the blade rim
        int[] toothDx = {0, 0, 6, -6, 4, -4, 4, -4};
        // The four axis offsets lie at distance 6, on the rim. The four diagonal offsets lie at
        // about 5.66, in the band between disc and rim. Even indices give panelLight at (16,10),
        // (22,16), (20,12), (20,20), and odd indices give accent at the mirrored points.
        int[] toothDy = {-6, 6, 0, 0, -4, -4, 4, 4};
        for (int i = 0; i < toothDx.length; i++) {
            TextureUtils.safePut(img, bcx + toothDx[i], bcy + toothDy[i], (i & 1) == 0 ? panelLight : accent);
        }

        // ── Feed chute ─────────────────────────────────────────────────────
        TextureUtils.fillRect(img,  9, 23, 14,  4, panelDark);

        // Feed opening with soul visual
        TextureUtils.fillRect(img, 12, 24,  8,  2, chamberMid);
        TextureUtils.safePut(img, 14, 25, soulDim);
        TextureUtils.safePut(img, 15, 25, soulGlow);
        TextureUtils.safePut(img, 16, 25, TextureUtils.lighten(soulGlow)); // Brightest!
        TextureUtils.safePut(img, 17, 25, soulDim);

        // ── Control panel ──────────────────────────────────────────────────
        TextureUtils.drawTerminal(img,  5, 25);
        TextureUtils.drawLED(img, 27, 22, 0xFFC04040);  // status
        TextureUtils.drawLED(img, 27, 26, soulGlow);    // soul 

        return TextureUtils.toPng(img);
    }

    /**
     * Villager Combiner item texture.
     * Grey machine body with a runic ring around a crystal core.
     */
    public static byte[] generateVillagerCombinerItemTexture() {
        // The villager combiner item is a shell with three input ports, a dark chamber, a glow
        // with two accent rings, a rune ring with glyph points, a diamond core, an output slot
        // with glowing pixels, a terminal and two LEDs.
        BufferedImage img = TextureUtils.create32();
        for (int y = 0; y < 32; y++)
            for (int x = 0; x < 32; x++) img.setRGB(x, y, 0x00000000);

        // ── Palette ──────────────────────────────────────────────────────────
        final int panel       = 0xFF606468;
        final int panelLight  = 0xFF787C80;
        final int panelDark   = 0xFF484C50;
        final int outline     = 0xFF404448;
        final int accent      = 0xFF28B06E;
        final int soulCore    = 0xFF7CFFC2;
        final int soulGlow    = 0xFFD8FFF0;
        final int chamberMid  = 0xFF141824;
        final int runeCol     = 0xFF9AFFE0;
        final int portalCol   = 0xFF215748;

        // Main shell
        TextureUtils.fillRect(img,  3,  3, 26, 26, panel);
        TextureUtils.hLine(img,  3, 28,  3, panelLight);
        TextureUtils.hLine(img,  3, 28, 28, panelDark);
        TextureUtils.vLine(img,  3,  3, 28, outline);
        TextureUtils.vLine(img, 28,  3, 28, outline);
        TextureUtils.hLine(img,  3, 28,  5, accent);

        TextureUtils.drawRivet(img,  4,  4);
        TextureUtils.drawRivet(img, 26,  4);
        TextureUtils.drawRivet(img,  4, 26);
        TextureUtils.drawRivet(img, 26, 26);

        // Soul input ports
        int[] portX = {8, 14, 20};
        // Each port at px = 8, 14, 20 is a 4×3 dark block on rows 7..9. Its top row and left
        // column are lit, and two core pixels sit on row 8.
        for (int px : portX) {
            TextureUtils.fillRect(img, px, 7, 4, 3, chamberMid);
            TextureUtils.hLine(img, px, px+3, 7, panelLight);
            TextureUtils.vLine(img, px, 7, 9, panelLight);
            TextureUtils.safePut(img, px+1, 8, soulCore);
            TextureUtils.safePut(img, px+2, 8, TextureUtils.lighten(soulCore));
        }

        // ── Main chamber ───────────────────────────────────────────────────
        TextureUtils.fillRect(img,  7, 11, 18, 11, chamberMid);
        TextureUtils.hLine(img,  7, 24, 11, 0xFF2A3240);
        TextureUtils.hLine(img,  7, 24, 21, 0xFF2A3240);
        TextureUtils.vLine(img,  7, 11, 21, 0xFF2A3240);
        TextureUtils.vLine(img, 24, 11, 21, 0xFF2A3240);

        // ══════════════════════════════════════════════════════════════════
        // RUNIC RING
        // ══════════════════════════════════════════════════════════════════
        final int rcx = 16, rcy = 16;
        // Pixels whose distance from (16,16) falls in 5.6..6.1 get the rune colour. Examples:
        // (22,16) at 6.0, (21,13) at 5.83 and (20,12) at 5.66 all qualify.
        final double ringOuter = 6.1;
        final double ringInner = 5.6;

        // Soul glow field
        TextureUtils.drawRadialGlow(img, rcx, rcy, 8, soulCore);
        TextureUtils.drawAccentRing(img, rcx, rcy, 7, accent);
        TextureUtils.drawAccentRing(img, rcx, rcy, 4, TextureUtils.lighten(accent));

        // Outer rune ring
        for (int y = 9; y <= 23; y++) {
            for (int x = 9; x <= 23; x++) {
                double dist = Math.sqrt((x - rcx) * (x - rcx) + (y - rcy) * (y - rcy));
                if (dist >= ringInner && dist <= ringOuter) {
                    img.setRGB(x, y, runeCol);
                } else if (dist >= 2.8 && dist <= 3.3) {
                    img.setRGB(x, y, TextureUtils.lighten(accent));
                }
            }
        }

        // Rune glyphs at cardinal and diagonal positions
        int[][] runePoints = {{16, 10}, {16, 22}, {10, 16}, {22, 16}, {12, 12}, {20, 12}, {12, 20}, {20, 20}};
        for (int[] p : runePoints) {
            TextureUtils.safePut(img, p[0], p[1], runeCol);
        }

        // ── Central soul core ──────────────────────────────────────────────
        // Diamond-shaped core 
        img.setRGB(rcx,     rcy - 3, soulCore);
        img.setRGB(rcx - 1, rcy - 2, soulCore);
        img.setRGB(rcx,     rcy - 2, soulGlow);
        img.setRGB(rcx + 1, rcy - 2, soulCore);
        img.setRGB(rcx - 2, rcy - 1, TextureUtils.darken(soulCore));
        img.setRGB(rcx - 1, rcy - 1, soulCore);
        img.setRGB(rcx,     rcy - 1, TextureUtils.lighten(soulGlow));
        img.setRGB(rcx + 1, rcy - 1, soulCore);
        img.setRGB(rcx + 2, rcy - 1, TextureUtils.darken(soulCore));
        img.setRGB(rcx - 1, rcy,     soulCore);
        img.setRGB(rcx,     rcy,     soulGlow);
        img.setRGB(rcx + 1, rcy,     soulCore);
        img.setRGB(rcx,     rcy + 1, TextureUtils.darken(soulCore));

        // ── Portal mouth ───────────────────────────────────────────────────
        TextureUtils.fillRect(img,  9, 23, 14,  3, panelDark);

        // Output slot
        TextureUtils.fillRect(img, 11, 24, 10,  2, chamberMid);
        for (int x = 12; x <= 19; x++) {
            TextureUtils.safePut(img, x, 25, portalCol);
        }
        TextureUtils.safePut(img, 14, 25, soulCore);
        TextureUtils.safePut(img, 15, 25, soulGlow);
        TextureUtils.safePut(img, 16, 25, soulGlow);
        TextureUtils.safePut(img, 17, 25, soulCore);

        // ── Status ─────────────────────────────────────────────────────────
        TextureUtils.drawTerminal(img,  5, 25);
        TextureUtils.drawLED(img, 27, 22, 0xFF40C040);
        TextureUtils.drawLED(img, 27, 26, soulCore);

        return TextureUtils.toPng(img);
    }

    /**
     * Villager soul item texture.
     * A 32×32 ghostly soul wisp icon.
     */
    public static byte[] generateVillagerSoulTexture() {
        // The villager soul item is a semi-transparent elliptical halo, a solid elliptical body
        // shaded dark at the edge and bright at the centre, two eyes, a mouth and a widening tail
        // below.
        BufferedImage img = TextureUtils.create32();
        for (int y = 0; y < 32; y++)
            for (int x = 0; x < 32; x++) img.setRGB(x, y, 0x00000000);

        final int soulCore   = 0xFF44DDCC;
        // Unlike the other colours here, soulGlow's alpha byte is 0xAA rather than 0xFF. The halo
        // and tail therefore blend with what lies behind them if the image keeps alpha.
        final int soulGlow   = 0xAA33BB99;
        final int soulBright = 0xFF88FFDD;
        final int soulDark   = 0xFF227755;
        final int eyeWhite   = 0xFFFFFFFF;
        final int soulMouth  = 0xFF115544;

        final int cx = 16, cy = 14;

        // ── Outer glow halo ─────────────────────────────────────────────────
        for (int y = -10; y <= 10; y++) {
            for (int x = -8; x <= 8; x++) {
                // The y term is weighted by 0.7, which stretches the ellipse vertically. On the x
                // axis the band 7..9 holds |x| = 7..8 (capped by the loop), while on the y axis it
                // holds |y| = 9..10. The halo is taller than it is wide.
                double dist = Math.sqrt(x * x * 1.0 + y * y * 0.7);
                if (dist <= 9 && dist >= 7) {
                    int px = cx + x, py = cy + y;
                    if (px >= 0 && px < 32 && py >= 0 && py < 32) {
                        img.setRGB(px, py, soulGlow);
                    }
                }
            }
        }

        // ── Soul body ──────────────────────────────────────────────────────
        // Elliptical wisp body
        for (int y = -7; y <= 7; y++) {
            for (int x = -6; x <= 6; x++) {
                // Weighting y by 0.65 lets the body reach |y| = 7 while |x| stops at 6. The
                // shading bands follow: (0,3) at 2.42 is bright, and (0,-7) at 5.64 is dark.
                double dist = Math.sqrt(x * x * 1.0 + y * y * 0.65);
                if (dist <= 6) {
                    int px = cx + x, py = cy + y;
                    if (px >= 0 && px < 32 && py >= 0 && py < 32) {
                        int col = soulCore;
                        if (dist >= 5) col = soulDark;
                        if (dist <= 2.5) col = soulBright;
                        img.setRGB(px, py, col);
                    }
                }
            }
        }

        // ── Eyes (two glowing eyes) ────────────────────────────────────────
        // Left eye
        img.setRGB(cx - 3, cy - 2, eyeWhite);
        img.setRGB(cx - 2, cy - 2, eyeWhite);
        // Right eye
        img.setRGB(cx + 2, cy - 2, eyeWhite);
        img.setRGB(cx + 3, cy - 2, eyeWhite);

        // ── Mouth (small unsettling grin) ──────────────────────────────────
        img.setRGB(cx - 2, cy + 2, soulMouth);
        img.setRGB(cx - 1, cy + 3, soulMouth);
        img.setRGB(cx,     cy + 3, soulMouth);
        img.setRGB(cx + 1, cy + 3, soulMouth);
        img.setRGB(cx + 2, cy + 2, soulMouth);

        // ── Wispy tail  ─────────────────────────────────────────────────
        for (int i = 0; i < 5; i++) {
            // Tail rows 22..26 start just below the body, which ends at row 21. Row i places glow
            // pixels at 16 ± i. For i = 0 both land on (16,22), which stays glow. Rows with i > 0
            // get a dark centre at x 16, which replaces the halo pixels at (16,23) and (16,24).
            int py = cy + 8 + i;
            int spread = i;
            if (py < 32) {
                TextureUtils.safePut(img, cx - spread, py, soulGlow);
                TextureUtils.safePut(img, cx + spread, py, soulGlow);
                if (spread > 0)
                    TextureUtils.safePut(img, cx, py, soulDark);
            }
        }

        return TextureUtils.toPng(img);
    }
}
