/*
 * Checks the ticker block, which gives the machine it faces extra ticks on each game tick once it
 * is on a powered grid. Each test calls place for a new ticker facing east onto a Counter, whose
 * own tick callback adds one to its count. The extra ticks therefore show as the count's growth
 * beyond one per game tick. The tests also follow the chosen rate through the menu, through speed
 * cards and through a saved tag that still carries the legacy rate key.
 */
package com.example.ae2lightoptimizer.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import appeng.block.AEBaseEntityBlock;
import appeng.blockentity.AEBaseBlockEntity;
import appeng.core.definitions.AEItems;
import com.example.ae2lightoptimizer.menu.LoopTickerMenu;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.fml.loading.StandInHost;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LoopTickerTest {
    /**
     * Shared by every test; boot sets it once before any test runs.
     */
    private static StandInHost host;
    /**
     * place adds 10 before it builds a position, so the first pair sits at x 1010 and each later
     * pair ten blocks on, keeping the tests' blocks apart.
     */
    private static int nextX = 1000;

    /** A ticking machine that counts its ticks. */
    static final class Counter extends AEBaseBlockEntity {
        /**
         * Raised only by the tick callback registered in boot, so it counts the Counter's own
         * ticks and any extra ticks the ticker gives.
         */
        int ticks;

        Counter(BlockPos pos, BlockState state) {
            super(COUNTER_TYPE, pos, state);
        }
    }

    static final class CounterBlock extends AEBaseEntityBlock<Counter> {
        CounterBlock() {
            super(BlockBehaviour.Properties.of());
        }
    }

    /**
     * Declared before COUNTER_TYPE because static fields start in source order and the builder
     * needs the block; Counter's constructor reads COUNTER_TYPE only later, when block entities
     * are made.
     */
    private static final CounterBlock COUNTER_BLOCK = new CounterBlock();
    private static final BlockEntityType<Counter> COUNTER_TYPE =
            BlockEntityType.Builder.of(Counter::new, COUNTER_BLOCK).build(null);

    @BeforeAll
    static void boot() {
        host = StandInHost.get();
        // Only one tick callback is given and the other argument is null; the given one adds one
        // to ticks every time the Counter is ticked.
        COUNTER_BLOCK.setBlockEntity(Counter.class, COUNTER_TYPE, null, (level, pos, state, be) -> be.ticks++);
    }

    /** A ticker facing east onto a counter; powered when asked. */
    private static LoopTickerBlockEntity place(boolean powered) {
        // The compound assignment runs first, so the position uses the x value already moved on.
        var pos = new BlockPos(nextX += 10, 64, 0);
        host.place(pos, ModBlocks.LOOP_TICKER.get().defaultBlockState()
                .setValue(BlockStateProperties.FACING, Direction.EAST));
        host.place(pos.east(), COUNTER_BLOCK.defaultBlockState());
        // One tick after placing lets both blocks run once before the ticker is looked up and the
        // tests take their starting count.
        host.tick(1);
        var ticker = (LoopTickerBlockEntity) host.level().getBlockEntity(pos);
        // An unpowered ticker is never joined to a grid; joining the ticker's main node to a
        // LoopTestGrid is what powers it here.
        if (powered) {
            new LoopTestGrid(host.level(), 1.0E6).join(ticker.getMainNode().getNode());
        }
        return ticker;
    }

    private static Counter counter(LoopTickerBlockEntity ticker) {
        return (Counter) host.level().getBlockEntity(ticker.getBlockPos().east());
    }

    @Test
    void tickerGivesTheFacedMachineTheChosenRateThroughItsMenu() {
        var ticker = place(true);
        // The player stands just above the ticker so that use reaches the block.
        host.player().setPos(ticker.getBlockPos().above());
        assertEquals(InteractionResult.SUCCESS, host.use(host.player(), ticker.getBlockPos()));
        var menu = assertInstanceOf(LoopTickerMenu.class, host.player().containerMenu);
        int before = counter(ticker).ticks;
        host.tick(1);
        // No rate chosen: the maximum without cards, 4 extra ticks besides its own one.
        assertEquals(before + 1 + 4, counter(ticker).ticks);

        // The screen sends the rate as the menu button id.
        Minecraft.getInstance().gameMode.handleInventoryButtonClick(menu.containerId, 2);
        // The button id becomes the ticker's chosen rate.
        assertEquals(2, ticker.rate());
        before = counter(ticker).ticks;
        host.tick(3);
        // Each of the 3 game ticks gives the Counter its own tick plus 2 extra ticks, so 3 × 3 = 9
        // in all.
        assertEquals(before + 3 * (1 + 2), counter(ticker).ticks);
        // The menu's synced fields show the chosen rate and the cardless maximum.
        assertEquals(2, menu.rate);
        assertEquals(4, menu.maxRate);
    }

    @Test
    void unpoweredTickerLeavesTheMachineAlone() {
        var ticker = place(false);
        int before = counter(ticker).ticks;
        host.tick(2);
        // With no grid, only the Counter's own two ticks are counted.
        assertEquals(before + 2, counter(ticker).ticks);
    }

    @Test
    void speedCardsRescaleTheChosenRate() {
        var ticker = place(false);
        ticker.getUpgrades().insertItem(0, AEItems.SPEED_CARD.stack(1), false);
        ticker.getUpgrades().insertItem(1, AEItems.SPEED_CARD.stack(1), false);
        // Two cards and no choice: the maximum, 16.
        assertEquals(16, ticker.rate());
        // With two cards the maximum is 16 and 10 is chosen; a third card doubles both, to 20 out
        // of 32.
        ticker.setRate(10);
        ticker.getUpgrades().insertItem(2, AEItems.SPEED_CARD.stack(1), false);
        assertEquals(20, ticker.rate());
        assertEquals(32, ticker.maxRate());
        // Without cards the maximum falls to 4, and 20 scaled by 4/32 is 2.5, which reads back as
        // 3.
        ticker.getUpgrades().clear();
        assertEquals(3, ticker.rate());
        assertEquals(4, ticker.maxRate());
        // Requests below 1 are clamped to 1.
        ticker.setRate(0);
        assertEquals(1, ticker.rate());
    }

    @Test
    void legacyRateIsReadAsABaseRateAfterTheCards() {
        var ticker = place(false);
        ticker.getUpgrades().insertItem(0, AEItems.SPEED_CARD.stack(1), false);
        ticker.getUpgrades().insertItem(1, AEItems.SPEED_CARD.stack(1), false);
        var tag = new CompoundTag();
        // The cards go into the tag before they are cleared, so loadTag rebuilds them from the tag
        // and not from the live inventory.
        ticker.getUpgrades().writeToNBT(tag, "upgrades", host.level().registryAccess());
        tag.putInt("ae2lfRate", 12);
        ticker.getUpgrades().clear();
        ticker.loadTag(tag, host.level().registryAccess());
        // 12 over the two cards' multiplier of 4 gives a base of 3, so the rate reads back as 12.
        assertEquals(12, ticker.rate());
        // Two cards give a maximum of 16, as in speedCardsRescaleTheChosenRate.
        assertEquals(16, ticker.maxRate());
    }
}
