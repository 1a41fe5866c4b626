// Stand-in for Minecraft's GuiGraphics: paints fills and text, under its pose, into an image.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import org.joml.Matrix3x2fStack;

public final class GuiGraphics {
    private final BufferedImage image;
    private final Graphics2D graphics;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public GuiGraphics(int width, int height) {
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        this.graphics = this.image.createGraphics();
    }

    public int guiWidth() {
        return this.image.getWidth();
    }

    public int guiHeight() {
        return this.image.getHeight();
    }

    public Matrix3x2fStack pose() {
        return this.pose;
    }

    /** The color is ARGB; its alpha blends it over what is already painted. */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        paint(color).fillRect(x1, y1, x2 - x1, y2 - y1);
    }

    /** y is the top of the text, as in the game; AWT draws from the baseline. */
    public void drawString(Font font, String text, int x, int y, int color) {
        Graphics2D painter = paint(color);
        painter.setFont(font.awt);
        painter.drawString(text, x, y + painter.getFontMetrics().getAscent());
    }

    public BufferedImage image() {
        return this.image;
    }

    private Graphics2D paint(int color) {
        // JOML keeps the columns (m00, m01), (m10, m11) and the translation (m20, m21), in the order
        // that AWT's constructor takes them.
        this.graphics.setTransform(new AffineTransform(this.pose.m00(), this.pose.m01(), this.pose.m10(),
                this.pose.m11(), this.pose.m20(), this.pose.m21()));
        this.graphics.setColor(new Color(color, true));
        return this.graphics;
    }
}
