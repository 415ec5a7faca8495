// Stand-in for the host (Fabric API): the client's join and disconnect events.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;

/**
 * Lacks the INIT event that Fabric API's class has.
 */
public final class ClientPlayConnectionEvents {
    public static final Event<Join> JOIN = Event.create();
    public static final Event<Disconnect> DISCONNECT = Event.create();

    private ClientPlayConnectionEvents() {}

    public interface Join {
        void onPlayReady(ClientPacketListener handler, PacketSender sender, Minecraft client);
    }

    public interface Disconnect {
        void onPlayDisconnect(ClientPacketListener handler, Minecraft client);
    }
}
