package net.valreren.elitemobs.client;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.valreren.elitemobs.EliteTier;

/**
 * Shared chrome for the menus: the ember palette, the animated panels,
 * drawing helpers, and a per-frame input + animation clock. Drawing goes
 * through {@link Gfx}.
 */
abstract class InfernalScreen extends Screen {

    // parchment / ember palette
    static final int TEXT = 0xFFE8DCC8;
    static final int SOFT = 0xFFCFC4B2;
    static final int MUTED = 0xFF9A8F80;
    static final int GOLD = 0xFFFFC857;
    static final int CRIMSON = 0xFFC0392B;

    static final String[] ROMAN = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};

    /**
     * Time the screen opened, in nanoseconds; drives all motion on the page.
     */
    private final long openedAt = System.nanoTime();
    /**
     * Remembers each key's state from the previous call to pressed; a key is absent until first
     * polled.
     */
    private final Map<Integer, Boolean> keyWasDown = new HashMap<>();
    private boolean clicked;

    /**
     * Cursor position for the current frame.
     */
    int mx, my;

    /**
     * Set for the single frame right after a click, the hook every click target
     * tests instead of having its own listener.
     */
    boolean click;

    /**
     * Elapsed seconds, updated at the start of every frame.
     */
    float time;

    InfernalScreen(final String titleKey) {
        super(Component.translatable(titleKey));
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        Gfx.begin(graphics);
        time = (System.nanoTime() - openedAt) / 1_000_000_000f;
        mx = mouseX;
        my = mouseY;
        // A click from mouseClicked is latched into click for this one frame, then cleared, so it
        // fires exactly once.
        click = clicked;
        clicked = false;
        frame();
    }

    @Override
    public boolean mouseClicked(final MouseButtonEvent event, final boolean doubleClick) {
        if (event.button() == Gfx.MOUSE_LEFT) {
            clicked = true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Draws one frame.
     */
    abstract void frame();

    /**
     * True only on the frame the key goes down, so holding one cannot chain-fire
     * an action while the screen is open.
     */
    boolean pressed(final int key) {
        final boolean down = Gfx.keyDown(key);
        final Boolean was = keyWasDown.put(key, down);
        // The first poll of a key reports false even if it is already held, so a key still down
        // from opening the screen does not fire.
        return down && was != null && !was;
    }

    /**
     * Whether the cursor sits inside a rectangle.
     */
    boolean hit(final int x, final int y, final int w, final int h) {
        // Half-open bounds: the right and bottom edges are outside, so adjacent rectangles never
        // both hit.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Parchment-edged panel with smoldering-ember rim, burning corner gems and title.
     */
    void panel(final int x, final int y, final int w, final int h, final String titleKey, final String subtitleKey, final int dividerX) {
        panel(x, y, w, h, titleKey, Gfx.tr(subtitleKey), MUTED, dividerX);
    }

    void panel(final int x, final int y, final int w, final int h, final String titleKey, final String sub, final int subColor, final int dividerX) {
        // dark scrim, glowing ember rim, parchment body
        Gfx.fill(x - 4, y - 4, x + w + 4, y + h + 4, 0x55000000);
        Gfx.fill(x - 1, y - 1, x + w + 1, y + h + 1, 0xFF3A0D0D);
        Gfx.gradient(x, y, x + w, y + h, 0xFA1C0A0B, 0xFA070304);
        // embers rising from the hearth at the bottom
        Gfx.gradient(x, y + h - 70, x + w, y + h, 0x00A01808, 0x3AA01808);
        embers(x, y, w, h);
        // inner rim catching the light
        outline(x + 2, y + 2, w - 4, h - 4, 0xFF6B4E1B);
        // corner gems
        for (int i = 0; i < 4; i++) {
            final int ox = (i & 1) == 0 ? x + 1 : x + w - 4;
            final int oy = i < 2 ? y + 1 : y + h - 4;
            Gfx.fill(ox, oy, ox + 3, oy + 3, GOLD);
        }
        // title and right-aligned subtitle
        final String title = Gfx.tr(titleKey);
        Gfx.textScaled(title, x + 12, y + 9, 1.5f, GOLD);
        // squeeze the subtitle to the width it has left rather than have it run off
        // the panel edge
        final int room = w - 32 - (int) (Gfx.width(title) * 1.5f);
        final int subWidth = Gfx.width(sub);
        if (subWidth <= room) {
            Gfx.text(sub, x + w - 12 - subWidth, y + 14, subColor, false);
        } else {
            // Never shrinks below 0.6, so a very long subtitle may still overflow rather than
            // become unreadable.
            final float scale = Math.max(0.6f, (float) room / subWidth);
            // The y offset moves smaller text down to keep it centred on the 8-pixel line; at
            // scale 0.6 that is 1.6 pixels.
            Gfx.textScaled(sub, x + w - 12 - subWidth * scale, y + 14 + (1f - scale) * 4f, scale, subColor);
        }
        // living rule
        final int ruleY = y + 28;
        for (int i = 0; i < w - 20; i += 4) {
            final float wave = 0.5f + 0.5f * (float) Math.sin(i * 0.05f - time * 2f);
            // Alpha ranges 70 to 220 as the wave moves from 0 to 1, and the sine phase makes the
            // pulse travel along the rule.
            final int alpha = 70 + (int) (150f * wave);
            Gfx.fill(x + 10 + i, ruleY, x + 14 + i, ruleY + 1, (alpha << 24) | 0xC0392B);
        }
        if (dividerX > 0) {
            Gfx.fill(x + dividerX, y + 34, x + dividerX + 1, y + h - 10, 0x554A1512);
        }
    }

    /**
     * Deterministic sparks rising from the bottom of the panel.
     */
    private void embers(final int x, final int y, final int w, final int h) {
        for (int i = 0; i < 34; i++) {
            final float seed = i * 12.9898f;
            // Hash-style sine fraction gives each spark a fixed pseudo-random x in [0, 1) from its
            // index, so the pattern is the same on every frame and every open.
            final float fx = frac((float) Math.sin(seed) * 43758.5453f);
            final float speed = 9f + 14f * frac((float) Math.sin(seed * 1.7f) * 9631.13f);
            // Modulo the panel height wraps each spark back to the bottom; fx times 600 staggers
            // their starting heights.
            final float travel = (time * speed + fx * 600f) % h;
            final float rise = travel / h;
            final int ex = x + 4 + (int) (fx * (w - 8) + Math.sin(time * 0.8f + i) * 4);
            final int ey = y + h - 3 - (int) travel;
            // Fades quadratically with height, fully visible at the bottom and gone near the top;
            // the alpha > 6 check skips near-invisible fills.
            final int alpha = (int) (190f * (1f - rise) * (1f - rise));
            if (alpha > 6) {
                final int size = i % 5 == 0 ? 2 : 1;
                Gfx.fill(ex, ey, ex + size, ey + size, (alpha << 24) | ((i % 3 == 0) ? 0xFFB347 : 0xFF5A1F));
            }
        }
    }

    void outline(final int x, final int y, final int w, final int h, final int argb) {
        Gfx.fill(x, y, x + w, y + 1, argb);
        Gfx.fill(x, y + h - 1, x + w, y + h, argb);
        Gfx.fill(x, y, x + 1, y + h, argb);
        Gfx.fill(x + w - 1, y, x + w, y + h, argb);
    }

    /**
     * Draws a section heading and returns the y below it.
     */
    int heading(final String key, final int x, final int y) {
        Gfx.textScaled(Gfx.tr(key), x, y, 1.4f, GOLD);
        return y + 17;
    }

    void centered(final String s, final int cx, final int y, final int argb) {
        Gfx.text(s, cx - Gfx.width(s) / 2, y, argb, false);
    }

    /**
     * label: value pair that wraps the value under the label when both do not fit
     * on one line.
     *
     * @return the y below it
     */
    int stat(final String key, final String value, final int x, final int y, final int w) {
        final String label = Gfx.tr(key);
        Gfx.text(label, x, y, MUTED, false);
        final int end;
        // Label and value need 6 pixels between them; otherwise the value drops to the next line,
        // and the row height grows from 12 to 22.
        if (Gfx.width(label) + Gfx.width(value) + 6 > w) {
            Gfx.text(value, x + w - Gfx.width(value), y + 10, TEXT, false);
            end = y + 22;
        } else {
            Gfx.text(value, x + w - Gfx.width(value), y, TEXT, false);
            end = y + 12;
        }
        Gfx.fill(x, end - 3, x + w, end - 2, 0x18FFFFFF);
        return end;
    }

    void bar(final int x, final int y, final int w, final int h, final float fraction, final int argb) {
        Gfx.fill(x, y, x + w, y + h, 0xFF1A0808);
        // Fraction is clamped to 0..1, so bad input cannot draw outside the track.
        final int filled = (int) (w * Math.max(0f, Math.min(1f, fraction)));
        Gfx.gradient(x, y, x + filled, y + h, argb, shade(argb, 0.6f));
    }

    /**
     * Glowing relic button; returns true on the frame it is clicked.
     */
    boolean button(final int x, final int y, final int w, final int h, final String label, final boolean enabled, final int argb) {
        final boolean hover = enabled && hit(x, y, w, h);
        if (enabled) {
            // Hover forces full glow; otherwise it breathes between 0.65 and 0.85.
            final float glow = hover ? 1f : 0.75f + 0.1f * (float) Math.sin(time * 3f);
            Gfx.gradient(x, y, x + w, y + h, 0xCC000000 | (shade(argb, 0.55f * glow) & 0xFFFFFF), 0xCC000000 | (shade(argb, 0.25f) & 0xFFFFFF));
            outline(x, y, w, h, hover ? 0xFFFFFFFF : argb);
        } else {
            Gfx.fill(x, y, x + w, y + h, 0x66100808);
            outline(x, y, w, h, 0xFF4A3A30);
        }
        Gfx.text(label, x + (w - Gfx.width(label)) / 2, y + (h - 8) / 2, enabled ? (hover ? 0xFFFFFFFF : TEXT) : 0xFF6F665B, enabled);
        // Disabled buttons never report hover, so they can never return true.
        return hover && click;
    }

    /**
     * Pulsing glow ellipse at the feet of a mob model.
     */
    void pedestal(final int cx, final int y, final int radius, final int argb) {
        final float pulse = 0.7f + 0.3f * (float) Math.sin(time * 2.5f);
        for (int dy = -4; dy <= 4; dy++) {
            // Row half-width follows an ellipse with vertical radius 5, so at dy = ±4 it is 0.6 of
            // radius.
            final int half = (int) (radius * Math.sqrt(1.0 - (dy * dy) / 25.0));
            final int alpha = (int) ((dy == -4 || dy == 4 ? 150 : 70) * pulse);
            Gfx.fill(cx - half, y + dy, cx + half, y + dy + 1, (argb & 0xFFFFFF) | (alpha << 24));
        }
        final int inner = radius * 2 / 3;
        Gfx.fill(cx - inner, y, cx + inner, y + 1, (argb & 0xFFFFFF) | ((int) (120 * pulse) << 24));
    }

    /**
     * Proportional T1 to T4 distribution strip, each segment in its own tier colour.
     */
    void tierBar(final int[] weights, final int x, final int y, final int w) {
        final EliteTier[] tiers = EliteTier.values();
        int total = 0;
        // Only the first four weights and tiers are read; weights needs at least four entries and
        // EliteTier at least four values.
        for (int i = 0; i < 4; i++) {
            total += weights[i];
        }
        int bx = x;
        for (int i = 0; i < 4 && total > 0; i++) {
            // The last segment takes whatever width is left so rounding never leaves a gap; for
            // example, weights 1,1,1 with w 100 give 33, 33, 33, then 1.
            final int seg = i == 3 ? x + w - bx : Math.round((float) (w * weights[i]) / total);
            if (seg <= 0) {
                continue;
            }
            final int c = color(tiers[i].getColor());
            Gfx.gradient(bx, y, bx + seg, y + 9, c, shade(c, 0.55f));
            bx += seg;
        }
        outline(x - 1, y - 1, w + 2, 11, 0xFF2A0A0A);
    }

    /**
     * Opaque tier colour, lifted toward white when it is too dark to read on the
     * dark panel.
     */
    static int color(final ChatFormatting format) {
        final int c = Gfx.rgb(format);
        final int r = (c >> 16) & 0xFF;
        final int g = (c >> 8) & 0xFF;
        final int b = c & 0xFF;
        // Integer weights 0.3, 0.6 and 0.1 keep the result within 0-255.
        final int lum = (r * 3 + g * 6 + b) / 10; // perceived luminance, 0-255
        if (lum >= 110) {
            return 0xFF000000 | (c & 0xFFFFFF);
        }
        // The lift blends toward white by at least 25%, more for darker colours; pure black, lum
        // 0, lifts by about 68%.
        final float lift = 0.25f + (110 - lum) / 255f;
        return 0xFF000000 | (int) (r + (255 - r) * lift) << 16
                | (int) (g + (255 - g) * lift) << 8
                | (int) (b + (255 - b) * lift);
    }

    static int shade(final int argb, final float factor) {
        // Factors above 1 brighten, capped at 255; alpha is kept as it was.
        final int r = Math.min(255, (int) (((argb >> 16) & 0xFF) * factor));
        final int g = Math.min(255, (int) (((argb >> 8) & 0xFF) * factor));
        final int b = Math.min(255, (int) ((argb & 0xFF) * factor));
        return (argb & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    static float frac(final float v) {
        // Uses floor, so negative input also gives a value in [0, 1).
        return v - (float) Math.floor(v);
    }

    /**
     * Renders a multiplier the way the stats use it ("x1.4") rather than as a bare number.
     */
    static String mult(final double v) {
        return "x" + number(v);
    }

    /**
     * Tidy decimal formatting, without trailing zeros.
     */
    static String number(final double v) {
        final String s = String.format(Locale.ROOT, "%.2f", v);
        // Strips trailing zeros only after a decimal point: 1.40 gives 1.4, 2.00 gives 2, and a
        // non-finite value such as NaN is returned as formatted.
        return s.contains(".") ? s.replaceAll("0+$", "").replaceAll("\\.$", "") : s;
    }
}
