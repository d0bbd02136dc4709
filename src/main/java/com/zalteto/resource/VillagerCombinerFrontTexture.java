/*
 * Paints the front face of a villager-combining machine into a BufferedImage by overriding five
 * drawing hooks of AbstractMachineFrontTexture. The hooks draw a seamed faceplate with three
 * crystal slots, a chamber with a glowing core, rune rings and a crystal emblem, a status strip
 * with a five-segment bar, an output mouth, and a final tint pass. Every colour is an ARGB
 * constant here or a lighten, darken or lerpColor shade of one. Within each hook, later calls
 * overwrite earlier pixels, and the tint pass blends with whatever the image already holds.
 */
package com.zalteto.resource;

import java.awt.image.BufferedImage;

/**
 * Villager Combiner front texture, drawn at 32x32. The overlay leaves the
 * central screen area (x 5..26, y 9..21) untouched.
 */
class VillagerCombinerFrontTexture extends AbstractMachineFrontTexture {
    /** Green-teal combiner accent. */
    private static final int ACCENT = 0xFF28B06E;
    private static final int CHAMBER_BG = 0xFF141824;
    private static final int CHAMBER_EDGE = 0xFF29323E;
    /** Pale mint for the villager cores — the hero colour. */
    private static final int CRYSTAL = 0xFF7CFFC2;
    private static final int CRYSTAL_CORE = 0xFFD8FFF0;
    private static final int RUNE = 0xFF9AFFE0;
    /** Dark teal portal glow for the output rim. */
    private static final int PORTAL = 0xFF215748;

    VillagerCombinerFrontTexture() {
        super(ACCENT);
    }

    @Override
    protected void drawInputZone(BufferedImage img) {
        // Three twin-villager integration crystals on a seamed faceplate.
        for (int y = 3; y <= 8; y++) {
            for (int x = 5; x <= 26; x++) {
                // Cells where x + y is a multiple of 7 take the darker shade, giving diagonal
                // seams; on row 4, for example, x = 10, 17 and 24 are seams.
                int plate = ((x + y) % 7) == 0 ? 0xFF4A4E54 : 0xFF6A7078;
                img.setRGB(x, y, plate);
            }
        }
        TextureUtils.hLine(img, 5, 26, 3, 0xFF787C80);

        // The three 4x4 slots cover x 7..10, 14..17 and 21..24, leaving three-pixel plate gaps;
        // light top and left edges against dark bottom and right edges give each a bevel.
        int[] slotX = {7, 14, 21};
        for (int sx : slotX) {
            TextureUtils.fillRect(img, sx, 4, 4, 4, CHAMBER_BG);
            TextureUtils.hLine(img, sx, sx + 3, 4, 0xFF787C80);
            TextureUtils.vLine(img, sx, 4, 7, 0xFF787C80);
            TextureUtils.hLine(img, sx, sx + 3, 7, 0xFF404448);
            TextureUtils.vLine(img, sx + 3, 4, 7, 0xFF404448);
            TextureUtils.safePut(img, sx + 1, 5, CRYSTAL);
            TextureUtils.safePut(img, sx + 2, 6, TextureUtils.lighten(CRYSTAL));
            // Accent marks along the top edge of each crystal slot.
            TextureUtils.safePut(img, sx + 1, 4, ACCENT);
            TextureUtils.safePut(img, sx + 2, 4, ACCENT);
        }
        // Teal auxiliary runes linking the clusters.
        TextureUtils.hLine(img, 10, 21, 8, TextureUtils.darken(ACCENT));
        TextureUtils.safePut(img, 13, 8, TextureUtils.lighten(ACCENT));
        TextureUtils.safePut(img, 18, 8, TextureUtils.lighten(ACCENT));

        TextureUtils.drawRivet(img, 5, 4);
        TextureUtils.drawRivet(img, 24, 4);
    }

    @Override
    protected void drawMainFeature(BufferedImage img) {
        // Integration chamber housing.
        TextureUtils.fillRect(img, 3, 8, 26, 14, CHAMBER_EDGE);
        TextureUtils.fillRect(img, 5, 9, 22, 12, CHAMBER_BG);
        TextureUtils.fillRect(img, 6, 10, 3, 10, 0xFF4A4E54);
        TextureUtils.fillRect(img, 23, 10, 3, 10, 0xFF4A4E54);
        // Teal energy conduits and nodes.
        TextureUtils.vLine(img, 7, 10, 19, ACCENT);
        TextureUtils.vLine(img, 24, 10, 19, ACCENT);
        TextureUtils.safePut(img, 7, 12, CRYSTAL);
        TextureUtils.safePut(img, 7, 17, CRYSTAL);
        TextureUtils.safePut(img, 24, 13, CRYSTAL);
        TextureUtils.safePut(img, 24, 18, CRYSTAL);

        // Central fusion core — pale mint plasma.
        TextureUtils.drawRadialGlow(img, 16, 15, 8, CRYSTAL);
        TextureUtils.drawAccentRing(img, 16, 15, 8, ACCENT);
        TextureUtils.drawAccentRing(img, 16, 15, 5, TextureUtils.lighten(ACCENT));

        // Arcane rune ring — carved arcs around the core.
        for (int y = 8; y <= 22; y++) {
            for (int x = 9; x <= 23; x++) {
                double dist = Math.sqrt((x - 16) * (x - 16) + (y - 15) * (y - 15));
                if (dist >= 6.1 && dist <= 6.6) {
                    img.setRGB(x, y, RUNE);
                } else if (dist >= 3.1 && dist <= 3.6) {
                    img.setRGB(x, y, TextureUtils.lighten(ACCENT));
                }
            }
        }
        // Rune glyph notches.
        int[][] runePoints = {{16, 8}, {16, 22}, {9, 15}, {23, 15}, {11, 10}, {21, 10}, {11, 20}, {21, 20}};
        for (int[] p : runePoints) {
            TextureUtils.safePut(img, p[0], p[1], RUNE);
        }

        // Teal structural braces around the core.
        TextureUtils.vLine(img, 10, 9, 12, TextureUtils.darken(ACCENT));
        TextureUtils.vLine(img, 21, 9, 12, TextureUtils.darken(ACCENT));
        TextureUtils.hLine(img, 11, 20, 11, TextureUtils.darken(ACCENT));

        // Central crystal emblem.
        img.setRGB(16, 11, CRYSTAL);
        img.setRGB(15, 12, CRYSTAL);
        img.setRGB(16, 12, CRYSTAL_CORE);
        img.setRGB(17, 12, CRYSTAL);
        img.setRGB(14, 13, TextureUtils.darken(CRYSTAL));
        img.setRGB(15, 13, CRYSTAL);
        img.setRGB(16, 13, CRYSTAL_CORE);
        img.setRGB(17, 13, CRYSTAL);
        img.setRGB(18, 13, TextureUtils.darken(CRYSTAL));
        img.setRGB(15, 14, CRYSTAL);
        img.setRGB(16, 14, CRYSTAL_CORE);
        img.setRGB(17, 14, CRYSTAL);
        img.setRGB(16, 15, TextureUtils.lighten(CRYSTAL_CORE));

        // Side arcane sparks.
        TextureUtils.safePut(img, 13, 12, RUNE);
        TextureUtils.safePut(img, 19, 12, RUNE);
        TextureUtils.safePut(img, 12, 18, CRYSTAL);
        TextureUtils.safePut(img, 20, 18, CRYSTAL);
    }

    @Override
    protected void drawStatusZone(BufferedImage img) {
        TextureUtils.drawTerminal(img, 3, 22);
        TextureUtils.drawFilledCircle(img, 7, 23, 1.7, 0xFF101418);

        // Integration progress + reward readiness hint.
        TextureUtils.safePut(img, 7, 22, CRYSTAL);
        TextureUtils.safePut(img, 7, 23, CRYSTAL_CORE);
        TextureUtils.safePut(img, 8, 23, TextureUtils.lighten(CRYSTAL));

        // Crystal-fusion progress bar — accent to crystal ramp.
        for (int seg = 0; seg < 5; seg++) {
            int x = 11 + seg * 3;
            int barColor = TextureUtils.lerpColor(TextureUtils.darken(ACCENT), CRYSTAL, seg / 4.0f);
            TextureUtils.hLine(img, x, x + 1, 22, TextureUtils.lighten(barColor));
            TextureUtils.hLine(img, x, x + 1, 23, barColor);
        }

        // Infusion-integrity indicators.
        TextureUtils.drawLED(img, 27, 22, 0xFF40C040);
        TextureUtils.drawLED(img, 27, 24, CRYSTAL);
    }

    @Override
    protected void drawOutputZone(BufferedImage img) {
        // Villager cradle mouth with a cool reward-portal glow.
        TextureUtils.fillRect(img, 8, 25, 16, 3, 0xFF484C50);
        TextureUtils.fillRect(img, 10, 25, 12, 2, CHAMBER_BG);
        TextureUtils.hLine(img, 9, 22, 25, TextureUtils.darken(ACCENT));
        TextureUtils.hLine(img, 10, 21, 27, ACCENT);

        for (int x = 11; x <= 20; x++) {
            TextureUtils.safePut(img, x, 26, PORTAL);
        }
        TextureUtils.safePut(img, 14, 26, CRYSTAL);
        TextureUtils.safePut(img, 15, 26, CRYSTAL_CORE);
        TextureUtils.safePut(img, 16, 26, CRYSTAL_CORE);
        TextureUtils.safePut(img, 17, 26, CRYSTAL);

        TextureUtils.drawRivet(img, 11, 26);
        TextureUtils.drawRivet(img, 20, 26);
    }

    @Override
    protected void drawOverlay(BufferedImage img) {
        // Outer casing: a dark teal glow pushed outward from the big plasma
        // core. Keep the screen area clean.
        int cx = 16;
        int cy = 15;
        int radius = 14;
        // The sweep covers x 2..29 and y 3..27, skipping the screen rectangle and any point
        // farther than 14 from (16,15). The weight (1 - dist/14) * 0.16 is 0.16 at the centre and
        // 0 at the rim; for example, (16,22) is 7 away, giving t = 0.08. Each pixel is read back
        // with getRGB, so the result depends on what earlier drawing left there.
        for (int y = 3; y <= 27; y++) {
            for (int x = 2; x <= 29; x++) {
                if (x >= 5 && x <= 26 && y >= 9 && y <= 21) {
                    continue;
                }
                double dist = Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy));
                if (dist > radius) {
                    continue;
                }
                float t = (1.0f - (float) (dist / radius)) * 0.16f;
                img.setRGB(x, y, TextureUtils.lerpColor(img.getRGB(x, y), PORTAL, t));
            }
        }
    }
}
