/*
 * Wraps one PoseStack so HUD code can fill rectangles and draw text through it; both draw calls
 * use that stack's current transform, while screen size is fetched from the client on every call.
 */
package dev.pelderex.corpsewaypoints.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;

/**
 * Small drawing helper around a {@link PoseStack} for HUD rendering.
 */
final class HudGraphics {
    /**
     * Only the reference is stored, so pushes made through pose() shift later draws.
     */
    private final PoseStack stack;

    HudGraphics(PoseStack stack) {
        this.stack = stack;
    }

    int guiWidth() {
        return Minecraft.m_91087_().m_91268_().m_85445_();
    }

    int guiHeight() {
        return Minecraft.m_91087_().m_91268_().m_85446_();
    }

    PoseStack pose() {
        return this.stack;
    }

    void fill(int x1, int y1, int x2, int y2, int color) {
        // Corners pass through unchanged, in the pose's coordinates.
        GuiComponent.m_93172_(this.stack, x1, y1, x2, y2, color);
    }

    void drawString(Font font, String text, int x, int y, int color) {
        font.m_92750_(this.stack, text, x, y, color);
    }
}
