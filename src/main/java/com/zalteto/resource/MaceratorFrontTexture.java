package com.zalteto.resource;

import java.awt.image.BufferedImage;

/**
 * Macerator machine front texture.
 * Features: hex grinding teeth, large reactive core, compact jam port,
 * tech-energy indicator, accent-printed chassis, weathered metal with
 * industrial damage and reinforced corners.
 */
final class MaceratorFrontTexture extends AbstractMachineFrontTexture {

    MaceratorFrontTexture() {
        super(0xFF4090D0);
    }

    // ── Zone overrides ──────────────────────────────────────────────

    @Override
    protected void drawInputZone(BufferedImage img) {
        // Voltage tube strip — worn metal band
        for (int y = 3; y <= 8; y++) {
            for (int x = 5; x <= 26; x++) {
                // BufferedImage.setRGB throws for coordinates outside the image, so the literal
                // ranges here must stay within its bounds.
                img.setRGB(x, y, 0xFF6A7078);
            }
        }

        // Tube bands — horizontal ridges with tech stripes
        for (int y = 3; y <= 8; y++) {
            // Staggered ridges like brickwork: even rows get a dark pixel at x = 8, 16 and 24, odd
            // rows at x = 12 and 20.
            int offset = (y % 2 == 0) ? 0 : 4;
            for (int x = 5; x <= 26; x++) {
                if ((x + offset) % 8 == 0) {
                    img.setRGB(x, y, 0xFF4A4E54);
                }
            }
        }

        // Connection slots — recessed openings on top edge
        for (int x = 6; x <= 25; x += 2) {
            img.setRGB(x, 3, 0xFF787C80);
        }

        // Funnel intake — tapered opening flowing into the machine
        for (int y = 4; y <= 8; y++) {
            // The opening widens downward, from x 15..16 on row 4 to x 11..20 on row 8; max(0,
            // ...) only matters past row 8.
            int indent = Math.max(0, 8 - y);
            int leftEdge = 11 + indent;
            int rightEdge = 20 - indent;
            for (int x = leftEdge; x <= rightEdge; x++) {
                img.setRGB(x, y, 0xFF1A1E24);
            }
            // Throat borders
            if (leftEdge > 5) img.setRGB(leftEdge - 1, y, 0xFF787C80);
            if (rightEdge < 26) img.setRGB(rightEdge + 1, y, 0xFF484C50);
        }

        // Wraparound alternating tooth pattern — grinding anticipation
        for (int x = 12; x <= 19; x += 2) {
            // x takes 12, 14, 16 and 18. Rows 5 and 7 use x and row 6 uses x + 1, forming a
            // zigzag.
            TextureUtils.safePut(img, x, 5, 0xFF484C50);
            TextureUtils.safePut(img, x + 1, 6, 0xFF484C50);
            TextureUtils.safePut(img, x, 7, 0xFF484C50);
        }

        // Tube glow accents — faint metallic sheen lines
        TextureUtils.hLine(img, 12, 19, 5, 0xFF4A4E54);
        TextureUtils.hLine(img, 13, 18, 7, 0xFF4A4E54);

        // Micro-details — scratch marks
        TextureUtils.safePut(img, 10, 4, 0xFF8A8880);
        TextureUtils.safePut(img, 22, 3, 0xFF8A8880);
        TextureUtils.safePut(img, 8, 6, 0xFF4A4840);
        TextureUtils.safePut(img, 24, 5, 0xFF4A4840);

        // Rivets flanking the voltage tube
        TextureUtils.drawRivet(img, 6, 4);
        TextureUtils.drawRivet(img, 24, 4);
    }

    @Override
    protected void drawMainFeature(BufferedImage img) {
        // Expanded headstock housing — wider vertical channel
        for (int y = 8; y <= 21; y++) {
            for (int x = 3; x <= 28; x++) {
                img.setRGB(x, y, 0xFF2A3240);
            }
        }

        // Hex-grid grinding teeth — tighter hex pattern with deeper shadows
        for (int y = 9; y <= 20; y++) {
            for (int x = 5; x <= 26; x++) {
                int color = 0xFF6A7078;
                int offset = (y % 2 == 0) ? 0 : 4;
                if ((x + offset) % 8 == 0) {
                    color = 0xFF4A4E54;
                }
                // Darken edges of the grinding face
                int distLeft = x - 5;
                int distRight = 26 - x;
                int edgeDist = Math.min(distLeft, distRight);
                // Darkens the two outer columns on each side: x 5, 6, 25 and 26.
                if (edgeDist <= 1) {
                    color = TextureUtils.darken(color);
                }
                // Row 20 is repainted below by the discharge spout, so the face shows only on rows
                // 9..19.
                img.setRGB(x, y, color);
            }
        }

        // Reactive core — larger glowing center
        TextureUtils.drawRadialGlow(img, 15, 15, 7, 0xFF80C0F0);
        // Order: glow, ring at radius 8, wheel, then the accent ring at radius 5 last.
        TextureUtils.drawAccentRing(img, 15, 15, 8, 0xFF3098D0);
        TextureUtils.drawGrindingWheel(img, 15, 15);
        // Inner accent core
        TextureUtils.drawAccentRing(img, 15, 15, 5, accentColor);

        // Asymmetric metal shards — visible pieces caught in the grinder
        TextureUtils.safePut(img, 8, 12, 0xFFD0E0FF);
        TextureUtils.safePut(img, 22, 13, 0xFFD0E0FF);
        TextureUtils.safePut(img, 7, 17, 0xFF6080B0);
        TextureUtils.safePut(img, 24, 11, 0xFF6080B0);

        // Ore dust particles on the grinding surface
        TextureUtils.safePut(img, 10, 19, 0xFFD0E0FF);
        TextureUtils.safePut(img, 21, 18, 0xFF6080B0);
        TextureUtils.safePut(img, 6, 14, 0xFF6080B0);
        TextureUtils.safePut(img, 25, 16, 0xFFD0E0FF);

        // Expanded sloped discharge spout — angled ramp at the bottom
        for (int x = 5; x <= 26; x++) {
            // Overwrites the face's last row 20 and the housing's row 21 across x 5..26.
            img.setRGB(x, 20, 0xFF4A4840);
            img.setRGB(x, 21, TextureUtils.darken(0xFF4A4840));
        }
        // Sloped pattern on discharge ramp
        img.setRGB(8, 20, 0xFF8A8880);
        img.setRGB(14, 20, 0xFF8A8880);
        img.setRGB(19, 20, 0xFF8A8880);
        img.setRGB(24, 20, 0xFF8A8880);
        img.setRGB(11, 21, 0xFF4A4840);
        img.setRGB(21, 21, 0xFF4A4840);

        // Side guide rails — machined steel rails on the housing edges
        TextureUtils.vLine(img, 4, 10, 19, 0xFF18506A);
        TextureUtils.vLine(img, 27, 10, 19, 0xFF18506A);
        // Bolt heads on guide rails
        TextureUtils.safePut(img, 4, 12, 0xFF3098D0);
        TextureUtils.safePut(img, 4, 16, 0xFF3098D0);
        TextureUtils.safePut(img, 27, 13, 0xFF3098D0);
        TextureUtils.safePut(img, 27, 17, 0xFF3098D0);
    }

    @Override
    protected void drawStatusZone(BufferedImage img) {
        // Energy indicator LED (left) — larger with progress ring
        TextureUtils.drawFilledCircle(img, 6, 23, 1.6, 0xFF484C50);
        TextureUtils.safePut(img, 6, 22, accentColor);
        TextureUtils.safePut(img, 7, 22, accentColor);
        TextureUtils.safePut(img, 5, 22, 0xFF787C80);
        TextureUtils.safePut(img, 5, 24, 0xFF787C80);
        TextureUtils.safePut(img, 7, 24, 0xFF787C80);
        TextureUtils.safePut(img, 8, 23, 0xFF787C80);

        // Processing bar — wider segmented progress indicator
        int segCount = 5;
        int segWidth = 3;
        for (int seg = 0; seg < segCount; seg++) {
            // 3px segments with 1px gaps at x = 10, 14, 18, 22 and 26; the last ends at 28.
            int x = 10 + seg * (segWidth + 1);
            // t = seg / 4 runs 0, 0.25, ..., 1 from blue to red; segCount must stay above 1.
            float t = (float) seg / (segCount - 1);
            int segColor = TextureUtils.lerpColor(0xFF4080C0, 0xFFC04040, t);
            for (int row = 22; row <= 23; row++) {
                TextureUtils.hLine(img, x, x + segWidth - 1, row, segColor);
            }
            // Row 22 is redrawn lighter, leaving row 23 in the base colour.
            TextureUtils.hLine(img, x, x + segWidth - 1, 22, TextureUtils.lighten(segColor));
        }

        // Status LEDs (right) — stacked vertically
        TextureUtils.drawLED(img, 27, 22, 0xFF40C040); // Online
        TextureUtils.drawLED(img, 27, 24, 0xFFC04040); // Activity

        // Terminal port icon (left corner)
        TextureUtils.drawTerminal(img, 3, 22);
    }

    @Override
    protected void drawOutputZone(BufferedImage img) {
        // Output vents with grille pattern (wider)
        TextureUtils.drawVent(img, 4, 25, accentColor);
        TextureUtils.drawVent(img, 13, 25, accentColor);
        TextureUtils.drawVent(img, 22, 25, accentColor);
        // Inter-vent dividers
        img.setRGB(7, 25, 0xFF8A8880);
        img.setRGB(16, 25, 0xFF8A8880);
        img.setRGB(25, 25, 0xFF8A8880);
        // Bottom rivets
        TextureUtils.drawRivet(img, 11, 26);
        TextureUtils.drawRivet(img, 20, 26);
    }

    @Override
    protected void drawOverlay(BufferedImage img) {
        int cx = 15, cy = 15;
        int hazeRadius = 14;

        // Faint haze around the core, outside the grinding face
        for (int y = 3; y <= 27; y++) {
            for (int x = 2; x <= 29; x++) {
                // Skips the grinding-face rectangle x 5..26, y 9..21, so only the border around it
                // is hazed.
                if (x < 5 || x > 26 || y < 9 || y > 21) {
                    double dist = Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy));
                    if (dist > hazeRadius) continue;
                    // Strength falls linearly from 0.20 at the core to 0 at radius 14. (15, 8) at
                    // distance 7 gets 0.10; (2, 15) at distance 13 gets about 0.014.
                    float t = 1.0f - (float) (dist / hazeRadius);
                    t *= 0.20f;
                    // Blends into the existing pixel, so the result depends on what was drawn
                    // before this method.
                    int existing = img.getRGB(x, y);
                    img.setRGB(x, y, TextureUtils.lerpColor(existing, 0xFF707868, t));
                }
            }
        }
    }
}
