// Stand-in for the host (Minecraft): what a player is permitted.
package net.minecraft.server.permissions;

public interface PermissionSet {
    boolean hasPermission(Permission permission);
}
