/*
 * Drives the world simulator's screen the way a player would and checks what it draws and what it
 * changes on the machine. open places a new simulator, right-clicks it with an empty hand and
 * builds the registered screen. It fills the machine, screen and player fields that every other
 * helper reads, so each test calls it first. widget and inputTank find buttons and tanks by the
 * first line of their tooltip, and click presses at a widget's centre. render draws into a new
 * GuiGraphics whose recorded calls, such as tooltip, blit, drawString and enableScissor, the tests
 * then read. The tests cover the buttons, the tank tooltip and fill, the progress bar, the upgrade
 * panel and the face panel.
 */
package com.example.ae2lightoptimizer.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.orientation.RelativeSide;
import appeng.api.upgrades.Upgrades;
import appeng.core.definitions.AEItems;
import appeng.client.gui.widgets.ITooltip;
import appeng.menu.SlotSemantics;
import com.example.ae2lightoptimizer.block.ModBlocks;
import com.example.ae2lightoptimizer.world.WorldSimulatorBlockEntity;
import com.example.ae2lightoptimizer.world.WorldSimulatorMenu;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import org.junit.jupiter.api.Test;

class WorldSimulatorScreenTest {
    /**
     * Each open takes the next number and places its simulator at x = number × 8, so tests never
     * reuse a machine.
     */
    private static final AtomicInteger NEXT = new AtomicInteger();

    private WorldSimulatorBlockEntity machine;
    private WorldSimulatorScreen screen;
    private ServerPlayer player;

    /** Places a simulator, right-clicks it and opens the screen registered for its menu. */
    private void open() {
        StandInHost host = StandInHost.get();
        BlockPos pos = new BlockPos(NEXT.incrementAndGet() * 8, 64, 40);
        host.place(pos, ModBlocks.WORLD_SIMULATOR.get().defaultBlockState());
        machine = (WorldSimulatorBlockEntity) host.level().getBlockEntity(pos);
        player = host.player();
        player.setPos(pos.above());
        // With an empty main hand, the right-click opens the menu and does not use a held item.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        host.use(player, pos);
        Minecraft minecraft = Minecraft.getInstance();
        MenuScreens.create(WorldSimulatorMenu.TYPE.get(), minecraft, player.containerMenu.containerId,
                Component.translatable("block.ae2lpt.loop_world_simulator"));
        screen = (WorldSimulatorScreen) minecraft.screen;
    }

    private AbstractWidget widget(String tooltipStart) {
        // Finds the first child whose first tooltip line starts with the given text, and fails if
        // there is none.
        return screen.children().stream()
                .filter(w -> w instanceof ITooltip t && t.getTooltipMessage().getFirst().getString().startsWith(tooltipStart))
                .findFirst().orElseThrow();
    }

    private AbstractWidget inputTank() {
        return screen.children().stream()
                .filter(w -> w instanceof ITooltip t && t.getTooltipMessage().getFirst().getString().contains("to fill"))
                .findFirst().orElseThrow();
    }

    private void click(AbstractWidget widget, int button) {
        // Presses at the centre of the widget's bounds.
        screen.mouseClicked(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, button);
    }

    private GuiGraphics render(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, mouseX, mouseY, 0);
        // Every render in these tests must leave pose().clear() returning true.
        assertTrue(graphics.pose().clear());
        return graphics;
    }

    private static List<String> tooltip(GuiGraphics graphics) {
        // Reads the last tooltip drawn and its line list, or an empty list when no tooltip was
        // drawn.
        var calls = graphics.calls("tooltip");
        @SuppressWarnings("unchecked")
        List<String> lines = calls.isEmpty() ? List.of() : (List<String>) calls.getLast().arg(0);
        return lines;
    }

    @Test
    void screenButtonsAndTanksDriveTheMachine() {
        open();
        // The toggle is checked against the starting value, so the test does not depend on the
        // default.
        boolean activeOutput = machine.activeOutput();
        click(widget("Active Output"), 0);
        assertEquals(!activeOutput, machine.activeOutput());
        click(widget("Redstone Mode"), 0);
        // One left-click moves the redstone mode from its start to 1.
        assertEquals(1, machine.redstoneMode());
        assertEquals(List.of("Redstone Mode", "Active with a signal"),
                tooltip(render(widget("Redstone Mode").getX() + 2, widget("Redstone Mode").getY() + 2)));

        machine.fluidPort().fill(new FluidStack(Fluids.WATER, 1000), IFluidHandler.FluidAction.EXECUTE);
        // Broadcasting sends the tank's new contents to the menu that the screen reads.
        player.containerMenu.broadcastChanges();
        // The tank's tooltip covers the whole 18x54 tank, also its lower part.
        AbstractWidget tank = inputTank();
        // A point 45 pixels down lies in the lower part of the 54-pixel tank.
        List<String> lines = tooltip(render(tank.getX() + 9, tank.getY() + 45));
        assertTrue(lines.getFirst().contains("1000 / 8000 mB"), lines.toString());
        assertEquals("Right-click twice quickly to void the tank", lines.get(1));
        // The fluid is drawn inside the tank well, clipped to 1000/8000 of its 52px inner height, rounded up.
        var scissor = render(0, 0).calls("enableScissor").getFirst();
        // 52 × 1000 / 8000 = 6.5 rounds up to 7, so the clip starts 7 pixels above the inner
        // bottom at tank y + 53.
        assertEquals(tank.getY() + 53 - 7, scissor.arg(1));
    }

    @Test
    void progressBarFollowsTheRunningRecipe() {
        FluixRecipe.install();
        open();
        var inventory = machine.getInternalInventory();
        // Four of each input and a full 8000 mB of water, enough for the recipe to start.
        inventory.insertItem(0, AEItems.CERTUS_QUARTZ_CRYSTAL_CHARGED.stack(4), false);
        inventory.insertItem(1, new ItemStack(Items.REDSTONE, 4), false);
        inventory.insertItem(2, new ItemStack(Items.QUARTZ, 4), false);
        machine.fluidPort().fill(new FluidStack(Fluids.WATER, 8000), IFluidHandler.FluidAction.EXECUTE);
        // Ten ticks should leave a cycle started but not finished.
        StandInHost.get().tick(10);
        var menu = (WorldSimulatorMenu) player.containerMenu;
        // Broadcast so that progress and cycleTicks in the menu are current before they are read.
        menu.broadcastChanges();
        assertTrue(menu.progress > 0 && menu.progress < menu.cycleTicks, "progress " + menu.progress);
        // The track (u 176) is drawn whole; the bar (u 182) only as far as the cycle has run, from the bottom up.
        var blits = render(0, 0).calls("blit");
        var track = blits.stream().filter(c -> c.arg(5).equals(176)).findFirst().orElseThrow();
        var bar = blits.stream().filter(c -> c.arg(5).equals(182)).findFirst().orElseThrow();
        // arg(4) is the height: the track is drawn at its full 18 pixels.
        assertEquals(18, track.arg(4));
        // Integer division, so for example 10 ticks of a 40-tick cycle give 4 filled pixels.
        int filled = 18 * menu.progress / menu.cycleTicks;
        // The bar is filled pixels tall and starts that many pixels above the bottom of the track,
        // so it grows upward.
        assertEquals(List.of(filled, (int) track.arg(2) + 18 - filled), List.of(bar.arg(4), bar.arg(2)));
    }

    @Test
    void upgradesPanelSitsRightOfTheDialogWithTheMachineTooltip() {
        open();
        // If the open menu is not a WorldSimulatorMenu the list is empty, and the size check below
        // fails.
        var upgradeSlots = player.containerMenu instanceof WorldSimulatorMenu menu
                ? menu.getSlots(SlotSemantics.UPGRADE) : List.<net.minecraft.world.inventory.Slot>of();
        assertEquals(4, upgradeSlots.size());
        // The tank sits 8 pixels in and 30 down in the dialog, so these give the dialog's left and
        // top edges.
        int left = inputTank().getX() - 8;
        int top = inputTank().getY() - 30;
        // Slot x is measured from the dialog's left edge, and 176 and beyond lies right of the
        // dialog.
        assertTrue(upgradeSlots.getFirst().x >= 176, "upgrade slots right of the dialog");
        List<String> expected = Upgrades.getTooltipLinesForMachine(machine.upgrades().getUpgradableItem()).stream()
                .map(Component::getString).toList();
        assertFalse(expected.isEmpty());
        // Hovering two pixels left of the first upgrade slot, near the panel's top, shows the
        // machine's upgrade tooltip lines.
        assertEquals(expected, tooltip(render(left + upgradeSlots.getFirst().x - 2, top + 1)));
    }

    @Test
    void sidePanelFaceButtonsToggleTheUnrotatedFace() {
        open();
        // With the panel closed, the dialog's title is drawn.
        assertTrue(render(0, 0).calls("drawString").stream().anyMatch(c -> c.arg(0).equals("Loop World Simulator")));
        click(widget("Output Faces"), 0);
        assertTrue(screen.isSideConfigurationOpen());
        GuiGraphics opened = render(0, 0);
        // With the face panel open, the title gives way to the panel heading Faces.
        assertFalse(opened.calls("drawString").stream().anyMatch(c -> c.arg(0).equals("Loop World Simulator")));
        assertTrue(opened.calls("drawString").stream().anyMatch(c -> c.arg(0).equals("Faces")));
        var menu = (WorldSimulatorMenu) player.containerMenu;
        // While the panel is open, the crafting grid slots sit at x -9999, off the screen.
        assertEquals(-9999, menu.getSlots(SlotSemantics.MACHINE_CRAFTING_GRID).getFirst().x);

        var front = screen.faceButtonBounds(RelativeSide.FRONT);
        assertEquals(List.of("Front (North): output on"),
                tooltip(render(front.getX() + 9, front.getY() + 9)));
        screen.mouseClicked(front.getX() + 9, front.getY() + 9, 0);
        // FRONT is unrotated NORTH (ordinal 2): its bit is cleared.
        assertEquals(63 & ~(1 << 2), machine.exportFaces());
        assertEquals(List.of("Front (North): output off"),
                tooltip(render(front.getX() + 9, front.getY() + 9)));

        var close = screen.children().stream().filter(w -> w.getMessage().getString().equals("×")).findFirst()
                .orElseThrow();
        click(close, 0);
        assertFalse(screen.isSideConfigurationOpen());
        // Closing the panel brings the crafting grid slots back on screen.
        assertTrue(menu.getSlots(SlotSemantics.MACHINE_CRAFTING_GRID).getFirst().x > 0);
    }
}
