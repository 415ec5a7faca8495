// Stand-in for the host (Minecraft): the keys a kind of loot context must have.
package net.minecraft.util.context;

import java.util.Set;

public class ContextKeySet {
    private final Set<ContextKey<?>> required;

    public ContextKeySet(Set<ContextKey<?>> required) {
        this.required = Set.copyOf(required);
    }

    public Set<ContextKey<?>> required() {
        return required;
    }
}
