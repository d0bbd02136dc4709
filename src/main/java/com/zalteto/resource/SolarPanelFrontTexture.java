/*
 * Paints the solar panel's front by overriding the base class's zone hooks, each in its own row
 * band: a ribbed strip (rows 4–7), a framed cell grid with a centre glow (9–19), terminals joined
 * by an accent bar (22–25) and a one-row strip (26).
 */
package com.zalteto.resource;

import java.awt.image.BufferedImage;

/**
 * Front texture for the Solar Panel.
 * <p>
 * Deep blue photovoltaic cell grid on a dark panel surface with slight bezel.
 */
final class SolarPanelFrontTexture extends AbstractMachineFrontTexture {

    /**
     * Handed to the base constructor; it also colors the status bar and, darkened, the output
     * strip.
     */
    private static final int ACCENT      = 0xFFDAB94A;

    private static final int PANEL        = 0xFF183348;
    private static final int PANEL_LIGHT  = 0xFF2E5A7C;
    private static final int GLASS        = 0xFF5DB7FF;

    SolarPanelFrontTexture() {
        super(ACCENT);
    }

    @Override
    protected void drawInputZone(BufferedImage img) {
        TextureUtils.fillRect(img, 6, 4, 20, 4, PANEL);
        TextureUtils.hLine(img, 6, 25, 4, PANEL_LIGHT);
        for (int x = 9; x <= 22; x += 4) {
            TextureUtils.vLine(img, x, 4, 7, TextureUtils.darken(PANEL_LIGHT));
        }
    }

    @Override
    protected void drawMainFeature(BufferedImage img) {
        // The frame spans x 5–26, rows 9–19; the inset panel leaves a 2-px border at the sides and
        // 1 px at top and bottom.
        TextureUtils.fillRect(img, 5, 9, 22, 11, TextureUtils.CHAMBER_EDGE);
        TextureUtils.fillRect(img, 7, 10, 18, 9, PANEL);

        // Grid pattern
        TextureUtils.hLine(img, 7, 24, 10, PANEL_LIGHT);
        TextureUtils.hLine(img, 7, 24, 18, TextureUtils.darken(PANEL));
        // Dividers at x = 10, 14, 18, 22 and y = 12, 15 split the panel into cells.
        for (int x = 10; x <= 22; x += 4) {
            TextureUtils.vLine(img, x, 11, 17, TextureUtils.darken(PANEL_LIGHT));
        }
        for (int y = 12; y <= 16; y += 3) {
            TextureUtils.hLine(img, 8, 23, y, TextureUtils.darken(PANEL_LIGHT));
        }

        // Micro glow at center
        TextureUtils.drawRadialGlow(img, 16, 14, 6, 0x4472D8FF);
        // These pixels go on after the glow, so they keep full color, while the grid lines under
        // the glow are tinted.
        TextureUtils.safePut(img, 15, 13, GLASS);
        TextureUtils.safePut(img, 16, 13, TextureUtils.lighten(GLASS));
        TextureUtils.safePut(img, 17, 13, GLASS);
        TextureUtils.safePut(img, 16, 14, TextureUtils.lighten(GLASS));
    }

    @Override
    protected void drawStatusZone(BufferedImage img) {
        TextureUtils.drawTerminal(img, 6, 22);
        TextureUtils.drawTerminal(img, 22, 22);
        TextureUtils.hLine(img, 9, 22, 23, ACCENT);

        for (int x = 10; x <= 20; x += 2) {
            TextureUtils.safePut(img, x, 25, GLASS);
        }
    }

    @Override
    protected void drawOutputZone(BufferedImage img) {
        TextureUtils.fillRect(img, 9, 26, 14, 1, TextureUtils.darken(ACCENT));
    }
}
