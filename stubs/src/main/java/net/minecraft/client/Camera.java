// Stand-in for Minecraft's Camera: where the client looks from and which way it is turned.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector3fc;

public final class Camera {
    private final Vector3f forward = new Vector3f(0.0F, 0.0F, 1.0F);
    private Vec3 position = Vec3.ZERO;

    public Vec3 position() {
        return this.position;
    }

    public void setPosition(Vec3 position) {
        this.position = position;
    }

    /** Degrees as the game counts them: yaw 0 faces +z and grows toward -x, pitch grows downward. */
    public void setRotation(float yRot, float xRot) {
        double yaw = Math.toRadians(yRot);
        double pitch = Math.toRadians(xRot);
        this.forward.set(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Vector3fc forwardVector() {
        return this.forward;
    }

    /** The turn alone: positions are taken relative to the camera before this applies. */
    public Matrix4f view() {
        return new Matrix4f().lookAlong(this.forward.x, this.forward.y, this.forward.z, 0.0F, 1.0F, 0.0F);
    }
}
