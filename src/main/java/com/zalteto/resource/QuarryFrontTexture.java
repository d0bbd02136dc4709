package com.zalteto.resource;

import java.awt.image.BufferedImage;

/**
 * Front texture for the Quarry.
 * <p>
 * FRONT face (32×32):
 * <ul>
 *   <li>Steel input plate with recessed channel (y=3–8)</li>
 *   <li>Drill-shaft assembly with banded shading (y=9–16)</li>
 *   <li>Accent-framed dark pit with scan glow (y=8–21)</li>
 *   <li>Drill head with teeth (y=16–20)</li>
 *   <li>Status terminal, indicator and gauge strip (y=22–24)</li>
 *   <li>Extraction output port (y=25–27)</li>
 * </ul>
 */
final class QuarryFrontTexture extends AbstractMachineFrontTexture {

    /**
     * Only this colour and its darken/lighten variants are drawn. Each shifts every RGB channel by
     * 40, so darken gives 0xFF1B88AE and lighten 0xFF6BD8FE.
     */
    private static final int ACCENT      = 0xFF43B0D6;

    private static final int CABLE_DARK    = 0xFF28485A;
    private static final int SHAFT        = 0xFF8A949A;
    private static final int SHAFT_DARK   = 0xFF58626A;
    private static final int PIT          = 0xFF12161A;
    private static final int PIT_EDGE     = 0xFF26323A;
    private static final int SCAN_GLOW    = 0xFF74E4FF;
    private static final int ORE_GOLD     = 0xFFE2BF54;
    private static final int ORE_COPPER   = TextureUtils.COPPER_BASE;

    QuarryFrontTexture() {
        super(ACCENT);
    }

    // ── Input zone — steel intake plate ─

    @Override
    protected void drawInputZone(BufferedImage img) {

        // Plate backdrop — diagonal banding of two steel tones.
        for (int y = 3; y <= 8; y++) {
            for (int x = 5; x <= 26; x++) {
                // Dark pixels fall where x + 2y is a multiple of 7, and each row down shifts them
                // two columns left, which makes diagonals. Row 3 darkens x=8, 15 and 22.
                int plate = ((x + y * 2) % 7 == 0) ? TextureUtils.STEEL_PLATE_DARK
                        : TextureUtils.STEEL_PLATE;
                img.setRGB(x, y, plate);
            }
        }

        // Top edge and recessed channel.
        TextureUtils.hLine(img, 5, 26, 3, TextureUtils.MACHINE_LIGHT);
        // The channel spans x=8–23, rows 4–5, and its top row is then lightened.
        TextureUtils.fillRect(img, 8, 4, 16, 2, TextureUtils.MACHINE_DARK);
        TextureUtils.hLine(img, 8, 23, 4, TextureUtils.lighten(TextureUtils.MACHINE_DARK));

        // Bolt column — every 2nd px.
        for (int x = 10; x <= 21; x += 2) {
            TextureUtils.safePut(img, x, 5, TextureUtils.darken(ACCENT));
        }

        // Shaft coupling with a highlight on top.
        TextureUtils.fillRect(img, 14, 6, 4, 2, SHAFT_DARK);
        TextureUtils.safePut(img, 15, 6, TextureUtils.lighten(SHAFT));
        TextureUtils.safePut(img, 16, 6, TextureUtils.lighten(SHAFT));

        // Rivets come last. Each shadow falls at (x+2, y+1) and (x+1, y+2), so the left rivet
        // shades (8,5) on the channel.
        TextureUtils.drawRivet(img, 6, 4);
        TextureUtils.drawRivet(img, 24, 4);
    }

    // ── Main feature — drill shaft + pit + bit ────────

    @Override
    protected void drawMainFeature(BufferedImage img) {

        // Drilled pit — dark edge ring + void center.
        TextureUtils.fillRect(img, 3, 8, 26, 14, PIT_EDGE);
        // The edge fill spans x=3–28, rows 8–21, and the void spans x=5–26, rows 9–20. That leaves
        // a two-pixel edge at the sides and a one-pixel edge at top and bottom. Row 8 also falls
        // inside the input plate loop, and whichever zone draws later owns it.
        TextureUtils.fillRect(img, 5, 9, 22, 12, PIT);
        TextureUtils.vLine(img, 7, 10, 20, CABLE_DARK);
        TextureUtils.vLine(img, 24, 10, 20, CABLE_DARK);
        // Pit rim: solid accent edges.
        TextureUtils.vLine(img, 8, 10, 20, ACCENT);
        // The scan-glow pixels below sit on these rim columns, so they must stay after them.
        TextureUtils.vLine(img, 23, 10, 20, ACCENT);

        // Ore scan glow — sparse single-pixel indicators on the rim.
        TextureUtils.safePut(img, 8, 12, SCAN_GLOW);
        TextureUtils.safePut(img, 8, 16, SCAN_GLOW);
        TextureUtils.safePut(img, 23, 13, SCAN_GLOW);
        TextureUtils.safePut(img, 23, 17, SCAN_GLOW);

        // Subtle glow around the bore.
        TextureUtils.drawRadialGlow(img, 16, 15, 7, SCAN_GLOW);

        // Drill shaft — 4 px wide with 2-tone cylindrical shading.
        TextureUtils.fillRect(img, 14, 9, 4, 8, SHAFT);
        // The glow above blends at weight 0.5 at (16,15), falling to 0 at radius 7. The shaft
        // (x=14–17, rows 9–16) and the collar replace it with solid colour where they land.
        TextureUtils.vLine(img, 14, 9, 16, TextureUtils.lighten(SHAFT));
        TextureUtils.vLine(img, 17, 9, 16, SHAFT_DARK);
        // Bands on every 2nd row.
        for (int y = 9; y <= 15; y += 2) {
            // Bands on rows 9, 11, 13 and 15 span the full shaft width, covering the highlight and
            // shadow columns there.
            TextureUtils.hLine(img, 14, 17, y, TextureUtils.blend(SHAFT, SHAFT_DARK));
        }

        // Drill-head collar: single band, no outlines.
        TextureUtils.fillRect(img, 12, 16, 8, 3, TextureUtils.MACHINE_DARK);
        TextureUtils.hLine(img, 12, 19, 16, TextureUtils.lighten(TextureUtils.MACHINE_DARK));
        TextureUtils.hLine(img, 12, 19, 18, TextureUtils.darken(TextureUtils.MACHINE_DARK));

        // Center bit pip.
        img.setRGB(16, 17, TextureUtils.RIVET);
        img.setRGB(15, 18, TextureUtils.RIVET_SHADOW);
        img.setRGB(16, 18, TextureUtils.RIVET_SHADOW);

        // Accent studs on the collar.
        TextureUtils.safePut(img, 13, 17, TextureUtils.lighten(ACCENT));
        TextureUtils.safePut(img, 18, 17, TextureUtils.lighten(ACCENT));

        // Bore teeth — offsets below the shaft, two-tone by index parity.
        int[] toothDx = { 0, -1,  1, -2,  2};
        int[] toothDy = { 3,  4,  4,  5,  5};
        for (int i = 0; i < toothDx.length; i++) {
            // Tooth i lands at (16+dx, 15+dy): (16,18), (15,19), (17,19), (14,20), (18,20). Even i
            // use MACHINE_LIGHT and odd i use the accent.
            TextureUtils.safePut(img, 16 + toothDx[i], 15 + toothDy[i],
                    (i & 1) == 0 ? TextureUtils.MACHINE_LIGHT : ACCENT);
        }

        // Bottom ore glints on the spoil pile.
        TextureUtils.hLine(img, 10, 21, 20, TextureUtils.darken(PIT_EDGE)); // ore spoil pile
        // Glints go after the spoil line: two on row 19 above it and two on row 20 over it.
        TextureUtils.safePut(img, 11, 19, ORE_GOLD);
        TextureUtils.safePut(img, 13, 20, ORE_COPPER);
        TextureUtils.safePut(img, 18, 19, TextureUtils.DUST_DARK);
        TextureUtils.safePut(img, 20, 20, ORE_GOLD);
    }

    // ── Status zone — terminal + gauge ────

    @Override
    protected void drawStatusZone(BufferedImage img) {

        // Terminal (y=22–24).
        TextureUtils.drawTerminal(img, 3, 22);

        // Round indicator.
        TextureUtils.drawFilledCircle(img, 7, 23, 1.7, TextureUtils.PRESSURE_VOID);
        // Radius 1.7 scans a 2-pixel box but excludes points at distance 2, so the circle above is
        // the 3×3 block x=6–8, rows 22–24.
        TextureUtils.safePut(img, 7, 22, SCAN_GLOW);
        TextureUtils.safePut(img, 8, 23, TextureUtils.lighten(SCAN_GLOW));
        TextureUtils.safePut(img, 7, 24, TextureUtils.darken(ACCENT));

        // Gauge strip (y=22–23) — 5 segments shaded from dark to light accent.
        for (int seg = 0; seg < 5; seg++) {
            // Segments start at x=11, 14, 17, 20 and 23, each 2 px wide with a 1 px gap. The float
            // divisor gives t = 0, 0.25, 0.5, 0.75, 1, whereas integer division would make every t
            // but the last 0.
            int x = 11 + seg * 3;
            int barColor = TextureUtils.lerpColor(TextureUtils.darken(ACCENT), TextureUtils.lighten(ACCENT),
                    seg / 4f);
            TextureUtils.hLine(img, x, x + 1, 22, TextureUtils.lighten(barColor));
            TextureUtils.hLine(img, x, x + 1, 23, barColor);
        }

        // Two LEDs: green and scan glow.
        TextureUtils.drawLED(img, 27, 22, TextureUtils.LED_GREEN);
        TextureUtils.drawLED(img, 27, 24, SCAN_GLOW);
    }

    // ── Output zone — extraction discharge port ────────────

    @Override
    protected void drawOutputZone(BufferedImage img) {

        // Discharge trough.
        TextureUtils.fillRect(img, 8, 25, 16, 3, TextureUtils.MACHINE_DARK);
        TextureUtils.hLine(img, 8, 23, 25, TextureUtils.STEEL_PLATE_DARK);

        // Output bars with ore pips.
        for (int x = 10; x <= 21; x += 2) {
            TextureUtils.safePut(img, x, 26, TextureUtils.MACHINE_LIGHT);
        }
        TextureUtils.safePut(img, 13, 26, ORE_GOLD);
        TextureUtils.safePut(img, 16, 26, ORE_COPPER);
        TextureUtils.safePut(img, 18, 26, TextureUtils.DUST_DARK);

        // Output port bolts.
        TextureUtils.drawRivet(img, 11, 26);
        TextureUtils.drawRivet(img, 20, 26);
    }

    // ── Overlay — radial accent vignette ──────────────

    @Override
    protected void drawOverlay(BufferedImage img) {
        // Faint radial tint outside the pit, strongest near the center and
        // fading to nothing at the radius (max 0.12 blend).
        int cx = 16, cy = 15;
        int radius = 14;

        // Pixels with x 5–26 and y 9–21 (the pit void and its bottom edge row) are skipped. Only
        // the rest within 14 px of (16,15) get tinted.
        for (int y = 3; y <= 27; y++) {
            for (int x = 2; x <= 29; x++) {
                if (x >= 5 && x <= 26 && y >= 9 && y <= 21) continue;
                double dist = Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy));
                if (dist > radius) continue;

                // At (16,22), 7 px away, t = 0.5 × 0.12 = 0.06.
                float t = (1.0f - (float) (dist / radius)) * 0.12f;
                int existing = img.getRGB(x, y);
                img.setRGB(x, y, TextureUtils.lerpColor(existing, TextureUtils.blend(ACCENT, SCAN_GLOW), t));
            }
        }
    }
}
