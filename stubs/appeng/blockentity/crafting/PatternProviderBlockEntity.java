// Stand-in for AE2's PatternProviderBlockEntity: a networked block holding a pattern provider's logic (pattern slots, pushes to neighbouring crafting machines, a return inventory exposed as its item handler).
package appeng.blockentity.crafting;

import appeng.blockentity.grid.AENetworkedBlockEntity;
import appeng.helpers.patternprovider.PatternProviderLogic;
import appeng.helpers.patternprovider.PatternProviderLogicHost;
import appeng.menu.locator.MenuHostLocator;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * AE2's pattern provider passes each main node state change on to its logic; this stub does not
 * override onMainNodeStateChanged, so the logic is never told.
 */
public class PatternProviderBlockEntity extends AENetworkedBlockEntity implements PatternProviderLogicHost {
    private final PatternProviderLogic logic = new PatternProviderLogic(this, 9);

    public PatternProviderBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        super(type, pos, blockState);
    }

    @Override
    public PatternProviderLogic getLogic() {
        return logic;
    }

    /** The stand-in has no pattern provider screen. */
    @Override
    public void openMenu(Player player, MenuHostLocator locator) {
    }

    @Override
    public void addAdditionalDrops(Level level, BlockPos pos, List<ItemStack> drops) {
        super.addAdditionalDrops(level, pos, drops);
        for (var inventory : List.of(logic.getPatternInv(), logic.getReturnInv())) {
            for (ItemStack stack : inventory) {
                if (!stack.isEmpty()) {
                    drops.add(stack.copy());
                }
            }
        }
    }

    @Override
    public void saveAdditional(CompoundTag data, HolderLookup.Provider registries) {
        super.saveAdditional(data, registries);
        logic.writeToNBT(data, registries);
    }

    @Override
    public void loadTag(CompoundTag data, HolderLookup.Provider registries) {
        super.loadTag(data, registries);
        logic.readFromNBT(data, registries);
    }
}
