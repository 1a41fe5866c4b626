// Stand-in for Minecraft's client: what the HUD reads, and the game's frame and logout.
package net.minecraft.client;

import java.awt.image.BufferedImage;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.state.LevelRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class Minecraft {
    /** The GUI size: a 1920 x 1080 window at GUI scale 4. */
    public static final int WIDTH = 480;
    public static final int HEIGHT = 270;
    private static final Minecraft INSTANCE = new Minecraft();
    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final Font font = new Font();
    public Entity player;
    public Level level;
    public Screen screen;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** One frame: the level is drawn, then the GUI over it, into a new image. */
    public BufferedImage renderFrame() {
        Camera camera = this.gameRenderer.getMainCamera();
        LevelRenderState state = new LevelRenderState();
        state.cameraRenderState.pos = camera.position();
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent.AfterLevel(camera.view(), state));
        GuiGraphics graphics = new GuiGraphics(WIDTH, HEIGHT);
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        return graphics.image();
    }

    public void disconnect() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        this.player = null;
        this.level = null;
    }
}
