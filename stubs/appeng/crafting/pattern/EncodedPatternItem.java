// Stand-in for AE2's EncodedPatternItem: an encoded pattern item; its decoder turns a stack into pattern details.
package appeng.crafting.pattern;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.AEItemKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class EncodedPatternItem<T extends IPatternDetails> extends Item {
    @FunctionalInterface
    public interface Decoder<T extends IPatternDetails> {
        @Nullable
        T decode(AEItemKey what, Level level);
    }

    private final Decoder<T> decoder;

    public EncodedPatternItem(Properties properties, Decoder<T> decoder) {
        super(properties);
        this.decoder = decoder;
    }

    /** Null when the stack holds no valid encoding. */
    @Nullable
    public T decode(ItemStack stack, Level level) {
        AEItemKey what = AEItemKey.of(stack);
        if (what == null) {
            return null;
        }
        try {
            return decoder.decode(what, level);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
