// Stand-in for AE2's ControllerBlockEntity: a networked block that stores up to 8000 AE for its grid and makes it a controlled grid.
package appeng.blockentity.networking;

import appeng.api.config.Actionable;
import appeng.api.networking.GridFlags;
import appeng.api.networking.energy.IAEPowerStorage;
import appeng.blockentity.grid.AENetworkedBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * AE2's controller also sets its block's state (offline, online or conflicted) from its grid; this
 * stub never changes its block state.
 */
public class ControllerBlockEntity extends AENetworkedBlockEntity implements IAEPowerStorage {
    private static final double MAX_POWER = 8000;
    private double storedPower;

    public ControllerBlockEntity(BlockEntityType<?> blockEntityType, BlockPos pos, BlockState blockState) {
        super(blockEntityType, pos, blockState);
        getMainNode().setFlags(GridFlags.DENSE_CAPACITY).setIdlePowerUsage(3);
    }

    @Override
    public double injectAEPower(double amt, Actionable mode) {
        double accepted = Math.min(amt, MAX_POWER - storedPower);
        if (mode == Actionable.MODULATE) {
            storedPower += accepted;
            saveChanges();
        }
        return amt - accepted;
    }

    @Override
    public double extractAEPower(double amt, Actionable mode) {
        double taken = Math.min(amt, storedPower);
        if (mode == Actionable.MODULATE) {
            storedPower -= taken;
            saveChanges();
        }
        return taken;
    }

    @Override
    public double getAECurrentPower() {
        return storedPower;
    }

    @Override
    public double getAEMaxPower() {
        return MAX_POWER;
    }

    @Override
    public void loadTag(CompoundTag data, HolderLookup.Provider registries) {
        super.loadTag(data, registries);
        storedPower = data.getDouble("internalCurrentPower");
    }

    @Override
    public void saveAdditional(CompoundTag data, HolderLookup.Provider registries) {
        super.saveAdditional(data, registries);
        data.putDouble("internalCurrentPower", storedPower);
    }
}
