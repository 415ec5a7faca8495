// Stand-in for the host (Minecraft): the client, holding its player, level, screen and connection.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;

import org.jspecify.annotations.Nullable;

/**
 * Plain holder of client state that the start sets directly, with no game loop or rendering.
 */
public final class Minecraft {
    private static @Nullable Minecraft instance;

    public @Nullable LocalPlayer player;
    public @Nullable ClientLevel level;
    public final Options options = new Options();
    public final Font font = new Font();
    public final MouseHandler mouseHandler = new MouseHandler();
    public final Gui gui = new Gui(this);
    /** Set by the start while joined; singleplayerServer or currentServer says where to. */
    public @Nullable ClientPacketListener connection;
    public @Nullable IntegratedServer singleplayerServer;
    public @Nullable ServerData currentServer;
    /** Whether Shift is held, set by the start. */
    public boolean shiftDown;
    private final Window window = new Window();
    private final SoundManager soundManager = new SoundManager();

    private Minecraft() {}

    /**
     * This creates the client on the first call; the real game builds it once at startup.
     */
    public static Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public @Nullable ClientPacketListener getConnection() {
        return connection;
    }

    public @Nullable IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public @Nullable ServerData getCurrentServer() {
        return currentServer;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public boolean hasShiftDown() {
        return shiftDown;
    }
}
