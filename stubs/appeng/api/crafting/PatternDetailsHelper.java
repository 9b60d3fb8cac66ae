// Stand-in for AE2's PatternDetailsHelper: decodes an encoded pattern stack through its pattern item.
package appeng.api.crafting;

import appeng.crafting.pattern.EncodedPatternItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public final class PatternDetailsHelper {
    private PatternDetailsHelper() {
    }

    /** The pattern the stack encodes, or null when it is no (valid) encoded pattern. */
    @Nullable
    public static IPatternDetails decodePattern(ItemStack stack, Level level) {
        return !stack.isEmpty() && stack.getItem() instanceof EncodedPatternItem<?> item ? item.decode(stack, level) : null;
    }
}
