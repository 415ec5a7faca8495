// Stand-in for the host (Minecraft): the world's settings, of which the mod reads the feature flags.
package net.minecraft.server;

import net.minecraft.world.flag.FeatureFlagSet;

public class WorldData {
    public FeatureFlagSet enabledFeatures() {
        return FeatureFlagSet.of();
    }
}
