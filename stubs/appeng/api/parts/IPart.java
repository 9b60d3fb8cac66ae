// Stand-in for AE2's IPart: a part mounted on a side of a part host.
package appeng.api.parts;

import org.jetbrains.annotations.Nullable;

public interface IPart {
    void setPartHostInfo(@Nullable net.minecraft.core.Direction side, IPartHost host,
            net.minecraft.world.level.block.entity.BlockEntity blockEntity);
}
