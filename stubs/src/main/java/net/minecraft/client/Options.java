// Stand-in for Minecraft's Options: the client settings that the HUD reads.
package net.minecraft.client;

public final class Options {
    public boolean hideGui;
}
