/*
 * Paints the Electric Furnace front into a BufferedImage: a funnel-shaped glowing input slot, a
 * chamber panel with three heating coils and a grate of embers, a thermometer with a blue-to-red
 * heat gauge, and vents with hot dots. drawOverlay reads back pixels already in the image and
 * blends a warm haze over them outside the chamber, so its result depends on what was painted
 * before it runs. drawThickCoil is the shared helper for the coils, and the inherited accentColor
 * tints the chamber ring and the vents.
 */
package com.zalteto.resource;

import java.awt.image.BufferedImage;

/**
 * Front panel texture for the Electric Furnace: heating coil motif.
 */
final class ElecFurnaceFrontTexture extends AbstractMachineFrontTexture {

    ElecFurnaceFrontTexture() { super(0xFFD06040); }

    @Override
    protected void drawInputZone(BufferedImage img) {
        for (int y = 3; y <= 8; y++) {
            for (int x = 5; x <= 26; x++) img.setRGB(x, y, 0xFF8B3A2A);
        }

        // Embossed metal pattern
        for (int y = 3; y <= 8; y++) {
            // Period 6 with odd rows shifted by 3: row 4 darkens x = 6, 12, 18, 24 and row 3
            // darkens x = 9, 15, 21.
            int offset = (y % 2 == 0) ? 0 : 3;
            for (int x = 5; x <= 26; x++) {
                if ((x + offset) % 6 == 0) img.setRGB(x, y, 0xFF6B2A1A);
            }
        }

        // Input slot with dark recess
        for (int x = 6; x <= 25; x += 2) img.setRGB(x, 3, 0xFFAB5A3A);
        for (int y = 4; y <= 8; y++) {
            // The indent shrinks as y grows, so the recess widens downward: y = 4 spans 15 to 16,
            // y = 6 spans 13 to 18, y = 8 spans 11 to 20.
            int indent = Math.max(0, 8 - y);
            int leftEdge = 11 + indent;
            int rightEdge = 20 - indent;
            for (int x = leftEdge; x <= rightEdge; x++) img.setRGB(x, y, 0xFF1A1E24);
            if (leftEdge > 5) img.setRGB(leftEdge - 1, y, 0xFF6B2A1A);
            if (rightEdge < 26) img.setRGB(rightEdge + 1, y, 0xFF6B2A1A);
        }

        // Glowing interior
        TextureUtils.drawRadialGlow(img, 15, 6, 4, 0xFFFFA060);

        TextureUtils.drawRivet(img, 6, 4);
        TextureUtils.drawRivet(img, 24, 4);
    }

    @Override
    protected void drawMainFeature(BufferedImage img) {
        for (int y = 8; y <= 21; y++) {
            for (int x = 3; x <= 28; x++) img.setRGB(x, y, 0xFF2A3240);
        }

        for (int y = 9; y <= 20; y++) {
            for (int x = 5; x <= 26; x++) {
                int baseColor = 0xFF8B3A2A;
                int offset = (y % 2 == 0) ? 0 : 3;
                if ((x + offset) % 6 == 0) baseColor = 0xFF6B2A1A;
                int distLeft = x - 5;
                int distRight = 26 - x;
                // Columns 5, 6, 25 and 26 have an edge distance of at most 1 and are darkened,
                // framing the panel.
                int edgeDist = Math.min(distLeft, distRight);
                if (edgeDist <= 1) baseColor = TextureUtils.darken(baseColor);
                img.setRGB(x, y, baseColor);
            }
        }

        TextureUtils.drawRadialGlow(img, 15, 14, 7, 0xFFFFA060);
        TextureUtils.drawAccentRing(img, 15, 14, 6, accentColor);

        // Coils sit 4 rows apart; each one writes its own row plus a shadow row below.
        drawThickCoil(img, 7, 11);
        drawThickCoil(img, 7, 15);
        drawThickCoil(img, 7, 19);

        // The grate overwrites rows 20 and 21, including the shadow row of the coil at y = 19.
        for (int x = 5; x <= 26; x++) {
            img.setRGB(x, 20, 0xFF383030);
            img.setRGB(x, 21, TextureUtils.darken(0xFF383030));
        }
        img.setRGB(8, 20, 0xFFFF8040);
        img.setRGB(13, 20, 0xFF803820);
        img.setRGB(18, 20, 0xFFFF8040);
        img.setRGB(22, 20, 0xFF803820);
        img.setRGB(10, 21, 0xFF803820);
        img.setRGB(20, 21, 0xFF803820);
    }

    @Override
    protected void drawStatusZone(BufferedImage img) {
        TextureUtils.drawFilledCircle(img, 6, 24, 1.6, 0xFFE06040);
        TextureUtils.vLine(img, 6, 22, 23, 0xFFE06040);
        // The glass sides on columns 5 and 7 enclose the red stem above the bulb at (6, 24).
        TextureUtils.vLine(img, 5, 22, 24, 0xFF808088);
        TextureUtils.vLine(img, 7, 22, 24, 0xFF808088);
        img.setRGB(6, 22, 0xFFE06040);
        img.setRGB(8, 22, 0xFF484C50);
        img.setRGB(8, 23, 0xFF484C50);

        // Heat gauge
        int segCount = 5;
        int segWidth = 3;
        for (int seg = 0; seg < segCount; seg++) {
            // Segments start at x = 10, 14, 18, 22, 26; the LEDs drawn afterwards at x = 27 sit on
            // top of the last one.
            int x = 10 + seg * (segWidth + 1);
            float t = (float) seg / (segCount - 1);
            // Shades from blue at t = 0 to red at t = 1.
            int segColor = TextureUtils.lerpColor(0xFF4080C0, 0xFFC04020, t);
            for (int row = 22; row <= 23; row++) {
                TextureUtils.hLine(img, x, x + segWidth - 1, row, segColor);
            }
            // After both rows are filled, row 22 is redrawn lightened as the top highlight.
            TextureUtils.hLine(img, x, x + segWidth - 1, 22, TextureUtils.lighten(segColor));
        }

        TextureUtils.drawLED(img, 27, 22, 0xFF40C040);
        TextureUtils.drawLED(img, 27, 24, 0xFFC04040);
        TextureUtils.drawTerminal(img, 3, 22);
    }

    @Override
    protected void drawOutputZone(BufferedImage img) {
        TextureUtils.drawVent(img, 4, 25, accentColor);
        TextureUtils.drawVent(img, 13, 25, accentColor);
        TextureUtils.drawVent(img, 22, 25, accentColor);

        // Hot dots
        img.setRGB(7, 25, 0xFF803820);
        img.setRGB(16, 25, 0xFF803820);
        img.setRGB(25, 25, 0xFF803820);

        TextureUtils.drawRivet(img, 11, 26);
        TextureUtils.drawRivet(img, 20, 26);
    }

    @Override
    protected void drawOverlay(BufferedImage img) {
        // Pixels within 14 of (15, 14) are blended toward a warm tint with weight (1 - dist/14) *
        // 0.25, at most 0.25; for example (15, 3) at distance 11 gets about 0.054.
        int cx = 15, cy = 14;
        int hazeRadius = 14;
        for (int y = 3; y <= 27; y++) {
            for (int x = 2; x <= 29; x++) {
                // Haze only outside the chamber
                if (x >= 5 && x <= 26 && y >= 9 && y <= 21) continue;
                double dist = Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy));
                if (dist > hazeRadius) continue;
                float t = 1.0f - (float) (dist / hazeRadius);
                t *= 0.25f;
                int existing = img.getRGB(x, y);
                img.setRGB(x, y, TextureUtils.lerpColor(existing, 0xFFD08060, t));
            }
        }
    }

    /**
     * Draws an 18-pixel coil from startX along row y, alternating two reds by x parity, with a
     * dark shadow on row y+1. Bright hot spots sit at startX+4, +9 and +14 (11, 16, 21 for startX
     * 7), and both ends are lightened.
     */
    private void drawThickCoil(BufferedImage img, int startX, int y) {
        for (int x = startX; x < startX + 18; x++) {
            int col = (x % 2 == 0) ? 0xFFE04030 : 0xFFE07030;
            TextureUtils.safePut(img, x, y, col);
            TextureUtils.safePut(img, x, y + 1, 0xFF603020);
        }
        TextureUtils.safePut(img, startX + 4, y, 0xFFFFE8D0);
        TextureUtils.safePut(img, startX + 9, y, 0xFFFFE8D0);
        TextureUtils.safePut(img, startX + 14, y, 0xFFFFE8D0);
        TextureUtils.safePut(img, startX, y, TextureUtils.lighten(0xFFE04030));
        TextureUtils.safePut(img, startX + 17, y, TextureUtils.lighten(0xFFE07030));
    }
}
