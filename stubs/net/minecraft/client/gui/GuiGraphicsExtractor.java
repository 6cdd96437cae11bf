// Stand-in for Minecraft's GuiGraphicsExtractor: paints a screen's frame with Java2D into an image.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class GuiGraphicsExtractor {
    private static final java.awt.Font GLYPHS = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 9);

    private final Graphics2D g;
    private final AffineTransform base;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final Deque<Shape> scissors = new ArrayDeque<>();

    public GuiGraphicsExtractor(BufferedImage image, int scale) {
        g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(GLYPHS);
        g.setClip(0, 0, image.getWidth(), image.getHeight());
        base = AffineTransform.getScaleInstance(scale, scale);
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    /** Sets Java2D's transform to the window scale times the current pose. */
    private void transform() {
        AffineTransform t = new AffineTransform(base);
        t.concatenate(new AffineTransform(pose.m00(), pose.m01(), pose.m10(), pose.m11(), pose.m20(), pose.m21()));
        g.setTransform(t);
    }

    private static Rectangle2D rect(float x0, float y0, float x1, float y1) {
        return new Rectangle2D.Float(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0));
    }

    public void fill(int x0, int y0, int x1, int y1, int argb) {
        transform();
        g.setPaint(new Color(argb, true));
        g.fill(rect(x0, y0, x1, y1));
    }

    public void fillGradient(int x0, int y0, int x1, int y1, int top, int bottom) {
        transform();
        g.setPaint(new GradientPaint(0, y0, new Color(top, true), 0, y1, new Color(bottom, true)));
        g.fill(rect(x0, y0, x1, y1));
    }

    public void text(Font font, String s, int x, int y, int argb, boolean shadow) {
        if (argb >>> 24 == 0) return;
        transform();
        if (shadow) glyphs(font, s, x + 1, y + 1, argb & 0xFF000000 | (argb & 0xFCFCFC) >> 2);
        glyphs(font, s, x, y, argb);
    }

    public void text(Font font, FormattedCharSequence s, int x, int y, int argb, boolean shadow) {
        text(font, s.text(), x, y, argb, shadow);
    }

    /** The machine's font, stretched to the Font's width, baseline 7 below the top. */
    private void glyphs(Font font, String s, int x, int y, int argb) {
        // Text is drawn with a system sans-serif font stretched to the stub Font's widths, not
        // with Minecraft's own glyphs.
        double natural = GLYPHS.getStringBounds(s, g.getFontRenderContext()).getWidth();
        if (natural <= 0) return;
        AffineTransform t = g.getTransform();
        g.translate(x, y + 7);
        g.scale(font.width(s) / natural, 1);
        g.setPaint(new Color(argb, true));
        g.drawString(s, 0, 0);
        g.setTransform(t);
    }

    /** An item is a plain 16x16 placeholder box. */
    public void item(ItemStack stack, int x, int y) {
        // Any non-empty stack is a grey box inset one unit, where Minecraft draws the item's
        // model; an empty stack draws nothing.
        if (!stack.isEmpty()) box(x + 1, y + 1, x + 15, y + 15, 0xFF373737, 0xFF8B8B8B);
    }

    /** An entity is a plain box of its bounding size (unless invisible), feet at the area's centre plus the translation; a head item is a box of 0.625 on top. */
    public void entity(EntityRenderState state, float scale, Vector3f translation, Quaternionf rotation,
            Quaternionf cameraRotation, int x0, int y0, int x1, int y1) {
        // Both rotations and the x and z of the translation are ignored; a box of the bounding
        // size stands in for the model Minecraft renders.
        float w = state.boundingBoxWidth * scale;
        float top = (y0 + y1) / 2f + translation.y * scale - state.boundingBoxHeight * scale;
        float cx = (x0 + x1) / 2f;
        enableScissor(x0, y0, x1, y1);
        if (!state.isInvisible) box(cx - w / 2, top, cx + w / 2, top + state.boundingBoxHeight * scale, 0xFFD0D0D0, 0xFF707070);
        float head = 0.625f * scale;
        if (!state.headItem.isEmpty()) box(cx - head / 2, top, cx + head / 2, top + head, 0xFF373737, 0xFF8B8B8B);
        disableScissor();
    }

    private void box(float x0, float y0, float x1, float y1, int edge, int inside) {
        transform();
        g.setPaint(new Color(edge, true));
        g.fill(rect(x0, y0, x1, y1));
        g.setPaint(new Color(inside, true));
        g.fill(rect(x0 + 1, y0 + 1, x1 - 1, y1 - 1));
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
        transform();
        Shape area = g.getTransform().createTransformedShape(rect(x0, y0, x1, y1));
        g.setTransform(new AffineTransform());
        scissors.push(g.getClip());
        g.clip(area);
    }

    public void disableScissor() {
        g.setTransform(new AffineTransform());
        g.setClip(scissors.pop());
    }
}
