// Stand-in for the host (Minecraft): the client's level, for its registries and game time.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
}
