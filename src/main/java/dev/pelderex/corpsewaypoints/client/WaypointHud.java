/*
 * Draws client-side HUD markers for the waypoints held by WaypointPackets: a pulsing diamond at
 * each marker's screen position, and a distance label for the marker nearest the crosshair. The
 * level-render hook records the camera position and sets hasFrame, and the GUI-render hook draws
 * nothing until that has happened. The logout hook and any dimension change reset the shared
 * static state. Each GUI frame projects the current dimension's markers to screen space, picks a
 * focus, eases per-body animation values, then draws all diamonds and finally the label on top.
 */
package dev.pelderex.corpsewaypoints.client;

import dev.pelderex.corpsewaypoints.Waypoint;
import dev.pelderex.corpsewaypoints.WaypointPackets;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

@EventBusSubscriber(modid = "corpse_waypoints", value = Dist.CLIENT)
public final class WaypointHud {
    private static final Matrix4f PROJECTION = new Matrix4f();
    private static final Matrix4f VIEW = new Matrix4f();
    /**
     * Per-body easing state. Entries are created on first draw and dropped once a body is no
     * longer among the projected markers.
     */
    private static final Map<UUID, Animation> ANIMATIONS = new HashMap<>();
    private static Vec3 camera = Vec3.ZERO;
    private static boolean hasFrame;
    private static Identifier dimension;
    private static UUID focused;
    /**
     * Last focused body. Unlike focused, it is kept after the crosshair moves away, so its label
     * fades out as its focus value eases back to zero.
     */
    private static UUID detailBody;
    /**
     * Millisecond time of the last drawn GUI frame, or 0 when none has been drawn since logout; 0
     * makes the next frame use a fixed 1/60 s step.
     */
    private static long previousFrame;

    /**
     * Both values run from 0 to 1: appearance fades a marker in, and focus enlarges it and reveals
     * its label.
     */
    private static final class Animation {
        float appearance;
        float focus;
    }

    /**
     * x and y are GUI pixels, edge marks a marker pinned to the screen border, and distance is in
     * blocks from the player.
     */
    private record Projected(Waypoint marker, float x, float y, boolean edge, double distance) {}

    @SubscribeEvent
    public static void frame(RenderLevelStageEvent.AfterLevel event) {
        VIEW.set(event.getModelViewMatrix());
        camera = event.getLevelRenderState().cameraRenderState.pos;
        hasFrame = true;
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        WaypointPackets.clearClient();
        ANIMATIONS.clear();
        focused = null;
        detailBody = null;
        dimension = null;
        previousFrame = 0L;
        hasFrame = false;
    }

    @SubscribeEvent
    public static void draw(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Skips drawing while the GUI is hidden or while any screen other than chat is open.
        if (!hasFrame || mc.player == null || mc.level == null
                || mc.options.hideGui
                || mc.screen != null && !(mc.screen instanceof ChatScreen)) {
            return;
        }

        Identifier currentDimension = mc.level.dimension().identifier();
        // Markers and animations from the previous dimension must not carry over, so focus and
        // easing restart.
        if (!currentDimension.equals(dimension)) {
            ANIMATIONS.clear();
            focused = null;
            detailBody = null;
            dimension = currentDimension;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        int width = graphics.guiWidth();
        int height = graphics.guiHeight();
        long now = Util.getMillis();
        // Gives seconds since the last frame, capped at 0.1 so that a stall does not snap
        // animations to their targets.
        float delta = previousFrame == 0L
                ? 1.0F / 60.0F
                : Mth.clamp((now - previousFrame) / 1000.0F, 0.0F, 0.1F);
        previousFrame = now;

        List<Projected> markers = project(width, height);
        // Forgets animations of bodies that are no longer projected, so a returning marker fades
        // in again from zero.
        ANIMATIONS.keySet().retainAll(markers.stream()
                .map(entry -> entry.marker.body())
                .collect(Collectors.toSet()));

        // Focus the on-screen marker closest to the crosshair, within 12 pixels
        UUID nextFocus = null;
        // This is a squared radius, so 144 compares directly with squared pixel offsets from the
        // screen center.
        float nearest = 12.0F * 12.0F;
        for (Projected marker : markers) {
            if (marker.edge) {
                continue;
            }
            float dx = marker.x - width / 2.0F;
            float dy = marker.y - height / 2.0F;
            float distance = dx * dx + dy * dy;
            if (distance < nearest) {
                nearest = distance;
                nextFocus = marker.marker.body();
            }
        }
        focused = nextFocus;
        if (focused != null) {
            detailBody = focused;
        }

        // Markers come sorted nearest first, so farther diamonds are drawn later and overlap
        // nearer ones.
        for (Projected marker : markers) {
            UUID body = marker.marker.body();
            Animation animation = ANIMATIONS.computeIfAbsent(body, ignored -> new Animation());
            animation.appearance = approach(animation.appearance, 1.0F, delta, 11.0F);
            animation.focus = approach(animation.focus, body.equals(focused) ? 1.0F : 0.0F, delta, 15.0F);
            drawDiamond(graphics, marker, animation, now);
        }

        for (Projected marker : markers) {
            if (marker.marker.body().equals(detailBody) && !marker.edge) {
                // The loop above has just created an entry for every projected body, so this
                // lookup finds one.
                float amount = ANIMATIONS.get(detailBody).focus;
                if (amount > 0.03F) {
                    drawDetails(graphics, marker, amount);
                }
            }
        }
    }

    private static List<Projected> project(int width, int height) {
        Minecraft mc = Minecraft.getInstance();
        ArrayList<Projected> result = new ArrayList<>();

        for (Waypoint marker : WaypointPackets.clientMarkers()) {
            if (!marker.dimension().equals(dimension)) {
                continue;
            }

            // Aims 1.25 blocks above the bottom center of the waypoint's block.
            Vec3 target = Vec3.atBottomCenterOf(marker.position()).add(0.0, 1.25, 0.0);
            Vec3 delta = target.subtract(camera);
            Vec3 projected = mc.gameRenderer.projectPointToScreen(target);
            // A non-positive dot product with the camera's forward vector means the point is level
            // with or behind the camera.
            boolean behind = delta.dot(new Vec3(mc.gameRenderer.getMainCamera().forwardVector())) <= 0.0;

            // Points behind the camera project mirrored, so flip them back
            float x = (float) projected.x * (behind ? -1 : 1);
            float y = (float) -projected.y * (behind ? -1 : 1);
            // x and y are treated as running from -1 to 1 across the screen, as the pixel mapping
            // below shows. Beyond 0.94 horizontally or 0.86 vertically, or behind the camera, a
            // marker counts as off-screen.
            boolean edge = behind || Math.abs(x) > 0.94F || Math.abs(y) > 0.86F;
            if (edge) {
                // A point projecting onto the center gives no direction to push along, so it is
                // sent to the right edge.
                if (Math.abs(x) + Math.abs(y) < 0.01F) {
                    x = 1.0F;
                }
                // Push off-screen markers onto the border of the visible area
                float extent = Math.max(Math.abs(x) / 0.94F, Math.abs(y) / 0.86F);
                // Dividing by the larger ratio puts the farther axis exactly on the border: x 1.88
                // and y 0.43 give extent max(2.0, 0.5) = 2.0, so the marker lands at 0.94, 0.215.
                x /= extent;
                y /= extent;
            }

            // Keeps markers 8 pixels from the sides, 12 from the top and 48 from the bottom. For
            // example, x 0.94 on a 480-wide GUI gives 1.94 * 240 = 465.6.
            float sx = Mth.clamp((x + 1.0F) * width / 2.0F, 8.0F, width - 8);
            float sy = Mth.clamp((y + 1.0F) * height / 2.0F, 12.0F, height - 48);
            double distance = mc.player.position().distanceTo(Vec3.atCenterOf(marker.position()));
            result.add(new Projected(marker, sx, sy, edge, distance));
        }

        // Nearest first; at equal distance, the higher death number comes first.
        result.sort(Comparator.comparingDouble(Projected::distance)
                .thenComparing(Comparator.comparingLong((Projected entry) -> entry.marker.deathNumber())
                        .reversed()));
        return result;
    }

    private static void drawDiamond(GuiGraphics graphics, Projected marker, Animation animation, long now) {
        // Runs a 2.2-second cycle, offset by the low 8 bits of the body's hash so that markers do
        // not pulse in unison.
        float phase = (now % 2200L) / 2200.0F * (float) (Math.PI * 2.0)
                + ((marker.marker.body().hashCode() & 255) / 255.0F) * (float) (Math.PI * 2.0);
        float pulse = (Mth.sin(phase) + 1.0F) * 0.5F;
        // Edge markers keep a steady, dimmer opacity; on-screen ones pulse between 0.78 and 0.93
        // of their appearance.
        float opacity = animation.appearance * (marker.edge ? 0.55F : 0.78F + pulse * 0.15F);
        // Grows from 0.7 to 1.0 while appearing. A focused marker at peak pulse reaches 1.0 * (1 +
        // 0.07 + 0.30) = 1.37.
        float scale = (0.70F + animation.appearance * 0.30F)
                * (1.0F + pulse * 0.07F + animation.focus * 0.30F);

        var pose = graphics.pose();
        pose.pushMatrix();
        pose.translate(marker.x, marker.y);
        pose.scale(scale, scale);

        // A dark radius-4 outline behind a light radius-3 outline forms a two-tone ring.
        diamond(graphics, 4, color(0x081117, opacity * 0.90F));
        diamond(graphics, 3, color(animation.focus > 0.5F ? 0xDBFFF2 : 0x85C8BB, opacity));
        if (animation.focus > 0.04F) {
            // Focus adds a faint radius-6 halo and lights the center pixel.
            diamond(graphics, 6, color(0x88C8BC, animation.focus * opacity * (0.22F + pulse * 0.18F)));
            graphics.fill(0, 0, 1, 1, color(0xE2FFF6, animation.focus * opacity));
        }

        pose.popMatrix();
    }

    private static void drawDetails(GuiGraphics graphics, Projected marker, float amount) {
        Font font = Minecraft.getInstance().font;
        // 1534 blocks shows as "1.5 km"; 742.4 shows as "742 m".
        String distance = marker.distance >= 1000.0
                ? String.format(Locale.ROOT, "%.1f km", marker.distance / 1000.0)
                : Math.round(marker.distance) + " m";
        String text = "Death #" + marker.marker.deathNumber() + "  \u00B7  " + distance;
        // Adds 6 pixels of padding on each side of the text.
        int halfWidth = (font.width(text) + 12) / 2;
        float x = Mth.clamp(marker.x, halfWidth + 4, graphics.guiWidth() - halfWidth - 4);
        // Sits 13 pixels below the marker, plus up to 5 more while fading in, so the label slides
        // up as focus grows.
        float y = Mth.clamp(marker.y + 13.0F + (1.0F - amount) * 5.0F, 4.0F, graphics.guiHeight() - 18);

        var pose = graphics.pose();
        pose.pushMatrix();
        pose.translate(x, y);
        float scale = 0.93F + 0.07F * amount;
        pose.scale(scale, scale);

        // Draws a 15-pixel-high panel with a faint underline on its last row.
        graphics.fill(-halfWidth, 0, halfWidth + 1, 15, color(0x101A20, amount * 0.88F));
        graphics.fill(-halfWidth + 3, 14, halfWidth - 2, 15, color(0x76B7AA, amount * 0.45F));
        graphics.drawString(font, text, -font.width(text) / 2, 4, color(0xE7F5EF, amount));
        pose.popMatrix();
    }

    /**
     * Draws only the outline: each row y gets the pixels at -x and x, where x = radius - |y|, and
     * a single pixel where x is 0. Radius 3 gives 1+2+2+2+2+2+1 = 12 pixels.
     */
    private static void diamond(GuiGraphics graphics, int radius, int color) {
        for (int y = -radius; y <= radius; y++) {
            int x = radius - Math.abs(y);
            graphics.fill(-x, y, -x + 1, y + 1, color);
            if (x > 0) {
                graphics.fill(x, y, x + 1, y + 1, color);
            }
        }
    }

    /**
     * Frame-rate-independent exponential easing. At 1/60 s and speed 11, the step is 1 - e^-0.183
     * ≈ 0.17 of the remaining gap.
     */
    private static float approach(float value, float target, float delta, float speed) {
        return Mth.lerp((float) (1.0 - Math.exp(-delta * speed)), value, target);
    }

    /**
     * Puts the alpha into the top byte, so rgb must fit in 24 bits. Alpha 0.5 rounds 127.5 to 128,
     * giving 0x80.
     */
    private static int color(int rgb, float alpha) {
        return Mth.clamp(Math.round(alpha * 255.0F), 0, 255) << 24 | rgb;
    }
}
