// Stand-in for AE2's AECraftingPattern: an encoded crafting-table pattern; the result is stored in the pattern stack's data under "out".
package appeng.crafting.pattern;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class AECraftingPattern implements IPatternDetails {
    private final AEItemKey definition;
    private final ItemStack output;

    public AECraftingPattern(AEItemKey definition, Level level) {
        this.definition = definition;
        // The result is read as stored in the stack's data in this stub, unlike AE2, which gets it
        // by looking up the crafting recipe for the encoded inputs.
        CompoundTag data = definition.toStack(1).getCustomData();
        ItemStack out = data == null || !data.contains("out") ? ItemStack.EMPTY
                : ItemStack.parseOptional(level.registryAccess(), data.getCompound("out"));
        if (out.isEmpty()) {
            throw new IllegalArgumentException("Encoded crafting pattern has no result");
        }
        this.output = out;
    }

    @Override
    public AEItemKey getDefinition() {
        return definition;
    }

    @Override
    public GenericStack getPrimaryOutput() {
        return new GenericStack(AEItemKey.of(output), output.getCount());
    }
}
