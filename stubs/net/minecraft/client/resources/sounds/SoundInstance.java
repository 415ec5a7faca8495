// Stand-in for the host (Minecraft): a sound to play; nothing reads it.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
