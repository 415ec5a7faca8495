// Stand-in for the host (Minecraft): the server's player, who gets chat messages, drops items and has an ender chest.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.util.Prediction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Player {
    /** Where chat lines go; the start may redirect it. */
    public static Consumer<String> chat = s -> System.out.println(s); // System.out read at each line, so a redirect catches it

    private final PlayerEnderChestContainer enderChest = new PlayerEnderChestContainer();
    /** Every stack dropped at the player, in order. */
    public final List<ItemStack> dropped = new ArrayList<>();

    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public PlayerEnderChestContainer getEnderChestInventory() {
        return enderChest;
    }

    public void drop(ItemStack stack, boolean thrower, Prediction prediction) {
        if (stack.isEmpty()) return;
        dropped.add(stack.copy());
        chat.accept("dropped " + stack);
    }

    /** `overlay` would show it above the hotbar; here both kinds are printed alike. */
    public void sendSystemMessage(Component message, boolean overlay) {
        chat.accept("[message] " + message.getString());
    }
}
