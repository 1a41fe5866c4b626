// Stand-in for NeoForge's RegisterPayloadHandlersEvent: posted on the mod bus to register payloads.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class RegisterPayloadHandlersEvent extends Event {
    /** Client and server run the same build here, so the version always matches. */
    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar();
    }
}
