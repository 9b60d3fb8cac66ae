// Stand-in for Data Energistics' Trinity core component blocks (package guessed): each adds one kind to the Trinity Data Core.
package com.fish_dan_.data_energistics.common.block.trinity;

import com.fish_dan_.data_energistics.common.trinity.core.TrinityCoreComponent;
import com.fish_dan_.data_energistics.common.trinity.core.TrinityCoreKind;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class TrinityCoreBlock extends Block implements TrinityCoreComponent, EntityBlock {
    private final TrinityCoreKind kind;
    private final Supplier<? extends BlockEntityType<?>> blockEntity;

    public TrinityCoreBlock(TrinityCoreKind kind, Supplier<? extends BlockEntityType<?>> blockEntity) {
        super(Properties.of());
        this.kind = kind;
        this.blockEntity = blockEntity;
    }

    @Override
    public boolean contributesToKind(TrinityCoreKind kind) {
        return this.kind == kind;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return blockEntity == null ? null : blockEntity.get().create(pos, state);
    }
}
