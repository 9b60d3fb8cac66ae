package com.example.ae2lightoptimizer.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.config.CondenserOutput;
import appeng.api.implementations.items.IStorageComponent;
import appeng.core.definitions.AEItems;
import com.example.ae2lightoptimizer.storage.LoopStorageCellItem;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LoopCondenserTest {
    private static StandInHost host;
    private static int nextX = 2000;
    private static Item kibiCell;
    private static Item component4k;

    /** An AE2-style storage component of 4096 bytes. */
    static final class Component extends Item implements IStorageComponent {
        Component() {
            super(new Item.Properties());
        }

        /**
         * Every stack of this item reports 4096 bytes, so it takes the condenser's ordinary
         * component path rather than the loop cell path.
         */
        @Override
        public int getBytes(ItemStack is) {
            return 4096;
        }

        @Override
        public boolean isStorageComponent(ItemStack is) {
            return true;
        }
    }

    @BeforeAll
    static void boot() {
        host = StandInHost.get();
        // Registered under a test namespace so these items sit apart from the mod's own ids.
        kibiCell = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("ae2lpt_test", "loop_cell_1k"),
                new LoopStorageCellItem(new Item.Properties(), new LoopStorageCellItem.Tier("1k", 1024, 1024)));
        component4k = Registry.register(BuiltInRegistries.ITEM,
                ResourceLocation.fromNamespaceAndPath("ae2lpt_test", "component_4k"), new Component());
    }

    private static LoopCondenserBlockEntity place() {
        var pos = new BlockPos(nextX += 10, 64, 0);
        host.place(pos, ModBlocks.LOOP_CONDENSER.get().defaultBlockState());
        host.tick(1);
        return (LoopCondenserBlockEntity) host.level().getBlockEntity(pos);
    }

    private static IItemHandler pipe(LoopCondenserBlockEntity condenser) {
        // As the tests use it, slot 0 takes input and gives output, and slot 1 holds the storage
        // component.
        return host.level().getCapability(Capabilities.ItemHandler.BLOCK, condenser.getBlockPos(), Direction.UP);
    }

    @Test
    void condenserJoinsTheServiceAndTurnsItemsIntoMatterUpToTheLoopCellCapacity() {
        var condenser = place();
        assertNotNull(condenser.mainNode().getNode());
        var pipe = pipe(condenser);
        assertTrue(pipe.insertItem(1, new ItemStack(kibiCell), false).isEmpty());
        // 1024 bytes give eight times as much power storage.
        assertEquals(8192.0, condenser.getStorage());

        condenser.setOutputMode(CondenserOutput.MATTER_BALLS);
        pipe.insertItem(0, new ItemStack(Items.STONE, 9000), false);
        // The power is capped at 8192 before it turns into matter balls of 256 each.
        ItemStack out = pipe.extractItem(0, 64, false);
        assertEquals(AEItems.MATTER_BALL.asItem(), out.getItem());
        // 8192 of stored power divided by 256 per ball gives the 32 balls extracted.
        assertEquals(32, out.getCount());

        condenser.setOutputMode(CondenserOutput.SINGULARITY);
        pipe.insertItem(0, new ItemStack(Items.STONE, 9000), false);
        // In singularity mode the input slot still empties, and stored power stays at the 8192
        // cap.
        assertTrue(pipe.getStackInSlot(0).isEmpty());
        assertEquals(8192.0, condenser.getStoredPower());

        host.level().removeBlock(condenser.getBlockPos(), false);
        // Removing the block must release the condenser's grid node.
        assertNull(condenser.mainNode().getNode());
    }

    @Test
    void otherComponentsKeepTheCondenserRule() {
        var condenser = place();
        assertEquals(0.0, condenser.getStorage());
        pipe(condenser).insertItem(1, new ItemStack(component4k), false);
        // 4096 bytes times eight gives 32768, the same factor of eight that the 1k loop cell
        // showed.
        assertEquals(32768.0, condenser.getStorage());
    }
}
