// Stand-in for Data Energistics' TrinityInformationExchangeDepotBlockEntity: a compartment that one Trinity Data Core hosts.
package com.fish_dan_.data_energistics.common.blockentity.trinity;

import com.fish_dan_.data_energistics.common.registry.DataBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class TrinityInformationExchangeDepotBlockEntity extends BlockEntity {
    public static final String TYPE = "information_exchange";
    private BlockEntity host;

    public TrinityInformationExchangeDepotBlockEntity(BlockPos pos, BlockState state) {
        super(DataBlocks.DEPOT_BE.get(), pos, state);
    }

    public BlockEntity compartmentHost() {
        return host;
    }

    public String compartmentType() {
        return TYPE;
    }

    public void setCompartmentHost(BlockEntity host) {
        this.host = host;
        setChanged();
    }
}
