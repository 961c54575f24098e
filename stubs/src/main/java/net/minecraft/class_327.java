package net.minecraft;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for Minecraft's TextRenderer: a Java2D font, nine pixels a line. Formatting codes
 * (section sign and a character) are not shown.
 */
public class class_327 {
    public final int field_2000 = 9;
    private static final Graphics2D MEASURE = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

    static Font font(class_2583 style) {
        int kind = (Boolean.TRUE.equals(style.bold()) ? Font.BOLD : 0) | (Boolean.TRUE.equals(style.italic()) ? Font.ITALIC : 0);
        return new Font(Font.SANS_SERIF, kind, 10);
    }

    static String strip(String text) {
        // Drops each section-sign code, where the game applies it, so a bold or colour code
        // changes neither the look nor the width here.
        return text.replaceAll("\u00a7.", "");
    }

    static FontMetrics metrics(class_2583 style) {
        synchronized (MEASURE) {
            return MEASURE.getFontMetrics(font(style));
        }
    }

    public int method_1727(String text) {
        return metrics(class_2583.field_24360).stringWidth(strip(text));
    }

    public int method_27525(class_2561 text) {
        AtomicInteger width = new AtomicInteger();
        text.visit(class_2583.field_24360, (piece, style) -> width.addAndGet(metrics(style).stringWidth(strip(piece))));
        return width.get();
    }
}
