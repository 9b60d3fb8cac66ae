/*
 * Checks that the ticker screen's text field sends a typed rate to the block entity only when the
 * rate is within the current maximum. The test places a ticker, opens its menu through a
 * right-click, and builds the registered screen for that menu. It renders the screen once and then
 * types into the field.
 */
package com.example.ae2lightoptimizer.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import appeng.client.gui.widgets.AETextField;
import com.example.ae2lightoptimizer.block.LoopTickerBlockEntity;
import com.example.ae2lightoptimizer.block.ModBlocks;
import com.example.ae2lightoptimizer.menu.LoopTickerMenu;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.loading.StandInHost;
import org.junit.jupiter.api.Test;

class LoopTickerScreenTest {
    @Test
    void typedRatesWithinTheMaximumReachTheTicker() {
        StandInHost host = StandInHost.get();
        BlockPos pos = new BlockPos(5000, 64, 40);
        // The default state is used, with no cards and no grid.
        host.place(pos, ModBlocks.LOOP_TICKER.get().defaultBlockState());
        var ticker = (LoopTickerBlockEntity) host.level().getBlockEntity(pos);
        // The player stands above the block so the right-click reaches it.
        host.player().setPos(pos.above());
        host.use(host.player(), pos);
        host.tick(1);
        Minecraft minecraft = Minecraft.getInstance();
        // The screen is built for the container id of the menu that the right-click opened on the
        // player.
        MenuScreens.create(LoopTickerMenu.TYPE.get(), minecraft, host.player().containerMenu.containerId,
                Component.translatable("block.ae2lpt.loop_ticker"));
        var screen = (LoopTickerScreen) minecraft.screen;
        screen.render(new GuiGraphics(), 0, 0, 0);
        // The first AETextField among the screen's children is the rate field.
        var field = (AETextField) screen.children().stream().filter(w -> w instanceof AETextField).findFirst()
                .orElseThrow();
        // Without cards the maximum is 4: the shown rate is 4, and a typed 9 is not sent.
        assertEquals("4", field.getValue());
        field.setFocused(true);
        // The field is emptied before each insert, so the inserted text is the whole value.
        field.setValue("");
        field.insertText("3");
        // 3 is within the maximum of 4, so it reaches the ticker.
        assertEquals(3, ticker.rate());
        field.setValue("");
        field.insertText("9");
        // 9 is over the maximum, so the ticker keeps 3.
        assertEquals(3, ticker.rate());
    }
}
