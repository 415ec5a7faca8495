// Stand-in for the host (Minecraft): a status effect on a player, named with its duration.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final String name;
    private final int duration;

    /** `duration` in ticks. */
    public MobEffectInstance(String name, int duration) {
        this.name = name;
        this.duration = duration;
    }

    @Override
    public String toString() {
        int seconds = duration / 20;
        return name + " " + seconds / 60 + ":" + String.format("%02d", seconds % 60);
    }
}
