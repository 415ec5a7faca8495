// Stand-in for the host (Minecraft): the client's connection, for registries, features and vanilla packets.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.flag.FeatureFlagSet;

public final class ClientPacketListener {
    /** Vanilla packets sent, oldest first. */
    public final List<Object> sent = new ArrayList<>();

    public RegistryAccess registryAccess() {
        return RegistryAccess.INSTANCE;
    }

    public FeatureFlagSet enabledFeatures() {
        return FeatureFlagSet.of();
    }

    public void send(Packet<?> packet) {
        sent.add(packet);
        System.out.println("[connection] sent " + packet);
    }
}
