// Stand-in for AE2's PartItem: the item of a cable bus part.
package appeng.items.parts;

import appeng.api.parts.IPart;
import appeng.api.parts.IPartItem;
import java.util.function.Function;
import net.minecraft.world.item.Item;

public class PartItem<T extends IPart> extends Item implements IPartItem<T> {
    /**
     * The part class and factory are ignored here, unlike AE2, whose PartItem keeps the factory to
     * create the part it places.
     */
    public PartItem(Item.Properties properties, Class<T> partClass, Function<IPartItem<T>, T> factory) {
        super(properties);
    }
}
