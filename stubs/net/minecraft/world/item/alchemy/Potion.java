// Stand-in for the host (Minecraft): a potion kind, named by its id's path (e.g. "healing").
package net.minecraft.world.item.alchemy;

public class Potion {
    private final String name;

    public Potion(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }
}
