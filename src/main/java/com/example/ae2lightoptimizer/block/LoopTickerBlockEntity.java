/*
 * Block entity for a grid machine that needs a channel and, while its node is active on the
 * server, pushes power through a LoopTickerPower helper and then speeds up the block it faces. The
 * rate is stored as a base value per card multiplier, so adding or removing speed cards rescales
 * it automatically. The cap is four times a power of two set by the card count. The entity
 * registers with LoopTickerService when loaded on the server and unregisters on removal.
 * accelerate performs one round of work.
 */
package com.example.ae2lightoptimizer.block;

import appeng.api.networking.GridFlags;
import appeng.api.upgrades.IUpgradeInventory;
import appeng.api.upgrades.IUpgradeableObject;
import appeng.api.upgrades.UpgradeInventories;
import appeng.blockentity.grid.AENetworkedBlockEntity;
import appeng.core.definitions.AEItems;

import com.example.ae2lightoptimizer.api.LoopTickerHost;
import com.example.ae2lightoptimizer.integration.LoopTickerPower;
import com.example.ae2lightoptimizer.integration.LoopTickerService;
import com.example.ae2lightoptimizer.integration.LoopTickerTarget;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class LoopTickerBlockEntity extends AENetworkedBlockEntity
    implements IUpgradeableObject, LoopTickerHost {

  /**
   * Cards beyond this count add no speed because cardMultiplier clamps to it; the upgrade
   * inventory is given one slot more.
   */
  public static final int MAX_CARDS = 4;
  private static final int BASE_CAP = 4;

  private final IUpgradeInventory upgrades;
  private final LoopTickerPower induction = new LoopTickerPower();
  /**
   * Requested rate divided by the card multiplier at the time it was set; zero or less means run
   * at the current maximum.
   */
  private double selectedBaseRate;

  public LoopTickerBlockEntity(
      final BlockPos pos, final BlockState blockState) {
    super(ModBlockEntities.LOOP_TICKER.get(), pos, blockState);
    // The node draws nothing while idle, and it needs a channel to count as active, which
    // accelerate checks.
    this.getMainNode().setFlags(GridFlags.REQUIRE_CHANNEL).setIdlePowerUsage(0.0D);
    this.upgrades = UpgradeInventories.forMachine(
        ModBlocks.LOOP_TICKER.get(), MAX_CARDS + 1, this::onUpgradesChanged);
  }

  /**
   * Card changes are saved, and on the server the capabilities at this position are invalidated so
   * cached lookups see the new card set.
   */
  private void onUpgradesChanged() {
    this.saveChanges();
    if (this.level instanceof ServerLevel) {
      this.level.invalidateCapabilities(this.getBlockPos());
    }
  }

  @Override
  public void onLoad() {
    super.onLoad();
    // Registration happens only on the server, while setRemoved unregisters on either side.
    if (this.level != null && !this.level.isClientSide()) {
      LoopTickerService.register(this);
    }
  }

  @Override
  public void setRemoved() {
    LoopTickerService.unregister(this);
    super.setRemoved();
  }

  @Override
  public IUpgradeInventory getUpgrades() {
    return this.upgrades;
  }

  @Override
  public void addAdditionalDrops(
      final Level level, final BlockPos pos, final List<ItemStack> drops) {
    super.addAdditionalDrops(level, pos, drops);
    for (final ItemStack stack : this.upgrades) {
      if (!stack.isEmpty()) {
        drops.add(stack.copy());
      }
    }
  }

  @Override
  public void clearContent() {
    super.clearContent();
    this.upgrades.clear();
  }

  /**
   * Doubles with each speed card up to MAX_CARDS: no cards gives 1, two give 4, and four or more
   * give 16.
   */
  public int cardMultiplier() {
    return 1 << Math.min(MAX_CARDS, this.upgrades.getInstalledUpgrades(AEItems.SPEED_CARD));
  }

  @Override
  public void saveRate() {
    this.saveChanges();
  }

  @Override
  public int maxRate() {
    // Ranges from 4 with no cards to 64 with four or more.
    return BASE_CAP * this.cardMultiplier();
  }

  @Override
  public int rate() {
    if (this.selectedBaseRate <= 0.0D) {
      return this.maxRate();
    }
    // Scales the stored base by the current cards and clamps it to 1..maxRate; for example, base
    // 3.0 with two cards (multiplier 4) gives 12, and adding a third card gives 24 out of a cap of
    // 32.
    return Math.max(
        1,
        Math.min(
            this.maxRate(),
            (int) Math.round(this.selectedBaseRate * this.cardMultiplier())));
  }

  @Override
  public void setRate(final int value) {
    // Clamps before dividing, so a request of 100 with no cards stores a base of 4.0.
    this.selectedBaseRate = (double) Math.max(1, Math.min(value, this.maxRate()))
        / this.cardMultiplier();
    this.saveChanges();
  }

  @Override
  public void saveAdditional(
      final CompoundTag tag, final HolderLookup.Provider registries) {
    super.saveAdditional(tag, registries);
    tag.putDouble("ae2lfBaseRate", this.selectedBaseRate);
    this.upgrades.writeToNBT(tag, "upgrades", registries);
  }

  @Override
  public void loadTag(
      final CompoundTag tag, final HolderLookup.Provider registries) {
    super.loadTag(tag, registries);
    // Upgrades are read before the rate so the old integer key is divided by the saved card count;
    // with neither key present getInt yields 0, and rate falls back to maxRate.
    this.upgrades.readFromNBT(tag, "upgrades", registries);
    this.selectedBaseRate = tag.contains("ae2lfBaseRate")
        ? tag.getDouble("ae2lfBaseRate")
        : (double) tag.getInt("ae2lfRate") / this.cardMultiplier();
  }

  public Direction facing() {
    final BlockState state = this.getBlockState();
    // Falls back to north for states without a FACING property.
    return state.hasProperty(BlockStateProperties.FACING)
        ? state.getValue(BlockStateProperties.FACING)
        : Direction.NORTH;
  }

  public void accelerate() {
    // Does nothing on the client or while the grid node is inactive.
    if (!(this.level instanceof ServerLevel server) || !this.getMainNode().isActive()) {
      return;
    }
    final Direction face = this.facing();
    // Power is pushed before the target is accelerated, using this grid and the installed
    // upgrades.
    this.induction.push(
        server, this.getBlockPos(), face, this.getMainNode().getGrid(),
        LoopTickerPower.installed(this.upgrades));
    final BlockPos target = this.getBlockPos().relative(face);
    LoopTickerTarget.accelerate(this, server, target, this.rate());
  }
}
