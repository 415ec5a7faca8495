// Stand-in for the host (Minecraft): the client's connection, for registries, features and vanilla packets.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.flag.FeatureFlagSet;

public final class ClientPacketListener {
    public RegistryAccess registryAccess() {
        return RegistryAccess.INSTANCE;
    }

    public FeatureFlagSet enabledFeatures() {
        return FeatureFlagSet.of();
    }

    public void send(Packet<?> packet) {
        System.out.println("[connection] sent " + packet);
    }
}
