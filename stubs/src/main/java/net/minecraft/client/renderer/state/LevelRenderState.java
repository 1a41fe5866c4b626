// Stand-in for Minecraft's LevelRenderState: what a frame of the level was drawn from.
package net.minecraft.client.renderer.state;

public final class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
}
