/*
 * Registers with LoopTickerService on the server when added to the world and unregisters on
 * removal; the service then calls accelerate, which pushes induction power and ticks the faced
 * block. The rate is stored as a base rate independent of speed cards, so adding or removing cards
 * rescales it. Upgrades and base rate are saved in NBT, and upgrades drop with the part.
 */
package com.example.ae2lightoptimizer.part;

import appeng.api.networking.GridFlags;
import appeng.api.parts.IPartItem;
import appeng.api.upgrades.IUpgradeInventory;
import appeng.api.upgrades.UpgradeInventories;
import appeng.core.definitions.AEItems;
import appeng.menu.MenuOpener;
import appeng.menu.locator.MenuLocators;
import appeng.parts.AEBasePart;

import com.example.ae2lightoptimizer.api.LoopTickerHost;
import com.example.ae2lightoptimizer.integration.LoopTickerPower;
import com.example.ae2lightoptimizer.integration.LoopTickerService;
import com.example.ae2lightoptimizer.integration.LoopTickerTarget;
import com.example.ae2lightoptimizer.menu.LoopTickerMenu;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * The cable-bus form of the loop ticker: ticks the block its side faces, with the same rate rules
 * as the block (4 per speed-card doubling, up to 4 cards).
 */
public final class LoopTickerPart extends AEBasePart implements LoopTickerHost {
    public static final int MAX_CARDS = 4;
    private static final int BASE_CAP = 4;

    private final IUpgradeInventory upgrades;
    private final LoopTickerPower induction = new LoopTickerPower();
    /** The chosen rate divided by the card multiplier; zero or less means the maximum. */
    private double selectedBaseRate;

    public LoopTickerPart(IPartItem<?> partItem) {
        super(partItem);
        // Needs a channel and draws no idle power; accelerate does nothing while the node is
        // inactive.
        getMainNode().setFlags(GridFlags.REQUIRE_CHANNEL).setIdlePowerUsage(0.0D);
        // One slot more than MAX_CARDS, for the induction card.
        this.upgrades = UpgradeInventories.forMachine(partItem.asItem(), MAX_CARDS + 1, this::saveChanges);
    }

    @Override
    public void addToWorld() {
        super.addToWorld();
        if (!isClientSide()) {
            LoopTickerService.register(this);
        }
    }

    @Override
    public void removeFromWorld() {
        // Unregistration is unconditional, also on the client where registration never ran.
        LoopTickerService.unregister(this);
        super.removeFromWorld();
    }

    /** Marks the host block entity for saving. */
    private void saveChanges() {
        if (getBlockEntity() != null) {
            getBlockEntity().setChanged();
        }
    }

    @Override
    public IUpgradeInventory getUpgrades() {
        return upgrades;
    }

    public int cardMultiplier() {
        // Cards beyond MAX_CARDS are ignored: no cards gives 1, two give 4, four or more give 16.
        return 1 << Math.min(MAX_CARDS, upgrades.getInstalledUpgrades(AEItems.SPEED_CARD));
    }

    @Override
    public void saveRate() {
        saveChanges();
    }

    @Override
    public int maxRate() {
        // With a base cap of 4 the maximum runs from 4 with no cards to 64 with four.
        return BASE_CAP * cardMultiplier();
    }

    @Override
    public int rate() {
        if (selectedBaseRate <= 0.0D) {
            return maxRate();
        }
        // Example: base rate 1.5 with two cards gives round(6.0) = 6, and with one card round(3.0)
        // = 3; the result is always clamped into 1..maxRate.
        return Math.max(1, Math.min(maxRate(), (int) Math.round(selectedBaseRate * cardMultiplier())));
    }

    @Override
    public void setRate(int value) {
        // Example: value 10 with two cards (max 16) stores 10 / 4 = 2.5; values below 1 become 1
        // and values above the maximum are cut to it.
        selectedBaseRate = (double) Math.max(1, Math.min(value, maxRate())) / cardMultiplier();
        saveChanges();
    }

    @Override
    public boolean onUseWithoutItem(Player player, Vec3 pos) {
        if (!isClientSide()) {
            MenuOpener.open(LoopTickerMenu.PART_TYPE.get(), player, MenuLocators.forPart(this));
        }
        return true;
    }

    @Override
    public void addAdditionalDrops(List<ItemStack> drops, boolean wrenched) {
        super.addAdditionalDrops(drops, wrenched);
        for (ItemStack stack : upgrades) {
            // Copies are added, so later inventory changes do not alter the drops.
            drops.add(stack.copy());
        }
    }

    @Override
    public void writeToNBT(CompoundTag data, HolderLookup.Provider registries) {
        super.writeToNBT(data, registries);
        data.putDouble("ae2lfBaseRate", selectedBaseRate);
        upgrades.writeToNBT(data, "upgrades", registries);
    }

    @Override
    public void readFromNBT(CompoundTag data, HolderLookup.Provider registries) {
        super.readFromNBT(data, registries);
        upgrades.readFromNBT(data, "upgrades", registries);
        // A tag without this key reads as 0, which rate treats as the maximum.
        selectedBaseRate = data.getDouble("ae2lfBaseRate");
    }

    /** Once per server tick, from LoopTickerService: power first, then the extra ticks. */
    public void accelerate() {
        Direction side = getSide();
        // A client level, no side, a missing or removed host, or an inactive node skips both power
        // and ticks for this call.
        if (!(getLevel() instanceof ServerLevel server) || side == null || getBlockEntity() == null
                || getBlockEntity().isRemoved() || !getMainNode().isActive()) {
            return;
        }
        BlockPos origin = getBlockEntity().getBlockPos();
        induction.push(server, origin, side, getMainNode().getGrid(), LoopTickerPower.installed(upgrades));
        LoopTickerTarget.accelerate(this, server, origin.relative(side), rate());
    }
}
