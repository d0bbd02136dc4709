/*
 * Paints a teal pattern-terminal machine face into a BufferedImage by overriding four drawing
 * hooks of AbstractMachineFrontTexture, each filling its own band of rows: 3–8 (power panel), 9–20
 * (screen with a 3×3 slot grid and output column), 22–24 (signal bars and LEDs) and 25–26 (vents).
 * Every hook reads the inherited accentColor and the two screen shades fixed in the constructor.
 * Within each hook, later writes overwrite earlier pixels, so fills come before borders and
 * details.
 */
package com.zalteto.resource;

import java.awt.image.BufferedImage;

/**
 * Procedural front texture for the AE2 Pattern Terminal.
 *
 * <p>Industrial terminal with a 3×3 crafting grid and an output
 * column, drawn around a teal accent color.</p>
 */
final class PatternTerminalFrontTexture extends AbstractMachineFrontTexture {

    /**
     * Both shades are derived once from the same color passed to the superclass as the accent, so
     * the screen always matches the accent hue.
     */
    private final int screenDark;
    private final int screenBright;

    PatternTerminalFrontTexture() {
        super(0xFF40D0A0);   // teal accent
        this.screenDark  = TextureUtils.darken(0xFF40D0A0);
        this.screenBright = TextureUtils.lighten(0xFF40D0A0);
    }

    @Override
    protected void drawInputZone(BufferedImage img) {
        // The plate is filled first so the border lines below land on top; top and left use the
        // lighter grey and the right edge the darker one, giving a bevel.
        for (int y = 3; y <= 8; y++)
            for (int x = 4; x <= 27; x++)
                img.setRGB(x, y, 0xFF48C450);
        TextureUtils.hLine(img, 4, 27, 3, 0xFF787C80);
        TextureUtils.vLine(img, 4, 3, 8, 0xFF787C80);
        TextureUtils.vLine(img, 27, 3, 8, 0xFF404448);
        // POWER label
        for (int x = 11; x <= 20; x++) {
            img.setRGB(x, 4, 0xFF404448);
            img.setRGB(x, 5, 0xFF404448);
        }
        img.setRGB(12, 4, 0xFF787C80); img.setRGB(14, 4, 0xFF787C80);
        img.setRGB(16, 4, 0xFF787C80); img.setRGB(18, 4, 0xFF787C80);
        img.setRGB(13, 5, accentColor); img.setRGB(17, 5, accentColor);
        // Power bar
        TextureUtils.hLine(img, 5, 26, 7, accentColor);
        TextureUtils.hLine(img, 5, 26, 8, screenDark);
        TextureUtils.drawRivet(img, 5, 4);
        TextureUtils.drawRivet(img, 24, 4);
    }

    @Override
    protected void drawMainFeature(BufferedImage img) {
        // Screen recess
        for (int y = 9; y <= 20; y++)
            for (int x = 4; x <= 27; x++)
                img.setRGB(x, y, screenDark);

        // Bezel
        TextureUtils.hLine(img, 4, 27, 9, TextureUtils.darken(screenDark));
        // The bezel is drawn after the recess fill, which would otherwise cover it.
        TextureUtils.hLine(img, 4, 27, 20, TextureUtils.darken(screenDark));
        TextureUtils.vLine(img, 4, 9, 20, TextureUtils.darken(screenDark));
        TextureUtils.vLine(img, 27, 9, 20, TextureUtils.darken(screenDark));

        // OK LED
        img.setRGB(5, 10, screenBright);
        img.setRGB(6, 10, screenBright);
        img.setRGB(5, 11, screenBright);
        // Halfway blend makes the bottom-right pixel of the 2×2 LED dimmer than the other three.
        img.setRGB(6, 11, TextureUtils.lerpColor(screenBright, screenDark, 0.5f));

        // Grid: vertical lines
        TextureUtils.vLine(img, 10, 10, 18, TextureUtils.darken(screenDark));
        // Lines at x 10 and 14 and rows 13 and 16 fall in the gaps between the 2×2 slots placed
        // below.
        TextureUtils.vLine(img, 14, 10, 18, TextureUtils.darken(screenDark));
        // Grid: horizontal lines
        TextureUtils.hLine(img, 5, 17, 13, TextureUtils.darken(screenDark));
        TextureUtils.hLine(img, 5, 17, 16, TextureUtils.darken(screenDark));

        // Slots with metallic dividers
        int[] slotCols = {6, 11, 15};
        int[] slotRows = {10, 14, 17};
        for (int gy = 0; gy < 3; gy++) {
            for (int gx = 0; gx < 3; gx++) {
                // Each slot is a 2×2 block, grey on top and purple below; e.g. gx=1, gy=2 covers x
                // 11–12, y 17–18.
                int sx = slotCols[gx];
                int sy = slotRows[gy];
                img.setRGB(sx,   sy,     0xFF787C80);
                img.setRGB(sx+1, sy,     0xFF787C80);
                img.setRGB(sx,   sy+1,   0xFF604668);
                img.setRGB(sx+1, sy+1,   0xFF604668);
            }
        }

        // Arrow
        img.setRGB(12, 14, accentColor);
        img.setRGB(12, 15, TextureUtils.darken(accentColor));

        // Output slot with pixel indicators
        TextureUtils.vLine(img, 18, 10, 19, accentColor);
        for (int row = 0; row < 5; row++) {
            // Rows 10, 12, 14, 16, 18 and columns 19, 22, 25 give five rows of three two-pixel
            // marks, the second pixel halfway between screen and accent.
            int lineY = 10 + row * 2;
            for (int col = 0; col < 3; col++) {
                int lx = 19 + col * 3;
                img.setRGB(lx, lineY, accentColor);
                img.setRGB(lx + 1, lineY, TextureUtils.lerpColor(screenDark, accentColor, 0.5f));
            }
        }

        // Status bar
        img.setRGB(19, 19, screenBright);
        img.setRGB(20, 19, screenBright);
        TextureUtils.hLine(img, 5, 26, 19, 0xFF48C450);
        // Overwrites x = 5, 7, …, 25 (11 pixels), leaving alternating stripes across row 19.
        for (int kx = 5; kx <= 25; kx += 2)
            img.setRGB(kx, 19, 0xFF604668);
    }

    @Override
    protected void drawStatusZone(BufferedImage img) {
        // Signal bars, brightening from left to right
        int segCount = 5;
        int segWidth = 3;
        for (int seg = 0; seg < segCount; seg++) {
            // With width 3 plus a 1-pixel gap, segments start at x 4, 8, 12, 16, 20 and end at 6 …
            // 22.
            int x = 4 + seg * (segWidth + 1);
            // The float cast prevents integer division; t runs 0, 0.25, 0.5, 0.75, 1, so the last
            // segment is the full accent.
            float t = (float) seg / (segCount - 1);
            int segColor = TextureUtils.lerpColor(
                TextureUtils.darken(accentColor), accentColor, t);
            // Row 22 is a lightened copy of the segment color over its base on row 23.
            TextureUtils.hLine(img, x, x + segWidth - 1, 22, TextureUtils.lighten(segColor));
            TextureUtils.hLine(img, x, x + segWidth - 1, 23, segColor);
        }

        // Link status LEDs
        img.setRGB(24, 22, 0xFF40C040);
        img.setRGB(26, 22, 0xFF40C040);
        img.setRGB(25, 23, accentColor);
        img.setRGB(24, 24, 0xFF40C040);
        img.setRGB(26, 24, 0xFF40C040);

        // Status indicator
        TextureUtils.drawLED(img, 27, 22, 0xFF40C040);

        // Pattern terminal icon
        TextureUtils.drawTerminal(img, 3, 22);
    }

    @Override
    protected void drawOutputZone(BufferedImage img) {
        // Ventilation grilles
        TextureUtils.drawVent(img, 4, 25, accentColor);
        TextureUtils.drawVent(img, 13, 25, accentColor);
        TextureUtils.drawVent(img, 22, 25, accentColor);

        // Vent indicator LEDs
        img.setRGB(7, 25, screenBright);
        img.setRGB(16, 25, screenBright);
        img.setRGB(25, 25, screenBright);

        TextureUtils.drawRivet(img, 11, 26);
        TextureUtils.drawRivet(img, 20, 26);
    }
}
