/*
 * Looks up the optional appflux induction card once at setup and, if that item exists, registers
 * it as an upgrade allowed once on both the loop ticker block and part. The static checks all
 * report false while the card is absent, so setup has to run before they mean anything. Each
 * instance pushes energy from an AE grid into the block in front of the ticker through its own
 * transfer helper.
 */
package com.example.ae2lightoptimizer.integration;

import appeng.api.config.Actionable;
import appeng.api.config.PowerMultiplier;
import appeng.api.config.PowerUnit;
import appeng.api.networking.IGrid;
import appeng.api.networking.energy.IEnergyService;
import appeng.api.upgrades.IUpgradeInventory;
import appeng.api.upgrades.Upgrades;

import com.example.ae2lightoptimizer.block.ModBlocks;
import com.example.ae2lightoptimizer.item.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

public final class LoopTickerPower {

    /**
     * Items.AIR marks the card as not registered.
     */
    private static Item inductionCard = Items.AIR;
    private final LoopTickerEnergyTransfer transfer = new LoopTickerEnergyTransfer();

    public static void setup() {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("appflux", "induction_card");
        // getOptional is empty when no item has that id, for example when appflux is not loaded,
        // which leaves AIR.
        inductionCard = BuiltInRegistries.ITEM.getOptional(id).orElse(Items.AIR);
        if (cardAvailable()) {
            Upgrades.add(inductionCard, ModBlocks.LOOP_TICKER.get(), 1);
            Upgrades.add(inductionCard, ModItems.LOOP_TICKER_PART.get(), 1);
        }
    }

    public static boolean cardAvailable() { return inductionCard != Items.AIR; }

    public static boolean isCard(ItemStack stack) {
        return cardAvailable() && stack.is(inductionCard);
    }

    public static boolean installed(IUpgradeInventory inventory) {
        return cardAvailable() && inventory.isInstalled(inductionCard);
    }

    public void push(ServerLevel level, BlockPos origin, Direction facing, IGrid network, boolean enabled) {
        if (!enabled || network == null || facing == null) return;
        BlockPos target = origin.relative(facing);
        // Skipping unloaded targets keeps the capability lookup away from unloaded chunks.
        if (!level.isLoaded(target)) return;
        // The neighbour is asked on its side that faces back at the ticker.
        IEnergyStorage receiver = level.getCapability(Capabilities.EnergyStorage.BLOCK, target, facing.getOpposite());
        if (receiver == null) return;
        IEnergyService energy = network.getEnergyService();
        // The helper gets the server tick, the AE cost of one FE, and callbacks to draw AE from
        // the grid (simulated or real), to inject AE back into it, and to offer FE to the
        // neighbour.
        transfer.push(
                level.getServer().getTickCount(),
                PowerUnit.FE.convertTo(PowerUnit.AE, 1.0),
                (amount, simulate) -> energy.extractAEPower(
                        amount,
                        simulate ? Actionable.SIMULATE : Actionable.MODULATE,
                        PowerMultiplier.ONE),
                amount -> energy.injectPower(amount, Actionable.MODULATE),
                (amount, simulate) -> receiver.receiveEnergy(amount, simulate));
    }
}
