// Stand-in for the host (Minecraft): plays sounds, which nothing here hears.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public final class SoundManager {
    public void play(SoundInstance sound) {
    }
}
