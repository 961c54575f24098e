package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import org.joml.Matrix3x2fStack;

/**
 * Stand-in for Minecraft's DrawContext: draws fills, text, textures and tooltips into the
 * framebuffer's image with Java2D, through the JOML matrix stack and the scissor stack.
 * Tooltips are drawn last, over the whole frame, as the game defers them.
 */
public class class_332 {
    private final Graphics2D graphics;
    private final class_1060 textures;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    private List<class_2561> tooltip;
    private int tooltipX, tooltipY;

    public class_332(BufferedImage target, class_1060 textures) {
        this.graphics = target.createGraphics();
        this.textures = textures;
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    }

    public Matrix3x2fStack method_51448() {
        return matrices;
    }

    private Graphics2D prepare() {
        graphics.setTransform(new AffineTransform());
        graphics.setClip(scissors.peek());
        graphics.setTransform(new AffineTransform(matrices.m00, matrices.m01, matrices.m10, matrices.m11, matrices.m20, matrices.m21));
        graphics.setComposite(AlphaComposite.SrcOver);
        return graphics;
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        Rectangle rect = new Rectangle(x1, y1, x2 - x1, y2 - y1);
        scissors.push(scissors.isEmpty() ? rect : rect.intersection(scissors.peek()));
    }

    public void method_44380() {
        scissors.pop();
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        Graphics2D g = prepare();
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void method_25296(int x1, int y1, int x2, int y2, int colorTop, int colorBottom) {
        Graphics2D g = prepare();
        g.setPaint(new GradientPaint(0, y1, new Color(colorTop, true), 0, y2, new Color(colorBottom, true)));
        g.fillRect(x1, y1, x2 - x1, y2 - y1);
    }

    public void method_25303(class_327 renderer, String text, int x, int y, int color) {
        method_27535(renderer, class_2561.method_43470(text), x, y, color);
    }

    public void method_25300(class_327 renderer, String text, int centerX, int y, int color) {
        method_27534(renderer, class_2561.method_43470(text), centerX, y, color);
    }

    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        method_27535(renderer, text, centerX - renderer.method_27525(text) / 2, y, color);
    }

    /** Draws with a shadow, one pixel down and right, as the game does. */
    public void method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
        Graphics2D g = prepare();
        int[] at = {x};
        text.visit(class_2583.field_24360, (piece, style) -> {
            String shown = class_327.strip(piece);
            int argb = style.color() != null ? (color & 0xFF000000) | style.color() : color;
            g.setFont(class_327.font(style));
            g.setColor(new Color((argb & 0xFCFCFCFC) >>> 2 | (argb & 0xFF000000), true));
            g.drawString(shown, at[0] + 1, y + 9);
            g.setColor(new Color(argb, true));
            g.drawString(shown, at[0], y + 8);
            at[0] += class_327.metrics(style).stringWidth(shown);
        });
    }

    public void method_25290(RenderPipeline pipeline, class_2960 id, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        method_25302(pipeline, id, x, y, u, v, width, height, width, height, textureWidth, textureHeight);
    }

    public void method_25291(RenderPipeline pipeline, class_2960 id, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight, int color) {
        // The colour is dropped here; the game multiplies the texture by it.
        method_25302(pipeline, id, x, y, u, v, width, height, width, height, textureWidth, textureHeight);
    }

    /** Draws the region (u, v, regionWidth, regionHeight) of a textureWidth x textureHeight texture into the rectangle. */
    public void method_25302(RenderPipeline pipeline, class_2960 id, int x, int y, float u, float v, int width, int height,
                             int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        // The pipeline argument is never read; the game uses it to choose shaders and blending.
        class_1044 texture = textures.method_4619(id);
        // An id with no texture draws nothing here; the game draws its purple-and-black missing
        // texture instead.
        if (texture == null) return;
        BufferedImage image = texture.image();
        double sx = (double) image.getWidth() / textureWidth;
        double sy = (double) image.getHeight() / textureHeight;
        prepare().drawImage(image, x, y, x + width, y + height, (int) (u * sx), (int) (v * sy),
                (int) ((u + regionWidth) * sx), (int) ((v + regionHeight) * sy), null);
    }

    /** The stand-in has no sprite atlas: a sprite is a plain square in the given colour. */
    public void method_52707(RenderPipeline pipeline, class_2960 sprite, int x, int y, int width, int height, int color) {
        method_25294(x, y, x + width, y + height, color);
    }

    public void method_51434(class_327 renderer, List<class_2561> lines, int x, int y) {
        tooltip = List.copyOf(lines);
        tooltipX = x;
        tooltipY = y;
    }

    public void method_51438(class_327 renderer, class_2561 line, int x, int y) {
        method_51434(renderer, List.of(line), x, y);
    }

    /** The stand-in game calls this at the end of a frame. */
    public void drawDeferred(class_327 renderer) {
        if (tooltip == null) return;
        matrices.identity();
        scissors.clear();
        int width = tooltip.stream().mapToInt(renderer::method_27525).max().orElse(0);
        // Placed 12 pixels right of and above the point, with no check against the window's edges;
        // the game moves a tooltip back inside the screen.
        int x = tooltipX + 12, y = tooltipY - 12;
        // A single dark fill, without the game's bordered tooltip frame.
        method_25294(x - 3, y - 3, x + width + 3, y + tooltip.size() * 10 + 1, 0xF0100010);
        for (class_2561 line : tooltip) {
            method_27535(renderer, line, x, y, 0xFFFFFFFF);
            y += 10;
        }
        tooltip = null;
    }
}
