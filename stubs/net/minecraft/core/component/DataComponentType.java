// Stand-in for the host (Minecraft): the id of one kind of item component.
package net.minecraft.core.component;

import net.minecraft.resources.Identifier;

public record DataComponentType<T>(Identifier id) {
}
