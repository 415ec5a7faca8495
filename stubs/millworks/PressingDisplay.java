// Pretend mod for the start: the display of a pressing recipe, a kind the host does not know.
package millworks;

import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;

/** Names no station: the press is named by the plugin. */
public record PressingDisplay(SlotDisplay input, SlotDisplay result, int duration) implements RecipeDisplay {
    public static final RecipeDisplay.Type<PressingDisplay> TYPE = RecipeDisplay.Type.register(Millworks.PRESSING);

    @Override
    public SlotDisplay craftingStation() {
        return SlotDisplay.Empty.INSTANCE;
    }

    @Override
    public RecipeDisplay.Type<PressingDisplay> type() {
        return TYPE;
    }
}
