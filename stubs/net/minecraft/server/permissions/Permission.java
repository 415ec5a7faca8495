// Stand-in for the host (Minecraft): a permission, granted from an operator level up.
package net.minecraft.server.permissions;

public record Permission(String name, int level) {
}
