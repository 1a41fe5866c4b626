// Stand-in for NeoForge's ServerStoppedEvent: posted once a server has stopped and saved.
package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

public final class ServerStoppedEvent extends Event {
}
