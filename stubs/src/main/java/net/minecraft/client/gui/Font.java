// Stand-in for Minecraft's Font: a small AWT font that measures text as GuiGraphics paints it.
package net.minecraft.client.gui;

import java.awt.font.FontRenderContext;

public final class Font {
    /** No antialiasing and whole-pixel advances, as the graphics that paint the text use. */
    private static final FontRenderContext CONTEXT = new FontRenderContext(null, false, false);
    final java.awt.Font awt = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);

    public int width(String text) {
        return (int) Math.ceil(this.awt.getStringBounds(text, CONTEXT).getWidth());
    }
}
