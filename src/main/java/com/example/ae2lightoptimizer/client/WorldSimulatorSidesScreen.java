/*
 * Side-configuration overlay for the world simulator screen: a close button and one button per
 * RelativeSide, all hidden and inactive until opened. WorldSimulatorScreen owns it: it adds
 * widgets to its own container, calls update each frame and calls draw from drawBG. A face click
 * sends the ordinal of the side's unrotated direction as a menu button id. update reads
 * menu.exportFaces as a bitmask indexed by that same ordinal, marks each face's output state, and
 * rebuilds its label and tooltip.
 */
package com.example.ae2lightoptimizer.client;

import appeng.api.orientation.RelativeSide;
import appeng.client.gui.widgets.AE2Button;

import com.example.ae2lightoptimizer.block.ModBlocks;
import com.example.ae2lightoptimizer.world.WorldSimulatorMenu;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

final class WorldSimulatorSidesScreen {
    /**
     * Panel position and size, relative to the screen's left and top.
     */
    static final int X = 27;
    static final int Y = 5;
    static final int WIDTH = 76;
    static final int HEIGHT = 98;

    /**
     * Insertion order puts the close button first, then the faces in RelativeSide order; the keys
     * become the screen's widget ids.
     */
    final Map<String, AE2Button> widgets = new LinkedHashMap<>();
    private final Map<RelativeSide, FaceButton> faces = new EnumMap<>(RelativeSide.class);
    private boolean open;

    WorldSimulatorSidesScreen(WorldSimulatorScreen screen) {
        widgets.put("sideClose", new AE2Button(Component.literal("×"),
                ignored -> screen.backToSimulator()));
        for (RelativeSide side : RelativeSide.values()) {
            FaceButton button = new FaceButton(side == RelativeSide.FRONT,
                    ignored -> screen.send(side.getUnrotatedSide().ordinal()));
            faces.put(side, button);
            widgets.put("sideFace_" + side.name().toLowerCase(Locale.ROOT), button);
        }
        // Starting closed makes every button invisible and inactive until setOpen(true).
        setOpen(false);
    }

    boolean isOpen() { return open; }

    void setOpen(boolean value) {
        open = value;
        for (AE2Button button : widgets.values()) {
            // Setting both flags keeps hidden buttons from drawing or taking clicks.
            button.visible = value;
            button.active = value;
        }
    }

    Rect2i faceBounds(RelativeSide side) {
        FaceButton button = faces.get(side);
        // Every RelativeSide was put in faces in the constructor, so the lookup always finds a
        // button.
        return new Rect2i(button.getX(), button.getY(), button.getWidth(), button.getHeight());
    }

    void update(WorldSimulatorMenu menu) {
        // While closed, labels are not refreshed; they update on the first frame after opening.
        if (!open) {
            return;
        }
        for (RelativeSide side : RelativeSide.values()) {
            // Example: an unrotated side with ordinal 2 maps to bit 4, so exportFaces 0b000100
            // marks that face as an output.
            int bit = 1 << side.getUnrotatedSide().ordinal();
            FaceButton button = faces.get(side);
            button.output = (menu.exportFaces & bit) != 0;
            // The tooltip also names the world direction this face currently points to.
            Component faceName = WorldSimulatorScreen.tr("direction." + side.name().toLowerCase(Locale.ROOT));
            Component worldSide = WorldSimulatorScreen.tr("compass." + menu.worldSide(side).getName());
            Component mode = WorldSimulatorScreen.tr(
                    button.output ? "output_enabled" : "output_disabled");
            button.setMessage(Component.translatable(
                    "gui.ae2lpt.world_simulator.face_label", faceName, mode));
            button.setTooltip(Tooltip.create(Component.translatable(
                    "gui.ae2lpt.world_simulator.oriented_face", faceName, worldSide, mode)));
        }
    }

    void draw(GuiGraphics graphics, Font font, int left, int top) {
        if (!open) {
            return;
        }
        int x = left + X;
        int y = top + Y;
        int outer = 0xFF424355;
        // Raised panel: dark outline, light bevel, then the panel surface.
        graphics.fill(x, y, x + WIDTH, y + HEIGHT, outer);
        graphics.fill(x + 1, y + 1, x + WIDTH - 1, y + HEIGHT - 2, 0xFFF0F0F4);
        graphics.fill(x + 2, y + 2, x + WIDTH - 2, y + HEIGHT - 3, 0xFFC6C7D1);
        graphics.drawString(font, WorldSimulatorScreen.tr("sides_compact"),
                x + 4, y + 7, 0xFF413F54, false);
    }

    private static final class FaceButton extends AE2Button {
        private final boolean front;
        private boolean output;
        FaceButton(boolean front, Button.OnPress action) {
            super(Component.empty(), action);
            this.front = front;
        }

        @Override
        public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY,
                float partialTick) {
            boolean hover = isHovered();
            // Output faces and hovered faces both use the highlighted sprite.
            graphics.blitSprite(SPRITES.get(true, output || hover),
                    getX(), getY(), getWidth(), getHeight());
            int x = getX();
            int y = getY();
            if (hover || isFocused()) {
                // Highlight bands along the top and bottom edges on hover or focus.
                int ink = 0xFFF1F7FE;
                // The highlight bands sit 2px in from the top and bottom edges.
                graphics.fill(x + 2, y + 2, x + getWidth() - 2, y + 3, ink);
                graphics.fill(x + 2, y + getHeight() - 3, x + getWidth() - 2, y + getHeight() - 2, ink);
            }
            if (front) {
                // Only the FRONT face shows the block's item, marking the machine's front.
                graphics.renderItem(new ItemStack(ModBlocks.WORLD_SIMULATOR.get()), x + 2, y + 2);
            }
        }
    }
}
