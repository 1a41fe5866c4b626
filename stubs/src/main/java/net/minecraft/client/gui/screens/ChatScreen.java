// Stand-in for Minecraft's ChatScreen: the chat input, which leaves the HUD visible.
package net.minecraft.client.gui.screens;

public final class ChatScreen extends Screen {
}
