// Stand-in for Minecraft's GameRenderer: the camera and the projection of world points to screen.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class GameRenderer {
    private final Camera mainCamera = new Camera();

    public Camera getMainCamera() {
        return this.mainCamera;
    }

    /**
     * Normalized screen coordinates, x and y in -1..1 on screen with y up. The perspective divide
     * by a negative depth mirrors a point behind the camera.
     */
    public Vec3 projectPointToScreen(Vec3 point) {
        Vec3 relative = point.subtract(this.mainCamera.position());
        Matrix4f matrix = new Matrix4f()
                .perspective((float) Math.toRadians(70.0), (float) Minecraft.WIDTH / Minecraft.HEIGHT, 0.05F, 1000.0F)
                .mul(this.mainCamera.view());
        return new Vec3(matrix.transformProject(new Vector3f((float) relative.x, (float) relative.y, (float) relative.z)));
    }
}
