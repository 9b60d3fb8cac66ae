/*
 * AE2-styled screen for the loop integrated CPU menu that adds a single tab button; pressing it
 * calls the menu's openCpuStatus.
 */
package com.example.ae2lightoptimizer.client;

import appeng.client.gui.AEBaseScreen;
import appeng.client.gui.Icon;
import appeng.client.gui.style.ScreenStyle;
import appeng.client.gui.widgets.TabButton;

import com.example.ae2lightoptimizer.menu.LoopIntegratedCpuMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

final class LoopIntegratedCpuScreen extends AEBaseScreen<LoopIntegratedCpuMenu> {
    LoopIntegratedCpuScreen(LoopIntegratedCpuMenu menu,
                            Inventory playerInventory,
                            Component title,
                            ScreenStyle style) {
        super(menu, playerInventory, title, style);
        // The widget id openPriority is the key the screen style uses to place this button, while
        // its label is the status text.
        widgets.add("openPriority", new TabButton(Icon.PRIORITY,
                Component.translatable("gui.ae2lpt.loop_integrated_cpu.status"),
                button -> menu.openCpuStatus()));
    }
}
