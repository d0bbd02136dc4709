/*
 * Paints the Digital Crafter's machine front into a BufferedImage, one override per panel zone:
 * the input zone gets a chainmail strip with three slots, the main feature gets a 3x3 crafting
 * grid with an arrow to a teal output slot, the status zone gets a progress bar with LEDs, and the
 * output zone gets vents. Within each method later writes overwrite earlier ones, so frames,
 * dividers and rivets are drawn after the fills they sit on. The constructor passes a violet color
 * to the superclass, and the inherited accentColor tints the slot marks, grid frame and progress
 * segments.
 */
package com.zalteto.resource;

import java.awt.image.BufferedImage;

/**
 * Front panel texture for the Digital Crafter.
 */
final class DigitalCrafterFrontTexture extends AbstractMachineFrontTexture {

    /**
     * Fixed output-slot color, independent of accentColor; its lighten and darken variants give
     * the output slot's bevel and the arrow.
     */
    private static final int OUTPUT_TEAL = 0xFF40D0A0;

    DigitalCrafterFrontTexture() { super(0xFF6040D0); }

    @Override
    protected void drawInputZone(BufferedImage img) {
        for (int y = 3; y <= 8; y++) {
            for (int x = 5; x <= 26; x++) img.setRGB(x, y, 0xFF6A7078);
        }

        // Chainmail-like texture
        for (int y = 3; y <= 8; y++) {
            // Shifts odd rows by 4, so darker links stagger: on row 4 they fall at x = 8, 16, 24,
            // on row 3 at x = 12, 20.
            int offset = (y % 2 == 0) ? 0 : 4;
            for (int x = 5; x <= 26; x++) {
                if ((x + offset) % 8 == 0) img.setRGB(x, y, 0xFF4A4E54);
            }
        }
        TextureUtils.hLine(img, 5, 26, 3, 0xFF787C80);

        // 3 input slots
        int[] slotX = {8, 14, 20};
        // Each slot spans sx to sx+3 on rows 4 to 8, so the slots at 8, 14 and 20 leave two-pixel
        // gaps between them; light left and top edges plus a dark right edge give a recessed look.
        for (int sx : slotX) {
            for (int y = 4; y <= 8; y++) {
                for (int x = sx; x <= sx + 3; x++) img.setRGB(x, y, 0xFF1A1E24);
            }
            TextureUtils.vLine(img, sx, 4, 7, 0xFF787C80);
            TextureUtils.hLine(img, sx, sx + 3, 4, 0xFF787C80);
            TextureUtils.vLine(img, sx + 3, 4, 7, 0xFF404448);
            img.setRGB(sx + 1, 4, accentColor);
            img.setRGB(sx + 2, 4, accentColor);
        }

        // Rivets come last so the slot fills don't cover them.
        TextureUtils.drawRivet(img, 5, 4);
        TextureUtils.drawRivet(img, 24, 4);
    }

    @Override
    protected void drawMainFeature(BufferedImage img) {
        for (int y = 9; y <= 21; y++) {
            for (int x = 3; x <= 28; x++) img.setRGB(x, y, 0xFF1A1E24);
        }

        for (int y = 13; y <= 17; y++) {
            for (int x = 3; x <= 8; x++) img.setRGB(x, y, 0xFF484C50);
        }
        TextureUtils.hLine(img, 3, 8, 13, 0xFF787C80);
        TextureUtils.vLine(img, 3, 13, 17, 0xFF787C80);
        TextureUtils.hLine(img, 3, 8, 17, 0xFF404448);
        TextureUtils.vLine(img, 8, 13, 17, 0xFF404448);
        img.setRGB(5, 14, accentColor);
        img.setRGB(5, 15, accentColor);
        img.setRGB(5, 16, accentColor);
        // Column 9 forms a three-pixel connector, and the next line overwrites its middle pixel
        // with the lightened accent.
        img.setRGB(9, 14, 0xFF787C80);
        img.setRGB(9, 15, 0xFF787C80);
        img.setRGB(9, 16, 0xFF787C80);
        img.setRGB(9, 15, TextureUtils.lighten(accentColor));

        // Crafting grid background and frame
        for (int y = 9; y <= 21; y++) {
            for (int x = 10; x <= 20; x++) img.setRGB(x, y, 0xFF484C50);
        }
        TextureUtils.hLine(img, 10, 20, 9, TextureUtils.darken(accentColor));
        TextureUtils.hLine(img, 10, 20, 21, TextureUtils.darken(accentColor));
        TextureUtils.vLine(img, 10, 9, 21, TextureUtils.darken(accentColor));
        TextureUtils.vLine(img, 20, 9, 21, TextureUtils.darken(accentColor));

        // 3x3 crafting grid
        int slotStep = 4;
        // Slot origins step by 4 (x = 11, 15, 19; y = 10, 14, 18), each slot 3 pixels wide, which
        // leaves one-pixel gaps at x = 14, 18 and y = 13, 17 for the dividers below; only the
        // centre slot (gx = gy = 1) gets an accent dot.
        for (int gy = 0; gy < 3; gy++) {
            for (int gx = 0; gx < 3; gx++) {
                int sx = 11 + gx * slotStep;
                int sy = 10 + gy * slotStep;
                for (int dy = 0; dy < 3; dy++) {
                    for (int dx = 0; dx < 3; dx++) img.setRGB(sx + dx, sy + dy, 0xFF1A1E24);
                }
                TextureUtils.hLine(img, sx, sx + 2, sy, 0xFF606468);
                TextureUtils.vLine(img, sx, sy, sy + 2, 0xFF606468);
                img.setRGB(sx + 2, sy + 2, 0xFF787C80);
                img.setRGB(sx + 1, sy + 1, (gx == 1 && gy == 1) ? accentColor : 0xFF484C50);
            }
        }

        // Grid divider lines
        TextureUtils.vLine(img, 14, 10, 21, TextureUtils.darken(accentColor));
        // Dividers come after the slots so they stay on top of the slot pixels.
        TextureUtils.vLine(img, 18, 10, 21, TextureUtils.darken(accentColor));
        TextureUtils.hLine(img, 10, 20, 13, TextureUtils.darken(accentColor));
        TextureUtils.hLine(img, 10, 20, 17, TextureUtils.darken(accentColor));

        // Arrow from grid to output
        img.setRGB(21, 14, 0xFF787C80);
        // The arrow is drawn after the grid, so it overwrites column 21.
        img.setRGB(21, 15, TextureUtils.lighten(OUTPUT_TEAL));
        img.setRGB(21, 16, 0xFF787C80);
        img.setRGB(22, 15, TextureUtils.lighten(OUTPUT_TEAL));

        // Output slot
        for (int y = 12; y <= 18; y++) {
            for (int x = 23; x <= 28; x++) img.setRGB(x, y, OUTPUT_TEAL);
        }
        // Top and left edges are lightened and bottom and right darkened to bevel the output slot.
        TextureUtils.hLine(img, 23, 28, 12, TextureUtils.lighten(OUTPUT_TEAL));
        TextureUtils.vLine(img, 23, 12, 18, TextureUtils.lighten(OUTPUT_TEAL));
        TextureUtils.hLine(img, 23, 28, 18, TextureUtils.darken(OUTPUT_TEAL));
        TextureUtils.vLine(img, 28, 12, 18, TextureUtils.darken(OUTPUT_TEAL));
        // Emblem on output
        img.setRGB(25, 15, 0xFF787C80);
        img.setRGB(26, 15, 0xFF787C80);
        img.setRGB(25, 14, 0xFF787C80);
        img.setRGB(26, 14, TextureUtils.darken(OUTPUT_TEAL));
    }

    @Override
    protected void drawStatusZone(BufferedImage img) {
        // Progress segments
        int segCount = 5;
        int segWidth = 3;
        for (int seg = 0; seg < segCount; seg++) {
            // With width 3 plus a one-pixel gap, segments start at x = 4, 8, 12, 16, 20.
            int x = 4 + seg * (segWidth + 1);
            // t runs 0, 0.25, 0.5, 0.75, 1, shading the bar from the darkened accent up to the
            // full accent; segCount must stay above 1, or the division becomes 0/0.
            float t = (float) seg / (segCount - 1);
            int segColor = TextureUtils.lerpColor(TextureUtils.darken(accentColor), accentColor, t);
            // Row 22 carries a lightened top edge over the base color on row 23.
            TextureUtils.hLine(img, x, x + segWidth - 1, 22, TextureUtils.lighten(segColor));
            TextureUtils.hLine(img, x, x + segWidth - 1, 23, segColor);
        }

        // X-shaped decoration
        img.setRGB(24, 22, 0xFF787C80);
        img.setRGB(26, 22, 0xFF787C80);
        img.setRGB(25, 23, accentColor);
        img.setRGB(24, 24, 0xFF787C80);
        img.setRGB(26, 24, 0xFF787C80);

        // Status LEDs
        TextureUtils.drawLED(img, 27, 22, 0xFF40C040);
        TextureUtils.drawLED(img, 27, 25, 0xFFC04040);
        TextureUtils.drawTerminal(img, 3, 22);
    }

    @Override
    protected void drawOutputZone(BufferedImage img) {
        // Vent slots
        TextureUtils.drawVent(img, 4, 25, accentColor);
        // Vents start 9 pixels apart; the highlights below sit three pixels into each one (x = 7,
        // 16, 25).
        TextureUtils.drawVent(img, 13, 25, accentColor);
        TextureUtils.drawVent(img, 22, 25, accentColor);

        // Highlights on the vents
        img.setRGB(7, 25, TextureUtils.lighten(accentColor));
        img.setRGB(16, 25, TextureUtils.lighten(accentColor));
        img.setRGB(25, 25, TextureUtils.lighten(accentColor));

        // Rivets
        TextureUtils.drawRivet(img, 11, 26);
        TextureUtils.drawRivet(img, 20, 26);
    }
}
