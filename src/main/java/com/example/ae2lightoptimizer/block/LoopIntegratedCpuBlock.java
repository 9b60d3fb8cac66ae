/*
 * Defines a crafting-unit block whose unit type reports no storage and no accelerator threads, so
 * capacity comes from the block entity's cells instead. Using the block opens, on the server,
 * either the standard crafting CPU status menu or the mod's cell menu, and crafting-unit upgrades
 * are refused.
 */
package com.example.ae2lightoptimizer.block;

import appeng.block.crafting.AbstractCraftingUnitBlock;
import appeng.block.crafting.ICraftingUnitType;
import appeng.menu.MenuOpener;
import appeng.menu.locator.MenuHostLocator;
import appeng.menu.locator.MenuLocators;
import appeng.menu.me.crafting.CraftingCPUMenu;

import com.example.ae2lightoptimizer.item.ModItems;
import com.example.ae2lightoptimizer.menu.LoopIntegratedCpuMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class LoopIntegratedCpuBlock extends AbstractCraftingUnitBlock<LoopIntegratedCpuBlockEntity> {
    /**
     * Only unit type; the block entity supplies storage through its own getStorageBytes override.
     */
    private enum UnitType implements ICraftingUnitType {
        INTEGRATED;

        @Override
        public long getStorageBytes() {
            return 0L;
        }

        @Override
        public int getAcceleratorThreads() {
            return 0;
        }

        @Override
        public Item getItemFromType() {
            return ModItems.LOOP_INTEGRATED_CPU.get();
        }
    }

    public LoopIntegratedCpuBlock(BlockBehaviour.Properties properties) {
        super(properties, UnitType.INTEGRATED);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        if (level.getBlockEntity(pos) instanceof LoopIntegratedCpuBlockEntity cpu) {
            if (!level.isClientSide()) {
                MenuHostLocator locator = MenuLocators.forBlockEntity(cpu);
                // The status menu opens only when sneaking and the CPU is both formed and active;
                // any other use, including sneaking on an unformed CPU, opens the cell menu.
                if (player.isShiftKeyDown() && cpu.isFormed() && cpu.isActive()) {
                    MenuOpener.open(CraftingCPUMenu.TYPE, player, locator);
                } else {
                    MenuOpener.open(LoopIntegratedCpuMenu.TYPE.get(), player, locator);
                }
            }
            // Returned on client and server alike once the entity matches, so the use is consumed
            // on both sides; any other entity falls through with PASS.
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    /**
     * Upgrading is always refused here, and removing an upgrade below always fails.
     */
    @Override
    public boolean upgrade(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        return false;
    }

    @Override
    public InteractionResult removeUpgrade(Level level, Player player, BlockPos pos, BlockState state) {
        return InteractionResult.FAIL;
    }
}
