package com.example.ae2lightoptimizer.omni;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.ae2lightoptimizer.network.OmniLinkDirectory;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.StandInHost;
import org.junit.jupiter.api.Test;

class OmniConnectorMenuTest {
    @Test
    void creatingANamedLinkFromTheScreenSelectsItAndListsIt() {
        var host = StandInHost.get();
        var pos = new BlockPos(-300, 64, 700);
        host.place(pos, OmniContent.BLOCK.get().defaultBlockState());
        host.tick(1);
        var player = host.player();
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.setShiftKeyDown(false);
        host.use(player, pos);
        var menu = assertInstanceOf(OmniConnectorMenu.class, player.containerMenu);

        menu.create("farm");
        menu.broadcastChanges();
        var endpoint = (OmniConnectorBlockEntity) host.level().getBlockEntity(pos);
        assertFalse(endpoint.linkId().isEmpty());
        assertEquals("farm", menu.selectedName);
        assertTrue(menu.entries().stream().anyMatch(e -> e.name().equals("farm") && e.endpoints() == 1));

        // A blank name is rejected and leaves the link as it was.
        menu.create("   ");
        assertTrue(menu.invalidName);
        assertEquals("farm", OmniLinkSavedData.get(host.server()).directory().get(endpoint.linkId()).name());

        // Ids the player cannot see are ignored.
        var hidden = OmniLinkSavedData.get(host.server())
                .create("secret", OmniLinkDirectory.Visibility.PRIVATE, "someone-else");
        menu.select(hidden.id());
        assertEquals("farm", OmniLinkSavedData.get(host.server()).directory().get(endpoint.linkId()).name());
        player.closeContainer();
    }
}
