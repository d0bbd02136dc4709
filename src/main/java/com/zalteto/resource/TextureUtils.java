package com.zalteto.resource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Pixel-level drawing utilities for procedural texture generation.
 * <p>
 * All methods operate on {@link BufferedImage} instances using ARGB color packing.
 * <p>
 * Two texture sizes are supported:
 * <ul>
 *   <li>{@link #create()} — 16×16</li>
 *   <li>{@link #create32()} — 32×32</li>
 * </ul>
 * <p>
 * The {@link #toPng(BufferedImage)} method serializes any image to PNG bytes.
 */
final class TextureUtils {

    private TextureUtils() {
        // utility class — no instantiation
    }

    // ==========================================
    // Color Palette — Industrial theme
    // ==========================================

    // Base materials and generic surfaces
    static final int COPPER_BASE     = 0xFFB87333;
    /**
     * Every palette entry is opaque. blend, lerpColor, darken and lighten return alpha 0xFF
     * whatever the input, so a translucent colour keeps its alpha only through direct writes such
     * as fillRect or safePut.
     */
    static final int COPPER_LIGHT    = 0xFFD89050;
    static final int COPPER_DARK     = 0xFF8B5A2B;
    static final int COPPER_EDGE     = 0xFF6B4423;

    static final int INSUL_BASE      = 0xFF2A2A2E;
    static final int INSUL_LIGHT     = 0xFF3C3C42;
    static final int INSUL_DARK      = 0xFF1E1E22;

    static final int MACHINE_BASE    = 0xFF606468;
    static final int MACHINE_LIGHT   = 0xFF787C80;
    static final int MACHINE_DARK    = 0xFF484C50;
    static final int MACHINE_EDGE    = 0xFF404448;

    static final int VENT_SLOT       = 0xFF303438;
    static final int LED_GREEN       = 0xFF40C040;
    static final int LED_RED         = 0xFFC04040;

    // ── Machine Category Accents (one per machine group) ────

    static final int ACCENT_GENERATOR        = 0xFFE8A030;
    static final int ACCENT_MACERATOR        = 0xFF4090D0;
    static final int ACCENT_COMPRESSOR       = 0xFF50B070;
    static final int ACCENT_ELEC_FURNACE     = 0xFFD06040;
    static final int ACCENT_DIGITAL_CRAFTER  = 0xFF6040D0;
    static final int ACCENT_WIRELESS_TX      = 0xFFD040D0;
    static final int ACCENT_WIRELESS_RX      = 0xFF40D0D0;
    static final int ACCENT_PATTERN_TERMINAL = 0xFF40D0A0;

    // ── Surface Details ─────────────────────────────────────

    static final int MACERATOR_DARK   = 0xFF2A5C8A;
    static final int MACERATOR_BRIGHT = 0xFF60B0F0;
    static final int CHAMBER_INNER    = 0xFF1A1E24;
    static final int CHAMBER_EDGE     = 0xFF2A3240;

    static final int WHEEL_STEEL   = 0xFF808890;
    static final int WHEEL_BRIGHT  = 0xFFA8B0C0;
    static final int WHEEL_DARK    = 0xFF505860;
    static final int WHEEL_HUB     = 0xFF384450;

    static final int RIVET         = 0xFF909898;
    static final int RIVET_SHADOW  = 0xFF3C4048;
    static final int SPARK_BRIGHT  = 0xFFD0E0FF;
    static final int SPARK_DIM     = 0xFF6080B0;
    static final int DUST_LIGHT    = 0xFF8A8880;
    static final int DUST_DARK     = 0xFF4A4840;

    static final int COOLANT_BLUE = 0xFF3098D0;
    static final int COOLANT_DARK = 0xFF18506A;

    // Steel plate variants
    static final int STEEL_PLATE      = 0xFF6A7078;
    static final int STEEL_PLATE_DARK = 0xFF4A4E54;

    static final int GRIND_GLOW = 0xFF80C0F0;
    static final int DUST_HAZE  = 0xFF707868;
    static final int RPM_COOL   = 0xFF4080C0;
    static final int RPM_HOT    = 0xFFC04040;

    // ── Extended Palette ────────────────────────────────────

    // Flame colors
    static final int FLAME_CORE    = 0xFFFFF080;
    static final int FLAME_MID     = 0xFFFFB030;
    static final int FLAME_OUTER   = 0xFFCC6010;
    static final int GLOW_HALO     = 0xFF604020;

    // Terminal
    static final int TERMINAL_GOLD = 0xFFD0A020;
    static final int TERMINAL_DARK = 0xFF806010;

    // Piston / actuator
    static final int PISTON_FACE    = 0xFF707880;
    static final int PISTON_BRIGHT  = 0xFF90A0A8;
    static final int PISTON_DARK    = 0xFF485058;
    static final int PISTON_ROD     = 0xFF585E66;
    static final int PRESSURE_VOID  = 0xFF101418;

    // Gauge
    static final int GAUGE_LIT     = 0xFF60E090;
    static final int GAUGE_DARK    = 0xFF184028;

    // Electric furnace palette
    static final int FURNACE_GLOW      = 0xFFC05028;
    static final int FURNACE_HOT       = 0xFF804020;
    static final int COIL_RED          = 0xFFE04030;
    static final int COIL_ORANGE       = 0xFFE07030;
    static final int COIL_DARK         = 0xFF603020;
    static final int THERM_HOT         = 0xFFE06040;
    static final int THERM_BODY        = 0xFF808088;

    // Furnace working face palette
    static final int FURNACE_ASH          = 0xFF383030;
    static final int FURNACE_GLOW_CORE    = 0xFFFFA060;
    static final int FIREBRICK            = 0xFF8B3A2A;
    static final int FIREBRICK_DARK       = 0xFF6B2A1A;
    static final int FIREBRICK_LIGHT      = 0xFFAB5A3A;
    static final int EMBER_BRIGHT         = 0xFFFF8040;
    static final int EMBER_DIM            = 0xFF803820;
    static final int COIL_WHITE           = 0xFFFFE8D0;
    /**
     * This is an alias, as are BOOK_SPINE_LT, BOOK_COVER, BOOK_COVER_DK, BOOK_GOLD, BOOK_STITCH
     * and COPPER_COLOR below. Editing the source constant changes each of them too.
     */
    static final int THERM_COOL           = RPM_COOL;
    static final int THERM_WARM           = 0xFFC04020;
    static final int HAZE_TINT            = 0xFFD08060;

    // Book palette
    static final int BOOK_SPINE       = 0xFF383C40;
    static final int BOOK_SPINE_DK     = 0xFF282C30;
    static final int BOOK_SPINE_LT     = MACHINE_DARK;
    static final int BOOK_COVER        = MACHINE_DARK;
    static final int BOOK_COVER_DK     = VENT_SLOT;
    static final int BOOK_COVER_LT     = 0xFF585C60;
    static final int BOOK_PAGES        = 0xFFD8D0C0;
    static final int BOOK_PAGES_DK     = 0xFFB0A890;
    static final int BOOK_PAGES_LT     = 0xFFE8E0D0;
    static final int BOOK_GOLD         = ACCENT_GENERATOR;
    static final int BOOK_GOLD_DK      = 0xFFC08020;
    static final int BOOK_GOLD_LT      = 0xFFFFC050;
    static final int BOOK_STITCH       = MACHINE_BASE;

    // Metal colors
    public static final int IRON_COLOR   = 0xFFD0D0D0;
    public static final int GOLD_COLOR   = 0xFFE8C840;
    public static final int COPPER_COLOR = COPPER_BASE;

    // ==========================================
    // Image Creation
    // ==========================================

    /**
     * Creates a 16×16 ARGB {@link BufferedImage}.
     */
    static BufferedImage create() {
        return new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * Creates a 32×32 ARGB {@link BufferedImage}.
     */
    static BufferedImage create32() {
        return new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
    }

    // ==========================================
    // Drawing Primitives
    // ==========================================

    /**
     * Fills the entire image with a single solid color.
     */
    static void fill(BufferedImage img, int color) {
        int w = img.getWidth(), h = img.getHeight();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, color);
            }
        }
    }

    /**
     * Draws a horizontal line from {@code x1} to {@code x2} at row {@code y}.
     * Pixels outside the image bounds are silently discarded.
     */
    static void hLine(BufferedImage img, int x1, int x2, int y, int color) {
        int w = img.getWidth(), h = img.getHeight();
        if (y < 0 || y >= h) return;
        // Both ends are inclusive and the range is clipped to the image. x1 > x2 draws nothing.
        for (int x = Math.max(0, x1); x <= Math.min(x2, w - 1); x++) {
            img.setRGB(x, y, color);
        }
    }

    /**
     * Draws a vertical line from {@code y1} to {@code y2} at column {@code x}.
     * Pixels outside the image bounds are silently discarded.
     */
    static void vLine(BufferedImage img, int x, int y1, int y2, int color) {
        int w = img.getWidth(), h = img.getHeight();
        if (x < 0 || x >= w) return;
        // Clipping works as in hLine: y1..y2 inclusive, clipped, and empty when y1 > y2.
        for (int y = Math.max(0, y1); y <= Math.min(y2, h - 1); y++) {
            img.setRGB(x, y, color);
        }
    }

    /**
     * Draws a prominent 2×2 rivet bolt head with a shadow pixel.
     *
     * @param x top-left X position of the 2×2 head
     * @param y top-left Y position of the 2×2 head
     */
    static void drawRivet(BufferedImage img, int x, int y) {
        // The head is written without a bounds check, so (x, y) must keep the 2×2 head inside the
        // image. The shadow guards test against 32, the create32() size.
        img.setRGB(x,     y,     RIVET);
        img.setRGB(x + 1, y,     RIVET);
        img.setRGB(x,     y + 1, RIVET);
        img.setRGB(x + 1, y + 1, RIVET);
        // Shadow below-right
        if (x + 2 < 32) img.setRGB(x + 2, y + 1, RIVET_SHADOW);
        if (y + 2 < 32) img.setRGB(x + 1, y + 2, RIVET_SHADOW);
    }

    /**
     * Draws a grinding wheel with visible teeth, dark rim, and dark hub.
     * <p>
     * Features:
     * <ul>
     *   <li>Dark outer rim ring</li>
     *   <li>16 visible teeth around the perimeter in alternating accent colors</li>
     *   <li>Bright highlight on the upper-left, dark shadow on the lower-right</li>
     *   <li>Inner hub with center bolt</li>
     * </ul>
     *
     * @param cx center X position
     * @param cy center Y position
     */
    static void drawGrindingWheel(BufferedImage img, int cx, int cy) {
        // Outer rim
        for (int y = cy - 7; y <= cy + 7; y++) {
            // Later passes overwrite earlier ones: rim, face, teeth, highlight, shadow, hub, then
            // bolt. The rim and face loops write unchecked, so the centre needs 7 px of room on
            // every side.
            for (int x = cx - 7; x <= cx + 7; x++) {
                double dist = Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy));
                if (dist >= 6.8 && dist <= 7.2) {
                    img.setRGB(x, y, MACHINE_DARK);
                }
            }
        }
        // Main wheel face
        for (int y = cy - 6; y <= cy + 6; y++) {
            for (int x = cx - 6; x <= cx + 6; x++) {
                double dist = Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy));
                if (dist <= 6.2) {
                    img.setRGB(x, y, WHEEL_STEEL);
                }
            }
        }
        // Teeth around perimeter — 16 alternating accent/dark dashes
        for (int i = 0; i < 16; i++) {
            double angle = (Math.PI * 2.0 * i) / 16.0;
            // The int cast truncates toward zero, so 6.8 becomes 6. Tooth 0 lands at (cx+6, cy)
            // and tooth 2, at 45°, at (cx+4, cy+4), both inside the face.
            int tx = cx + (int)(6.8 * Math.cos(angle));
            int ty = cy + (int)(6.8 * Math.sin(angle));
            // Only the teeth are bounds-checked, against a fixed 32×32 size.
            if (tx >= 0 && tx < 32 && ty >= 0 && ty < 32) {
                int toothColor = (i % 2 == 0) ? ACCENT_MACERATOR : WHEEL_DARK;
                img.setRGB(tx, ty, toothColor);
            }
        }
        // Bright highlight on the upper-left quadrant
        for (int y = cy - 5; y <= cy - 1; y++) {
            for (int x = cx - 5; x <= cx - 1; x++) {
                double dist = Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy));
                // The highlight uses a 2.0–5.5 px band in the upper-left box, and the shadow uses
                // 2.5–5.5 px in the lower-right box. The hub and rim stay uncovered by either.
                if (dist >= 2.0 && dist <= 5.5) {
                    img.setRGB(x, y, WHEEL_BRIGHT);
                }
            }
        }
        // Dark shadow on bottom-right for 3D effect
        for (int y = cy + 2; y <= cy + 5; y++) {
            for (int x = cx + 2; x <= cx + 5; x++) {
                double dist = Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy));
                if (dist >= 2.5 && dist <= 5.5) {
                    img.setRGB(x, y, WHEEL_DARK);
                }
            }
        }
        // Hub center
        for (int y = cy - 2; y <= cy + 2; y++) {
            for (int x = cx - 2; x <= cx + 2; x++) {
                double dist = Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy));
                if (dist <= 2.2) {
                    img.setRGB(x, y, WHEEL_HUB);
                }
            }
        }
        // Center bolt
        img.setRGB(cx, cy, RIVET);
        img.setRGB(cx + 1, cy, RIVET_SHADOW);
        img.setRGB(cx, cy + 1, RIVET_SHADOW);
    }

    /**
     * Draws a decorative accent ring around a circular feature
     * (e.g., the grinding wheel or chamber edge).
     *
     * @param accentColor color for the ring
     * @param cx center X position
     * @param cy center Y position
     * @param radius ring radius in pixels
     */
    static void drawAccentRing(BufferedImage img, int cx, int cy, int radius, int accentColor) {
        for (int y = cy - radius - 1; y <= cy + radius + 1; y++) {
            for (int x = cx - radius - 1; x <= cx + radius + 1; x++) {
                // The box spans radius+1 each way and is written unchecked, so the ring must fit
                // inside the image. The band from radius−0.3 to radius+0.7 leans outward: for
                // radius 5 it takes (5,0) at 5.0 and (5,2) at 5.39, but not (4,2) at 4.47.
                double dist = Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy));
                if (dist >= radius - 0.3 && dist <= radius + 0.7) {
                    // The ring is one darken step below accentColor.
                    img.setRGB(x, y, darken(accentColor));
                }
            }
        }
    }

    /**
     * Draws a 2×2 status LED pixel cluster at the given position.
     * <p>
     * The LED is drawn as a simple filled square. For a more visible
     * LED on larger textures, use {@link #drawFilledCircle} instead.
     *
     * @param x  top-left X position
     * @param y  top-left Y position
     * @param color the LED color constant (e.g., {@link #LED_GREEN})
     */
    static void drawLED(BufferedImage img, int x, int y, int color) {
        // No bounds check, so the whole 2×2 square must lie inside the image.
        int size = 2;
        for (int dy = 0; dy < size; dy++) {
            for (int dx = 0; dx < size; dx++) {
                img.setRGB(x + dx, y + dy, color);
            }
        }
    }

    /**
     * Draws a ventilation slot cluster with alternating bars.
     *
     * @param x      top-left X position
     * @param y      top-left Y position
     * @param accentColor color for the bottom frame
     */
    static void drawVent(BufferedImage img, int x, int y, int accentColor) {
        // 3 rows x 7 columns ventilation slots
        for (int dy = 0; dy < 3; dy++) {
            // The footprint is 7×3 from (x, y) and written unchecked, so it must fit in the image.
            for (int dx = 0; dx < 7; dx++) {
                img.setRGB(x + dx, y + dy, VENT_SLOT);
            }
        }
        // Alternating bars
        for (int dx = 1; dx < 6; dx += 2) {
            hLine(img, x + dx, x + dx, y, MACHINE_DARK);
            hLine(img, x + dx, x + dx, y + 2, MACHINE_DARK);
        }
        // Bottom frame accent
        hLine(img, x, x + 6, y + 2, accentColor);
        // Side frames
        vLine(img, x, y, y + 2, MACHINE_EDGE);
        // The frame lines run last and win. The top row ends up all MACHINE_EDGE, and rows y+1 and
        // y+2 keep edge pixels at both ends with slots or accent between them.
        vLine(img, x + 6, y, y + 2, MACHINE_EDGE);
        hLine(img, x, x + 6, y, MACHINE_EDGE);
    }

    /**
     * Draws a heating coil bar — alternating red/orange cells for glowing resistive elements.
     *
     * @param startX left terminal X
     * @param y      Y row to draw on
     */
    static void drawHeatingCoil(BufferedImage img, int startX, int y) {
        // 8 heating cells, alternating between red and orange for depth
        for (int x = startX; x < startX + 16; x += 2) {
            // The bar covers 16 pixels, startX to startX+15, in red/orange pairs. It is written
            // unchecked, so the whole run must fit in the row.
            img.setRGB(x,     y, COIL_RED);
            img.setRGB(x + 1, y, COIL_ORANGE);
        }
        // Bright terminal ends (one pixel on each side)
        img.setRGB(startX,         y, lighten(COIL_RED));
        // The ends are redrawn after the loop so the lighter tones replace the first red cell and
        // the last orange cell.
        img.setRGB(startX + 15, y, lighten(COIL_ORANGE));
    }

    /**
     * Draws a terminal marker — a small indicator for machine connectors (input/output pins).
     *
     * @param cx top-left X position
     * @param cy top-left Y position
     */
    static void drawTerminal(BufferedImage img, int cx, int cy) {
        // Gold 2×2 head
        img.setRGB(cx,     cy,     TERMINAL_GOLD);
        // This has the same shape as drawRivet. cx, cy are the head's top-left corner, the head is
        // unchecked, and the shadow guards assume a 32-pixel image.
        img.setRGB(cx + 1, cy,     TERMINAL_GOLD);
        img.setRGB(cx,     cy + 1, TERMINAL_GOLD);
        img.setRGB(cx + 1, cy + 1, TERMINAL_GOLD);
        // Shadow below-right
        if (cx + 2 < 32) img.setRGB(cx + 2, cy + 1, TERMINAL_DARK);
        if (cy + 2 < 32) img.setRGB(cx + 1, cy + 2, TERMINAL_DARK);
    }

    /**
     * Fills a rectangle with a single solid color.
     *
     * @param x   left edge X position
     * @param y   top edge Y position
     * @param w   width in pixels
     * @param h   height in pixels
     * @param argb packed ARGB color (use full alpha e.g. {@code 0xFF...})
     */
    static void fillRect(BufferedImage img, int x, int y, int w, int h, int argb) {
        int iw = img.getWidth(), ih = img.getHeight();
        // Zero or negative w or h draws nothing. Each pixel is clipped on its own, so a partly
        // off-image rectangle still draws its visible part.
        for (int dy = 0; dy < h; dy++) {
            int py = y + dy;
            if (py < 0 || py >= ih) continue;
            for (int dx = 0; dx < w; dx++) {
                int px = x + dx;
                if (px < 0 || px >= iw) continue;
                img.setRGB(px, py, argb);
            }
        }
    }

    /**
     * Sets a single pixel at {@code (x, y)}, ignoring it silently if out of bounds.
     *
     * @param argb packed ARGB color (use full alpha e.g. {@code 0xFF...})
     */
    static void safePut(BufferedImage img, int x, int y, int argb) {
        if (x >= 0 && x < img.getWidth() && y >= 0 && y < img.getHeight()) {
            img.setRGB(x, y, argb);
        }
    }

    /**
     * Draws a filled circle of the given {@code radius} centered at {@code (cx, cy)}.
     * Pixels outside the image bounds are silently discarded.
     */
    static void drawFilledCircle(BufferedImage img, int cx, int cy, double radius, int color) {
        // The scan box is ceil(radius) each way, and the distance test trims it. Radius 1.7 gives
        // a 3×3 square, and radius 2 gives 13 pixels.
        int r = (int) Math.ceil(radius);
        for (int dy = -r; dy <= r; dy++) {
            for (int dx = -r; dx <= r; dx++) {
                if (Math.sqrt(dx * dx + dy * dy) <= radius) {
                    safePut(img, cx + dx, cy + dy, color);
                }
            }
        }
    }

    /**
     * Draws a soft radial glow centered at {@code (cx, cy)} within {@code maxRadius},
     * blending {@code glowColor} over the existing pixels with a linear falloff.
     */
    static void drawRadialGlow(BufferedImage img, int cx, int cy, int maxRadius, int glowColor) {
        for (int dy = -maxRadius; dy <= maxRadius; dy++) {
            for (int dx = -maxRadius; dx <= maxRadius; dx++) {
                double d = Math.sqrt(dx * dx + dy * dy);
                if (d > maxRadius) continue;
                int px = cx + dx, py = cy + dy;
                if (px < 0 || px >= img.getWidth() || py < 0 || py >= img.getHeight()) continue;
                // Blend weight is half the linear falloff: 0.5 at the centre and 0 at maxRadius.
                // With maxRadius 7, a pixel 3.5 away gets 0.25.
                float falloff = 1.0f - (float)(d / maxRadius);
                int existing = img.getRGB(px, py);
                img.setRGB(px, py, lerpColor(existing, glowColor, falloff * 0.5f));
            }
        }
    }

    /**
     * Linearly interpolates between two ARGB colors by {@code t} (0.0 = {@code c0}, 1.0 = {@code c1}).
     * The result always has full opacity.
     */
    static int lerpColor(int c0, int c1, float t) {
        // t must stay within 0..1, because outside it a channel can leave 0–255 and its bits spill
        // into the neighbouring channel. Channels truncate, so 0x00 to 0xFF at t = 0.5 gives 0x7F.
        float inv = 1.0f - t;
        int r = (int)(((c0 >> 16) & 0xFF) * inv + ((c1 >> 16) & 0xFF) * t);
        int g = (int)(((c0 >> 8)  & 0xFF) * inv + ((c1 >> 8)  & 0xFF) * t);
        int b = (int)((c0 & 0xFF) * inv + (c1 & 0xFF) * t);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * Scales the RGB components of an ARGB color by {@code factor} (0.0 = black, 1.0 = unchanged).
     * Alpha is preserved.
     */
    static int fadeColor(int argb, float factor) {
        // Unlike the other helpers, this keeps the input alpha. A factor above 1 can push a
        // channel past 255 into the next channel's bits.
        int a = (argb >> 24) & 0xFF;
        int r = (int)(((argb >> 16) & 0xFF) * factor);
        int g = (int)(((argb >> 8)  & 0xFF) * factor);
        int b = (int)((argb & 0xFF) * factor);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Blends two ARGB colors by averaging each RGB channel with equal weight (0.5 / 0.5).
     * The result always has full opacity ({@code 0xFF} alpha).
     */
    static int blend(int c1, int c2) {
        // Integer division rounds down, so 0xFF with 0x00 averages to 0x7F.
        int r = (((c1 >> 16) & 0xFF) + ((c2 >> 16) & 0xFF)) / 2;
        int g = (((c1 >> 8) & 0xFF) + ((c2 >> 8) & 0xFF)) / 2;
        int b = ((c1 & 0xFF) + (c2 & 0xFF)) / 2;
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * Returns a darker variant of an ARGB color by subtracting 40 from each RGB channel
     * (clamped at 0). Alpha is set to full opacity.
     */
    static int darken(int color) {
        // The step is a fixed 40 per channel, clamped, so darken and lighten are not inverses near
        // the limits. darken(0xFF202020) is 0xFF000000, and lightening that gives 0xFF282828.
        int r = Math.max(0, ((color >> 16) & 0xFF) - 40);
        int g = Math.max(0, ((color >> 8) & 0xFF) - 40);
        int b = Math.max(0, (color & 0xFF) - 40);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * Returns a lighter variant of an ARGB color by adding 40 to each RGB channel
     * (clamped at 255). Alpha is set to full opacity.
     */
    static int lighten(int color) {
        int r = Math.min(255, ((color >> 16) & 0xFF) + 40);
        int g = Math.min(255, ((color >> 8) & 0xFF) + 40);
        int b = Math.min(255, (color & 0xFF) + 40);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * Writes the given {@link BufferedImage} to an in-memory PNG byte array.
     *
     * @throws RuntimeException wrapping the underlying {@link IOException} if encoding fails
     */
    static byte[] toPng(BufferedImage img) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // ImageIO.write returns false when no writer handles the format. That case becomes an
            // IOException, so both failures surface as the same RuntimeException.
            boolean wrote = ImageIO.write(img, "PNG", baos);
            if (!wrote) throw new IOException("No PNG ImageWriter available — check JRE has javax.imageio support");
            return baos.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException("Failed to encode PNG", e);
        }
    }
}
