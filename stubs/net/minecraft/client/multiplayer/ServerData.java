// Stand-in for the host (Minecraft): the remote server the client joined, by address.
package net.minecraft.client.multiplayer;

public final class ServerData {
    public final String ip;

    public ServerData(String ip) {
        this.ip = ip;
    }
}
