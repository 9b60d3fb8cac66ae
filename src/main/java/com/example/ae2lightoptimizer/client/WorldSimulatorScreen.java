/*
 * Client screen for the world simulator menu. drawBG paints recessed wells behind the input grid
 * and output slots. It also draws two tanks, filled in proportion to menu.tankCapacity, and the
 * side overlay. The overlay is a WorldSimulatorSidesScreen that this screen creates, adds to its
 * widgets, and refreshes each frame in updateBeforeRender. Every action reaches the server as a
 * menu button id through send: the toolbar toggles, the tank fill and drain buttons, the face
 * buttons, and a two-click right-click confirmation for clearing a tank. The screen only reads
 * menu fields such as activeOutput, redstoneMode, fluidInput and tankCapacity.
 */
package com.example.ae2lightoptimizer.client;

import appeng.api.client.AEKeyRendering;
import appeng.api.orientation.RelativeSide;
import appeng.api.stacks.GenericStack;
import appeng.api.upgrades.Upgrades;
import appeng.client.gui.AEBaseScreen;
import appeng.client.gui.Icon;
import appeng.client.gui.style.ScreenStyle;
import appeng.client.gui.widgets.IconButton;
import appeng.client.gui.widgets.ProgressBar;
import appeng.client.gui.widgets.UpgradesPanel;
import appeng.menu.SlotSemantics;

import com.example.ae2lightoptimizer.world.WorldSimulatorMenu;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

final class WorldSimulatorScreen extends AEBaseScreen<WorldSimulatorMenu> {
    /**
     * Prefix for this screen's translation keys; tr appends the rest of the key.
     */
    private static final String LABEL = "gui.ae2lpt.world_simulator.";

    /**
     * The tank geometry is in screen-relative pixels. drawTank and handleTankClearClick both use
     * it, so the drawn tanks and the right-click areas line up.
     */
    private static final int INPUT_X = 8;
    private static final int OUTPUT_X = 155;
    private static final int TANK_Y = 30;
    private static final int TANK_WIDTH = 18;
    private static final int TANK_HEIGHT = 54;
    private static final int RECESS_SHADOW = 0xFF858A9A;
    private static final int RECESS_LIGHT = 0xFFECEEF4;
    private static final int ITEM_WELL = 0xFFA9AEBE;
    private static final int FLUID_WELL = 0xFF777E8E;

    private final WorldSimulatorSidesScreen sides;
    /**
     * -1 means no clear is awaiting confirmation; otherwise it holds the CLEAR_INPUT or
     * CLEAR_OUTPUT id last sent.
     */
    private int pendingClear = -1;
    /**
     * System.nanoTime of the last clear click, used for the 250 ms confirmation window.
     */
    private long pendingClearTime;

    WorldSimulatorScreen(WorldSimulatorMenu menu, Inventory inventory, Component title,
            ScreenStyle style) {
        super(menu, inventory, title, style);
        var progressTrack = style.getImage("progressTrack").copy();
        widgets.add("progressBar", new ProgressBar(menu, style.getImage("progressBar"),
                ProgressBar.Direction.VERTICAL) {
            @Override
            public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY,
                    float partialTicks) {
                // The track is drawn first at the bar's current position, so the bar's fill
                // renders over it.
                progressTrack.dest(getX(), getY()).blit(graphics);
                super.renderWidget(graphics, mouseX, mouseY, partialTicks);
            }
        });
        // The panel's tooltip lists the upgrades the machine's upgradable item accepts.
        widgets.add("upgrades", new UpgradesPanel(menu.getSlots(SlotSemantics.UPGRADE),
                () -> Upgrades.getTooltipLinesForMachine(menu.upgrades().getUpgradableItem())));
        // The icon and tooltip are suppliers, so they follow menu.activeOutput each time they are
        // drawn without rebuilding the button.
        addToLeftToolbar(new ModeButton(
                () -> menu.activeOutput ? Icon.AUTO_EXPORT_ON : Icon.AUTO_EXPORT_OFF,
                () -> List.of(tr("active_output"),
                        tr(menu.activeOutput ? "active_output.on" : "active_output.off")),
                () -> send(WorldSimulatorMenu.TOGGLE_ACTIVE_OUTPUT)));
        var sideConfigIcon = style.getImage("sideConfigIcon").copy();
        // A null icon makes IconButton draw nothing of its own; the style's sideConfigIcon is
        // drawn in renderWidget instead. A click toggles the overlay.
        addToLeftToolbar(new ModeButton(() -> null,
                () -> List.of(tr("sides"), tr("sides_hint")), () -> {
                    if (isSideConfigurationOpen()) {
                        backToSimulator();
                    } else {
                        openSideConfiguration();
                    }
                }) {
            @Override
            public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY,
                    float partialTicks) {
                super.renderWidget(graphics, mouseX, mouseY, partialTicks);

                var window = minecraft.getWindow();
                // Ratio of framebuffer pixels to GUI units on each axis.
                float scaleX = (float) window.getWidth() / window.getGuiScaledWidth();
                float scaleY = (float) window.getHeight() / window.getGuiScaledHeight();
                // Snap the icon's offset to the physical pixel grid.
                float dx = Math.round((getX() + 0.5f) * scaleX) / scaleX - getX();
                // Example: with getX 10 and scale 2.5, (10.5 * 2.5) = 26.25 rounds to 26, and 26 /
                // 2.5 = 10.4, so dx = 0.4.
                float dy = Math.round((getY() + 1.5f) * scaleY) / scaleY - getY();
                var pose = graphics.pose();
                // Pushing and popping in try/finally keeps the translation from leaking into later
                // widgets.
                pose.pushPose();
                try {
                    pose.translate(dx, dy, 0);
                    // zOffset 20 draws the icon above the button background.
                    sideConfigIcon.dest(getX(), getY()).zOffset(20).blit(graphics);
                } finally {
                    pose.popPose();
                }
            }
        });
        // Redstone mode 1 shows high and 2 shows low; any other value shows ignore, while the
        // tooltip key still uses the raw number.
        addToLeftToolbar(new ModeButton(() -> switch (menu.redstoneMode) {
            case 1 -> Icon.REDSTONE_HIGH;
            case 2 -> Icon.REDSTONE_LOW;
            default -> Icon.REDSTONE_IGNORE;
        }, () -> List.of(tr("redstone"), tr("redstone." + menu.redstoneMode)),
                () -> send(WorldSimulatorMenu.CYCLE_REDSTONE)));

        // The buttons send FILL_INPUT or DRAIN_OUTPUT, and their tooltips read the current tank
        // stack through the supplier.
        widgets.add("simulatorFluidIn", new FluidButton(() -> menu.fluidInput, "fill", WorldSimulatorMenu.FILL_INPUT));
        widgets.add("simulatorFluidOut", new FluidButton(() -> menu.fluidOutput, "drain", WorldSimulatorMenu.DRAIN_OUTPUT));

        // The overlay's buttons join this screen's widgets under their own keys, so they render
        // and receive clicks with the rest of the screen.
        sides = new WorldSimulatorSidesScreen(this);
        sides.widgets.forEach(widgets::add);
    }

    public void openSideConfiguration() {
        if (isSideConfigurationOpen()) {
            return;
        }
        sides.setOpen(true);
        // Hides the input grid slots and title while the overlay covers them; repeat calls return
        // early, so the state is set once.
        setSlotsHidden(SlotSemantics.MACHINE_CRAFTING_GRID, true);
        setTextHidden("dialog_title", true);
    }

    public void backToSimulator() {
        if (!isSideConfigurationOpen()) {
            return;
        }
        sides.setOpen(false);
        setSlotsHidden(SlotSemantics.MACHINE_CRAFTING_GRID, false);
        setTextHidden("dialog_title", false);
    }

    public boolean isSideConfigurationOpen() {
        return sides.isOpen();
    }

    public Rect2i faceButtonBounds(RelativeSide side) {
        return sides.faceBounds(side);
    }

    @Override
    protected void updateBeforeRender() {
        super.updateBeforeRender();
        // Refreshes the overlay's face states and tooltips from the menu before each frame.
        sides.update(menu);
    }

    static Component tr(String key) {
        return Component.translatable(LABEL + key);
    }

    /**
     * The icon and tooltip are read through suppliers each time they are requested, so one
     * instance always shows the current menu state.
     */
    private static class ModeButton extends IconButton {
        private final Supplier<Icon> icon;
        private final Supplier<List<Component>> tooltip;

        ModeButton(Supplier<Icon> icon, Supplier<List<Component>> tooltip, Runnable click) {
            super(button -> click.run());
            this.icon = icon;
            this.tooltip = tooltip;
        }

        @Override protected Icon getIcon() { return icon.get(); }
        @Override public List<Component> getTooltipMessage() { return tooltip.get(); }
    }

    private boolean handleTankClearClick(double mouseX, double mouseY, int button) {
        int x = leftPos;
        int y = topPos;
        int target = -1;
        // Only right-clicks (button 1) count. They must fall within rows 30 to 83 and columns 8 to
        // 25 for the input tank, or 155 to 172 for the output tank.
        if (button == 1 && mouseY >= y + TANK_Y && mouseY < y + TANK_Y + TANK_HEIGHT) {
            if (mouseX >= x + INPUT_X && mouseX < x + INPUT_X + TANK_WIDTH) {
                target = WorldSimulatorMenu.CLEAR_INPUT;
            } else if (mouseX >= x + OUTPUT_X && mouseX < x + OUTPUT_X + TANK_WIDTH) {
                target = WorldSimulatorMenu.CLEAR_OUTPUT;
            }
        }
        // A second right-click on the same tank within 250 ms confirms the clear;
        // any other click or a timeout cancels the pending request.
        long now = System.nanoTime();
        // A pending clear is cancelled when this click misses that tank or when more than 250 ms
        // have passed.
        if (pendingClear != -1
                && (target != pendingClear || now - pendingClearTime > 250_000_000L)) {
            send(WorldSimulatorMenu.CANCEL_CLEAR);
            pendingClear = -1;
        }
        if (target < 0) {
            return false;
        }
        send(target);
        // Trace: a first right-click on the input tank sends CLEAR_INPUT and sets pendingClear. A
        // second within 250 ms sends it again and resets pendingClear to -1. If the second comes
        // after 300 ms, CANCEL_CLEAR is sent first and the click counts as a new first click.
        pendingClear = target == pendingClear ? -1 : target;
        pendingClearTime = now;
        return true;
    }

    @Override
    public boolean mouseClicked(double x, double y, int button) {
        // A right-click that hits a tank is consumed here and never reaches the normal slot and
        // widget handling.
        return handleTankClearClick(x, y, button) || super.mouseClicked(x, y, button);
    }

    void send(int id) {
        // Nothing is sent while the client or its game mode is absent.
        if (minecraft != null && minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
        }
    }

    @Override
    public void drawBG(GuiGraphics graphics, int offsetX, int offsetY, int mouseX,
            int mouseY, float partialTicks) {
        super.drawBG(graphics, offsetX, offsetY, mouseX, mouseY, partialTicks);

        List<Slot> inputs = menu.getSlots(SlotSemantics.MACHINE_CRAFTING_GRID);
        for (var slot : inputs) {
            // Each well starts 1px up and left of the slot, so the 18x18 recess frames the 16x16
            // item.
            drawItemWell(graphics, offsetX + slot.x - 1, offsetY + slot.y - 1);
        }
        if (!inputs.isEmpty()) {
            // Extra shadow and light edges just outside the 3x3 input grid.
            Slot first = inputs.getFirst();
            // The 54px spans three 18px wells from the first slot, so these edges assume a 3x3
            // grid starting at that slot.
            int left = offsetX + first.x - 2;
            int top = offsetY + first.y - 1;
            graphics.fill(left, top, left + 1, top + 54, RECESS_SHADOW);
            graphics.fill(left + 54 + 1, top, left + 54 + 2, top + 54, RECESS_LIGHT);
        }
        for (var slot : menu.getSlots(SlotSemantics.MACHINE_OUTPUT)) {
            drawItemWell(graphics, offsetX + slot.x - 1, offsetY + slot.y - 1);
        }
        for (var semantic : List.of(SlotSemantics.PLAYER_INVENTORY, SlotSemantics.PLAYER_HOTBAR)) {
            for (var slot : menu.getSlots(semantic)) {
                Icon.SLOT_BACKGROUND.getBlitter().dest(offsetX + slot.x - 1, offsetY + slot.y - 1)
                        .blit(graphics);
            }
        }
        drawTank(graphics, offsetX + INPUT_X, offsetY + TANK_Y, menu.fluidInput);
        drawTank(graphics, offsetX + OUTPUT_X, offsetY + TANK_Y, menu.fluidOutput);
        // The overlay panel is drawn last in the background pass, so it covers the wells beneath
        // it.
        sides.draw(graphics, font, offsetX, offsetY);
    }

    private static void drawRecess(GuiGraphics graphics, int x, int y, int w, int h, int inside) {
        // Light fills the whole box, then shadow covers all but the bottom row and right column,
        // then the inset interior is filled. This leaves shadow on the top and left edges and
        // light on the bottom and right.
        graphics.fill(x, y, x + w, y + h, RECESS_LIGHT);
        graphics.fill(x, y, x + w - 1, y + h - 1, RECESS_SHADOW);
        graphics.fill(x + 1, y + 1, x + w - 1, y + h - 1, inside);
    }

    private static void drawItemWell(GuiGraphics graphics, int x, int y) {
        drawRecess(graphics, x, y, 18, 18, ITEM_WELL);
    }

    private void drawTank(GuiGraphics g, int x, int y, GenericStack stack) {
        drawRecess(g, x, y, TANK_WIDTH, TANK_HEIGHT, FLUID_WELL);
        if (stack == null || stack.amount() <= 0 || menu.tankCapacity <= 0) {
            return;
        }
        // Fill height rounds up, so any nonzero amount shows at least 1px. With capacity 16000,
        // amount 1 gives (52 + 15999) / 16000 = 1, and 8000 gives 431999 / 16000 = 26. The long
        // cast keeps inner times amount from overflowing.
        int inner = TANK_HEIGHT - 2;
        int height = (int) Math.min(inner,
                ((long) inner * stack.amount() + menu.tankCapacity - 1) / menu.tankCapacity);
        // bottom is the tank's last row, so the fluid occupies the interior rows above it.
        int bottom = y + TANK_HEIGHT - 1;
        // Draw whole tiles from the bottom up, then clip them to the fluid level.
        g.enableScissor(x + 1, bottom - height, x + TANK_WIDTH - 1, bottom);
        try {
            // Example: at height 26, tiles go at bottom-16 and bottom-32. The next tile, at
            // bottom-48, would end at bottom-32, which is not below the fluid top at bottom-26, so
            // the loop stops.
            for (int tileY = bottom - 16; tileY + 16 > bottom - height; tileY -= 16) {
                AEKeyRendering.drawInGui(minecraft, g, x + 1, tileY, stack.what());
            }
        } finally {
            // Disabling in finally keeps the clip from affecting later drawing.
            g.disableScissor();
        }
    }

    private final class FluidButton extends IconButton {
        private final Supplier<GenericStack> stack;
        private final String action;
        FluidButton(Supplier<GenericStack> stack, String action, int id) {
            super(button -> WorldSimulatorScreen.this.send(id));
            this.stack = stack;
            this.action = action;
            // The button has no background and is sized to the tank, so the tank drawn in drawBG
            // shows through and its whole area is clickable.
            setDisableBackground(true);
            setWidth(TANK_WIDTH);
            setHeight(TANK_HEIGHT);
        }
        @Override protected Icon getIcon() { return null; }
        // IconButton's tooltip area is 16x16; the tank's tooltip covers the whole 18x54 button.
        @Override public Rect2i getTooltipArea() {
            return new Rect2i(getX(), getY(), getWidth(), getHeight());
        }
        @Override public List<Component> getTooltipMessage() {
            // Tooltip arguments are the fluid name (or the empty label), the amount (0 when empty)
            // and the tank capacity.
            GenericStack current = stack.get();
            Component fluid = current == null ? Component.translatable(LABEL + "empty")
                    : current.what().getDisplayName();
            return List.of(
                    Component.translatable(LABEL + action, fluid,
                            current == null ? 0 : current.amount(), menu.tankCapacity),
                    tr("clear_tank_hint"));
        }
    }
}
