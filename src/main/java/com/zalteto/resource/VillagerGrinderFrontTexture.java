/*
 * Paints the front face of a villager-grinding machine into a BufferedImage through the five
 * drawing hooks of AbstractMachineFrontTexture. The hooks draw a seamed faceplate with a tapering
 * intake throat, a chamber with a shaded toothed disk over a soul glow, a five-segment meter, an
 * output chute, and a tint pass. Colours are ARGB constants or lighten, darken and lerpColor
 * shades of them. Within each hook, later calls overwrite earlier ones, and the tint pass blends
 * with pixels already drawn.
 */
package com.zalteto.resource;

import java.awt.image.BufferedImage;

/**
 * Villager Grinder front texture, drawn at 32x32. Chipper with a toothed-disk
 * surface and soul-glow status telemetry.
 */
class VillagerGrinderFrontTexture extends AbstractMachineFrontTexture {
    /** Dark red grinder accent. */
    private static final int ACCENT = 0xFF8A2424;
    private static final int BLADE_STEEL = 0xFFA8B0B6;
    private static final int BLADE_HUB = 0xFF5A6168;
    private static final int CHAMBER_BG = 0xFF161418;
    private static final int CHAMBER_EDGE = 0xFF2B2428;
    /** Teal soul glow for the villager-soul crystal. */
    private static final int SOUL_GLOW = 0xFF58E0C8;
    private static final int SOUL_DIM = 0xFF2C766E;
    private static final int BONE_DUST = 0xFFC0B4A2;
    private static final int BLOOD_STAIN = 0xFF6E1D1D;

    VillagerGrinderFrontTexture() {
        super(ACCENT);
    }

    @Override
    protected void drawInputZone(BufferedImage img) {
        // Faceplate with a diagonal seam pattern.
        for (int y = 3; y <= 8; y++) {
            for (int x = 5; x <= 26; x++) {
                // Cells where x + 3y is a multiple of 6 take the darker seam shade; on row 4 that
                // is x = 6, 12, 18 and 24.
                int plate = ((x + y * 3) % 6) == 0 ? 0xFF4A4E54 : 0xFF6A7078;
                img.setRGB(x, y, plate);
            }
        }
        TextureUtils.hLine(img, 5, 26, 3, 0xFF787C80);

        // Tapering central intake throat.
        for (int y = 4; y <= 8; y++) {
            int margin = Math.max(0, y - 4);
            int left = 10 + margin;
            int right = 21 - margin;
            for (int x = left; x <= right; x++) {
                img.setRGB(x, y, CHAMBER_BG);
            }
            TextureUtils.safePut(img, left - 1, y, 0xFF787C80);
            TextureUtils.safePut(img, right + 1, y, 0xFF484C50);
        }
        // Segmented steel containment rods.
        for (int x = 12; x <= 19; x++) {
            TextureUtils.safePut(img, x, 7, (x & 1) == 0 ? BLADE_HUB : BLADE_STEEL);
            TextureUtils.safePut(img, x, 8, (x & 1) == 0 ? ACCENT : BLADE_HUB);
        }
        // Soul conduits.
        TextureUtils.vLine(img, 7, 4, 8, TextureUtils.darken(SOUL_DIM));
        TextureUtils.vLine(img, 24, 4, 8, TextureUtils.darken(SOUL_DIM));
        TextureUtils.safePut(img, 7, 5, SOUL_GLOW);
        TextureUtils.safePut(img, 24, 6, SOUL_GLOW);

        TextureUtils.drawRivet(img, 6, 4);
        TextureUtils.drawRivet(img, 24, 4);
    }

    @Override
    protected void drawMainFeature(BufferedImage img) {
        // Chipper housing.
        TextureUtils.fillRect(img, 3, 8, 26, 14, CHAMBER_EDGE);
        TextureUtils.fillRect(img, 5, 9, 22, 12, CHAMBER_BG);
        TextureUtils.vLine(img, 6, 10, 20, SOUL_DIM);
        TextureUtils.vLine(img, 25, 10, 20, SOUL_DIM);
        TextureUtils.safePut(img, 6, 12, SOUL_GLOW);
        TextureUtils.safePut(img, 6, 16, SOUL_GLOW);
        TextureUtils.safePut(img, 25, 13, SOUL_GLOW);
        TextureUtils.safePut(img, 25, 17, SOUL_GLOW);

        // Soul glow around the villager.
        TextureUtils.drawRadialGlow(img, 16, 15, 7, SOUL_GLOW);
        TextureUtils.drawAccentRing(img, 16, 15, 8, ACCENT);

        // Toothed chipper disk — shaded steel with a dark hub.
        for (int y = 9; y <= 21; y++) {
            for (int x = 8; x <= 24; x++) {
                double dist = Math.sqrt((x - 16) * (x - 16) + (y - 15) * (y - 15));
                if (dist >= 6.9 && dist <= 7.4) {
                    img.setRGB(x, y, 0xFF484C50);
                } else if (dist <= 6.2) {
                    int color = BLADE_STEEL;
                    if (dist <= 2.2) {
                        color = BLADE_HUB;
                    } else {
                        if (x <= 16 && y <= 15) color = TextureUtils.lighten(BLADE_STEEL);
                        else if (x >= 16 && y >= 15) color = TextureUtils.darken(BLADE_STEEL);
                    }
                    img.setRGB(x, y, color);
                }
            }
        }
        // Teeth around the disk rim, alternating colour.
        int[] toothDx = {0, 0, 7, -7, 5, -5, 5, -5, 2, -2, 2, -2};
        int[] toothDy = {-7, 7, 0, 0, -5, -5, 5, 5, -7, -7, 7, 7};
        for (int i = 0; i < toothDx.length; i++) {
            int toothColor = (i & 1) == 0 ? 0xFF787C80 : ACCENT;
            TextureUtils.safePut(img, 16 + toothDx[i], 15 + toothDy[i], toothColor);
        }

        // Villager body trapped in the chipper.
        TextureUtils.safePut(img, 15, 14, 0xFF909898); // villager head (top)
        TextureUtils.safePut(img, 16, 14, 0xFF3C4048);
        TextureUtils.safePut(img, 15, 15, 0xFF3C4048);
        // Bloodied marks sprayed around the chamber.
        TextureUtils.safePut(img, 10, 12, BLOOD_STAIN);
        TextureUtils.safePut(img, 11, 13, BLOOD_STAIN);
        TextureUtils.safePut(img, 12, 19, BONE_DUST);
        TextureUtils.safePut(img, 20, 18, BONE_DUST);
        TextureUtils.safePut(img, 22, 12, BLOOD_STAIN);
        TextureUtils.safePut(img, 21, 11, BLOOD_STAIN);

        // Containment lattice crossbars.
        TextureUtils.hLine(img, 9, 22, 20, TextureUtils.darken(CHAMBER_EDGE));
        // Bone dust settled on the containment bars.
        TextureUtils.safePut(img, 11, 20, BONE_DUST);
        TextureUtils.safePut(img, 14, 20, TextureUtils.darken(BONE_DUST));
        TextureUtils.safePut(img, 18, 20, BONE_DUST);
        TextureUtils.safePut(img, 22, 20, TextureUtils.darken(BONE_DUST));
    }

    @Override
    protected void drawStatusZone(BufferedImage img) {
        TextureUtils.drawTerminal(img, 3, 22);
        TextureUtils.drawFilledCircle(img, 7, 23, 1.7, 0xFF101418);

        // Soul-containment indicator.
        TextureUtils.safePut(img, 7, 22, SOUL_GLOW);
        TextureUtils.safePut(img, 8, 23, TextureUtils.lighten(SOUL_GLOW));
        TextureUtils.safePut(img, 7, 24, SOUL_DIM);

        // Containment-fill meter — accent ramp from dark to light.
        for (int seg = 0; seg < 5; seg++) {
            int x = 11 + seg * 3;
            // t steps 0, 0.25, 0.5, 0.75, 1 over segments at x = 11, 14, 17, 20 and 23, so the
            // ramp stays within the accent hue from darkened to lightened.
            int barColor = TextureUtils.lerpColor(TextureUtils.darken(ACCENT), TextureUtils.lighten(ACCENT),
                    seg / 4.0f);
            TextureUtils.hLine(img, x, x + 1, 22, TextureUtils.lighten(barColor));
            TextureUtils.hLine(img, x, x + 1, 23, barColor);
        }

        // Safety interlocks.
        TextureUtils.drawLED(img, 27, 22, 0xFFC04040);
        TextureUtils.drawLED(img, 27, 24, SOUL_GLOW);
    }

    @Override
    protected void drawOutputZone(BufferedImage img) {
        // Grinder output chute.
        TextureUtils.fillRect(img, 8, 25, 16, 3, 0xFF484C50);
        // The seam line covers the block's top row. The dark chute is then cut over x 11..20,
        // leaving the seam visible only at 8..10 and 21..23.
        TextureUtils.hLine(img, 8, 23, 25, 0xFF4A4E54);
        TextureUtils.fillRect(img, 11, 25, 10, 2, CHAMBER_BG);
        TextureUtils.hLine(img, 11, 20, 27, TextureUtils.darken(SOUL_DIM));

        // Soul-gel output at the chute mouth.
        TextureUtils.safePut(img, 14, 26, SOUL_DIM);
        TextureUtils.safePut(img, 15, 26, SOUL_GLOW);
        TextureUtils.safePut(img, 16, 26, TextureUtils.lighten(SOUL_GLOW));
        TextureUtils.safePut(img, 17, 26, SOUL_DIM);

        TextureUtils.drawRivet(img, 11, 26);
        TextureUtils.drawRivet(img, 20, 26);
    }

    @Override
    protected void drawOverlay(BufferedImage img) {
        // Outer casing: a faint dim soul glow pushed outward from the big
        // chipper disk. Keep the screen area untouched.
        int cx = 16;
        int cy = 15;
        int radius = 14;
        // The sweep covers x 2..29 and y 3..27, skipping the screen rectangle and points beyond 14
        // from (16,15). The weight (1 - dist/14) * 0.14 peaks at 0.14; for example, (16,24) is 9
        // away, giving t ≈ 0.05. Pixels are read back with getRGB, so the tint mixes into earlier
        // drawing.
        for (int y = 3; y <= 27; y++) {
            for (int x = 2; x <= 29; x++) {
                if (x >= 5 && x <= 26 && y >= 9 && y <= 21) {
                    continue;
                }
                double dist = Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy));
                if (dist > radius) {
                    continue;
                }
                float t = (1.0f - (float) (dist / radius)) * 0.14f;
                img.setRGB(x, y, TextureUtils.lerpColor(img.getRGB(x, y), SOUL_DIM, t));
            }
        }
    }
}
