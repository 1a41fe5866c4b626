// Stand-in for NeoForge's level render stage events.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.renderer.state.LevelRenderState;
import net.neoforged.bus.api.Event;

import org.joml.Matrix4f;

public abstract class RenderLevelStageEvent extends Event {
    /**
     * Holds two values; NeoForge's event also carries the level renderer.
     */
    public static final class AfterLevel extends RenderLevelStageEvent {
        private final Matrix4f modelViewMatrix;
        private final LevelRenderState levelRenderState;

        public AfterLevel(Matrix4f modelViewMatrix, LevelRenderState levelRenderState) {
            this.modelViewMatrix = modelViewMatrix;
            this.levelRenderState = levelRenderState;
        }

        public Matrix4f getModelViewMatrix() {
            return this.modelViewMatrix;
        }

        public LevelRenderState getLevelRenderState() {
            return this.levelRenderState;
        }
    }
}
