package com.zalteto.resource;

import java.awt.image.BufferedImage;

// ══════════════════════════════════════════════════════════════════
//  CHUNK DESTROYER FRONT TEXTURE + OVERLAY
//
//  Industrial beast: heavy hazard stripes, warning grille, armored
//  plates, orange warning trim, mechanical emitter lens, status
//  lights. Overlay adds a faint danger glow around the viewport.
// ══════════════════════════════════════════════════════════════════
final class ChunkDestroyerFrontTexture extends AbstractMachineFrontTexture {

    private static final int ACCENT     = 0xFFFF7A18;   // warning orange
    private static final int HAZARD_DARK = 0xFF6A3410;   // dark brown
    private static final int GRID_GLOW  = 0xFFFFB45C;   // grid glow
    private static final int VIEWPORT   = 0xFF141414;   // near-black viewport
    private static final int VIEWPORT_EDGE = 0xFF34302A; // viewport border
    private static final int ARM        = 0xFF8E7C68;   // armor plate lighter
    private static final int ARM_DARK   = 0xFF655847;   // armor plate shadow dark
    private static final int DUST       = 0xFF8C7450;   // dust debris

    ChunkDestroyerFrontTexture() { super(ACCENT); }

    @Override
    protected void drawInputZone(BufferedImage b) {
        // Heavy hazard stripes across the front
        for (int y = 3; y <= 8; y++)
            for (int x = 5; x <= 26; x++) {
                // A pixel is dark when x + 5y is a multiple of 8, which gives diagonal stripes;
                // for example (9, 3) gives 24. The trim bar then overwrites row 3.
                int stripe = ((x + y * 5) % 8 == 0) ? 0xFF4A4E54 : 0xFF6A7078;
                b.setRGB(x, y, stripe);
            }

        // Warning trim bar
        TextureUtils.hLine(b, 5, 26, 3, 0xFF787C80);

        // Central warning grille
        TextureUtils.fillRect(b, 8, 4, 16, 2, 0xFF484C50);
        // x takes 8, 11, 14, 17 and 20. Each step paints a pixel pair, ending at x21 inside the
        // grille.
        for (int x = 8; x <= 22; x += 3) {
            TextureUtils.safePut(b, x, 5, ACCENT);
            TextureUtils.safePut(b, x + 1, 5, TextureUtils.darken(ACCENT));
        }

        // Guide rail with warning hatching
        TextureUtils.fillRect(b, 11, 6, 10, 2, HAZARD_DARK);
        // x takes 11 to 19 in steps of 2. Each step paints accent on row 6 and a lighter pixel one
        // column right on row 7, ending at x20.
        for (int x = 11; x <= 20; x += 2) {
            TextureUtils.safePut(b, x, 6, ACCENT);
            TextureUtils.safePut(b, x + 1, 7, TextureUtils.lighten(ACCENT));
        }

        // Heavy rivets
        TextureUtils.drawRivet(b, 6, 4);
        TextureUtils.drawRivet(b, 24, 4);
    }

    @Override
    protected void drawMainFeature(BufferedImage b) {
        // ── Wide viewport (recessed emitter chamber) ──
        TextureUtils.fillRect(b, 3, 8, 26, 14, VIEWPORT_EDGE);
        // The edge box covers y8 and overwrites the last input row; the viewport sits inside it.
        TextureUtils.fillRect(b, 5, 9, 22, 12, VIEWPORT);

        // ── Armor plate panels (left & right sides) ──
        TextureUtils.fillRect(b, 6, 10, 3, 10, ARM_DARK);
        // The plates at x6–8 and x23–25 are drawn over the viewport.
        TextureUtils.fillRect(b, 23, 10, 3, 10, ARM_DARK);
        // Plate highlights
        TextureUtils.fillRect(b, 7, 11, 1, 8, ARM);
        TextureUtils.fillRect(b, 24, 11, 1, 8, ARM);

        // ── Central emitter lens ──
        TextureUtils.fillRect(b, 11, 10, 10, 9, 0xFF1A1E24);
        // The lens frame is light on the top and left and dark on the bottom and right.
        TextureUtils.hLine(b, 11, 20, 10, 0xFF787C80);
        TextureUtils.hLine(b, 11, 20, 18, 0xFF484C50);
        TextureUtils.vLine(b, 11, 10, 18, 0xFF787C80);
        TextureUtils.vLine(b, 20, 10, 18, 0xFF484C50);

        // ── Emitter rings ──
        for (int ring = 13; ring <= 18; ring += 2) {
            // Rings fall on x13, 15 and 17. The rows below use y12, 14 and 16, forming a grid.
            TextureUtils.vLine(b, ring, 11, 17, TextureUtils.darken(ACCENT));
        }
        for (int sr = 12; sr <= 16; sr += 2) {
            TextureUtils.hLine(b, 12, 19, sr, TextureUtils.darken(ACCENT));
        }

        // ── Emission core glow (grid) ──
        TextureUtils.drawRadialGlow(b, 16, 14, 6, GRID_GLOW);
        // Grid lines in the glow
        TextureUtils.safePut(b, 13, 12, GRID_GLOW);
        // Grid points are drawn after the glow so it does not tint them.
        TextureUtils.safePut(b, 16, 12, TextureUtils.lighten(GRID_GLOW));
        TextureUtils.safePut(b, 19, 12, GRID_GLOW);
        TextureUtils.safePut(b, 13, 16, GRID_GLOW);
        TextureUtils.safePut(b, 16, 16, TextureUtils.lighten(GRID_GLOW));
        TextureUtils.safePut(b, 19, 16, GRID_GLOW);

        // ── Vertical heat vents (below viewport) ──
        TextureUtils.fillRect(b, 12, 19, 8, 2, HAZARD_DARK);
        for (int vx = 12; vx <= 19; vx += 2) {
            // vx takes 12, 14, 16 and 18, alternating rows 19 and 20 up to x19.
            TextureUtils.safePut(b, vx, 19, ACCENT);
            TextureUtils.safePut(b, vx + 1, 20, TextureUtils.lighten(ACCENT));
        }

        // ── Danger markings on lower bezel ──
        TextureUtils.safePut(b, 10, 19, DUST);
        TextureUtils.safePut(b, 21, 19, DUST);
        TextureUtils.safePut(b, 14, 20, TextureUtils.darken(DUST));
        TextureUtils.safePut(b, 18, 20, DUST);
    }

    @Override
    protected void drawStatusZone(BufferedImage b) {
        // LED cluster (danger indicator)
        TextureUtils.drawTerminal(b, 3, 22);
        TextureUtils.fillRect(b, 6, 22, 3, 3, 0xFF101418);
        TextureUtils.safePut(b, 7, 22, GRID_GLOW);
        TextureUtils.safePut(b, 7, 23, TextureUtils.lighten(GRID_GLOW));
        TextureUtils.safePut(b, 6, 24, TextureUtils.darken(ACCENT));

        // Status bar (growing orange intensity)
        for (int t = 0; t < 5; t++) {
            // tx is 11, 14, 17, 20 and 23, and lerp runs from 0 to 1 in quarters. The first bar is
            // pure HAZARD_DARK and the last is lighten(ACCENT).
            int tx = 11 + t * 3;
            float lerp = t / 4.0f;
            int barColor = TextureUtils.lerpColor(HAZARD_DARK, TextureUtils.lighten(ACCENT), lerp);
            TextureUtils.hLine(b, tx, tx + 1, 22, TextureUtils.lighten(barColor));
            TextureUtils.hLine(b, tx, tx + 1, 23, barColor);
        }

        // Power indicator (green)
        TextureUtils.drawLED(b, 27, 22, 0xFF40C040);
        // Pulse indicator (orange)
        TextureUtils.drawLED(b, 27, 24, ACCENT);
    }

    @Override
    protected void drawOutputZone(BufferedImage b) {
        // Emission vents with hazard stripes
        TextureUtils.drawVent(b, 5, 25, ACCENT);
        // Vents start at x5, 13 and 21; the marker pixels below sit three columns past each start.
        TextureUtils.drawVent(b, 13, 25, ACCENT);
        TextureUtils.drawVent(b, 21, 25, ACCENT);

        // Danger arrows between vents
        TextureUtils.safePut(b, 8, 25, DUST);
        TextureUtils.safePut(b, 16, 25, DUST);
        TextureUtils.safePut(b, 24, 25, DUST);
    }

    // ── Overlay: danger glow ─────────────────────────────────────

    @Override
    protected void drawOverlay(BufferedImage b) {
        // Subtle danger glow around the viewport area
        int glowCX = 16;
        // The glow is centred at (16, 15) with radius 14.
        int glowCY = 15;
        int glowR = 14;
        for (int y = 3; y <= 27; y++) {
            for (int x = 2; x <= 29; x++) {
                // Skip area over base face zones (armor, viewport, emitter)
                if (x >= 5 && x <= 26 && y >= 9 && y <= 21) continue;
                // The skipped box x5–26, y9–21 leaves the viewport and plates untouched.
                double dist = Math.sqrt((x - glowCX) * (x - glowCX) + (y - glowCY) * (y - glowCY));
                if (dist > glowR) continue;
                // Alpha falls from 0.13 at the centre to 0 at the radius. For example, (16, 22) is
                // 7 away, giving 0.065.
                float alpha = (1.0f - (float)(dist / glowR)) * 0.13f;
                // This reads the pixel already drawn, so it must run after all zones. The base
                // class does so, then draws the bottom border.
                int base = b.getRGB(x, y);
                int glow = TextureUtils.blend(ACCENT, DUST);
                b.setRGB(x, y, TextureUtils.lerpColor(base, glow, alpha));
            }
        }
    }
}
