// Stand-in for the host (Minecraft): a sound's id; nothing plays it.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) {
}
