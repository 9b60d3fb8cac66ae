/*
 * Holds a sparse, growing pattern store and shows it to AE2 in two views. The pattern provider
 * logic and its screens see a 36-slot window that starts at windowRow, while crafting and the
 * pattern access terminal see every stored pattern. patternSources scans this node's grid for the
 * encoded patterns of other pattern providers, and rip moves one of them into the first empty slot
 * here. Patterns and upgrade cards are written to the block's tag and dropped when the block
 * breaks.
 */
package com.example.ae2lightoptimizer.block;

import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.inventories.InternalInventory;
import appeng.api.networking.GridFlags;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.upgrades.IUpgradeInventory;
import appeng.api.upgrades.IUpgradeableObject;
import appeng.api.upgrades.UpgradeInventories;
import appeng.blockentity.grid.AENetworkedBlockEntity;
import appeng.crafting.pattern.EncodedPatternItem;
import appeng.helpers.patternprovider.PatternProviderLogic;
import appeng.helpers.patternprovider.PatternProviderLogicHost;
import appeng.menu.MenuOpener;
import appeng.menu.locator.MenuHostLocator;

import com.example.ae2lightoptimizer.crafting.RipperPatternLayout;
import com.example.ae2lightoptimizer.menu.CraftingRipperMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The crafting ripper: a pattern provider whose patterns sit in a sparse, growing inventory. It
 * can rip the encoded patterns out of the other pattern providers of its network into itself.
 * Screens see four rows of that inventory at a time.
 */
public final class CraftingRipperBlockEntity extends AENetworkedBlockEntity
    implements PatternProviderLogicHost, IUpgradeableObject {

  /**
   * 36 slots: one segment of four nine-slot rows, which is one screen page.
   */
  public static final int VISIBLE_SLOTS = RipperPatternLayout.SEGMENT_SLOTS;
  public static final int UPGRADE_SLOTS = 4;

  /**
   * Built with isPattern and saveChanges; this is the whole store, and the window and the logic
   * each see only part of it.
   */
  private final RipperPatternInventory patterns =
      new RipperPatternInventory(CraftingRipperBlockEntity::isPattern, this::saveChanges);
  private final IUpgradeInventory upgrades;
  private final Window window = new Window();
  /**
   * The logic is built with 0 as its second argument and reads patterns through the overridden
   * getPatternInv, which returns the window, so anything that uses that inventory follows
   * windowRow.
   */
  private final PatternProviderLogic logic = new PatternProviderLogic(this, 0) {
    @Override
    public InternalInventory getPatternInv() {
      return window;
    }

    @Override
    public List<IPatternDetails> getAvailablePatterns() {
      // Every stored pattern is offered, not only the rows a screen shows.
      final List<IPatternDetails> out = new ArrayList<>();
      // Decoding needs a level, so no pattern is offered before one is set.
      if (level != null) {
        for (final ItemStack stack : patterns.nonEmptyStacks()) {
          final IPatternDetails details = PatternDetailsHelper.decodePattern(stack, level);
          // A stack that fails to decode is skipped; it does not empty the whole list.
          if (details != null) {
            out.add(details);
          }
        }
      }
      return out;
    }
  };
  /** The first row the window shows. */
  private int windowRow;

  public CraftingRipperBlockEntity(final BlockPos pos, final BlockState state) {
    super(ModBlockEntities.CRAFTING_RIPPER.get(), pos, state);
    // The node needs a channel to work and draws 1.0 AE per tick while idle.
    this.getMainNode().setFlags(GridFlags.REQUIRE_CHANNEL).setIdlePowerUsage(1.0D);
    // Four card slots for this machine; any change marks the entity for saving.
    this.upgrades = UpgradeInventories.forMachine(
        ModBlocks.CRAFTING_RIPPER.get(), UPGRADE_SLOTS, this::saveChanges);
  }

  public static boolean isPattern(final ItemStack stack) {
    return stack.getItem() instanceof EncodedPatternItem<?>;
  }

  @Override
  public PatternProviderLogic getLogic() {
    return this.logic;
  }

  /** AE2's pattern access terminal sees the whole sparse inventory, not the window. */
  @Override
  public InternalInventory getTerminalPatternInventory() {
    return this.patterns;
  }

  @Override
  public IUpgradeInventory getUpgrades() {
    return this.upgrades;
  }

  @Override
  public void openMenu(final Player player, final MenuHostLocator locator) {
    MenuOpener.open(CraftingRipperMenu.TYPE.get(), player, locator);
  }

  /** Rows the sparse inventory spans now. */
  public int patternRows() {
    // Rounded up to whole rows: 108 slots give 12 rows.
    return RipperPatternLayout.rows(this.patterns.size());
  }

  public int windowRow() {
    return this.windowRow;
  }

  /** Moves the window; rows past the last page are clamped. */
  public void setWindowRow(final int row) {
    // The last start row that still shows a full page. With 12 rows it is 8, so setWindowRow(20)
    // gives 8 and setWindowRow(-3) gives 0; with four rows or fewer it is 0.
    final int last = Math.max(0, this.patternRows() - RipperPatternLayout.SEGMENT_ROWS);
    this.windowRow = Math.max(0, Math.min(last, row));
  }

  public boolean networkAvailable() {
    return this.getMainNode().isActive();
  }

  /**
   * The encoded patterns of the other pattern providers on this ripper's network, with the
   * inventory and slot each sits in.
   */
  public List<Source> patternSources() {
    final List<Source> sources = new ArrayList<>();
    final IGrid grid = this.getMainNode().getGrid();
    // Without a grid or an active node the list is empty, so nothing can be ripped while the
    // ripper is offline.
    if (grid == null || !this.networkAvailable()) {
      return sources;
    }
    for (final IGridNode node : grid.getNodes()) {
      // host != this keeps the ripper from listing its own patterns.
      if (node.getOwner() instanceof PatternProviderLogicHost host && host != this) {
        // Another ripper is read whole, not only the rows its screen shows.
        final InternalInventory inventory = host instanceof CraftingRipperBlockEntity other
            ? other.patterns : host.getLogic().getPatternInv();
        for (int slot = 0; slot < inventory.size(); slot++) {
          // Each Source holds a reference to the inventory and a slot index, so the slot's content
          // can change before rip runs.
          if (isPattern(inventory.getStackInSlot(slot))) {
            sources.add(new Source(inventory, slot));
          }
        }
      }
    }
    return sources;
  }

  /**
   * Moves one source pattern into the first free slot; false when the source slot changed or the
   * layout is full.
   */
  public boolean rip(final Source source) {
    // The slot is read again because it may have been emptied or changed since patternSources
    // listed it.
    final ItemStack stack = source.inventory().getStackInSlot(source.slot());
    if (!isPattern(stack)) {
      return false;
    }
    // Finds the lowest empty slot: with slots 0, 1 and 2 filled, free becomes 3.
    int free = 0;
    while (!this.patterns.getStackInSlot(free).isEmpty()) {
      free++;
    }
    // MAX_SLOTS is 36864; at or past it, the pattern stays in its source.
    if (free >= RipperPatternLayout.MAX_SLOTS) {
      return false;
    }
    // A real extraction, not a simulated one, of one item; an empty result means nothing was
    // removed.
    final ItemStack taken = source.inventory().extractItem(source.slot(), 1, false);
    if (taken.isEmpty()) {
      return false;
    }
    this.patterns.insertItem(free, taken, false);
    return true;
  }

  @Override
  public void addAdditionalDrops(final Level level, final BlockPos pos, final List<ItemStack> drops) {
    super.addAdditionalDrops(level, pos, drops);
    // Copies of every stored pattern, then of every upgrade card, are added to the drops.
    for (final ItemStack stack : this.patterns.nonEmptyStacks()) {
      drops.add(stack.copy());
    }
    for (final ItemStack stack : this.upgrades) {
      drops.add(stack.copy());
    }
  }

  @Override
  public void clearContent() {
    super.clearContent();
    this.patterns.clear();
    this.upgrades.clear();
  }

  @Override
  public void saveAdditional(final CompoundTag tag, final HolderLookup.Provider registries) {
    super.saveAdditional(tag, registries);
    // The upgrade cards go under the key upgrades; loadTag reads both parts back in the same
    // order.
    this.patterns.write(tag, registries);
    this.upgrades.writeToNBT(tag, "upgrades", registries);
  }

  @Override
  public void loadTag(final CompoundTag tag, final HolderLookup.Provider registries) {
    super.loadTag(tag, registries);
    this.patterns.read(tag, registries);
    this.upgrades.readFromNBT(tag, "upgrades", registries);
  }

  /** One encoded pattern in another provider: its pattern inventory and slot. */
  public record Source(InternalInventory inventory, int slot) {
  }

  /** Four rows of the sparse inventory, starting at the window row. */
  private final class Window implements InternalInventory {
    private int target(final int slot) {
      // Maps a window slot to a store slot: with windowRow 8, slot 5 becomes 8 * 9 + 5 = 77.
      return windowRow * RipperPatternLayout.COLUMNS + slot;
    }

    @Override
    public int size() {
      return VISIBLE_SLOTS;
    }

    @Override
    public int getSlotLimit(final int slot) {
      return 1;
    }

    @Override
    public ItemStack getStackInSlot(final int slot) {
      return patterns.getStackInSlot(target(slot));
    }

    @Override
    public void setItemDirect(final int slot, final ItemStack stack) {
      // Writes go straight through to the store slot, so the window holds no items of its own.
      patterns.setItemDirect(target(slot), stack);
    }

    @Override
    public boolean isItemValid(final int slot, final ItemStack stack) {
      return patterns.isItemValid(target(slot), stack);
    }
  }
}
