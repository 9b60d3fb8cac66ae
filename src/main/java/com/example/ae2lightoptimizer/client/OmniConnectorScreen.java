/*
 * Shows a paged list of link entries from the menu as up to six buttons, plus a name box and
 * buttons to create, page, unlink and toggle privacy. Clicks are sent straight to menu methods
 * (create, setPage, select, setCreatePrivate). Nothing is cached here: each frame
 * updateBeforeRender re-reads the menu's synced fields (entries, page, pages, selectedId,
 * selectedName, createPrivate, node channel counts, invalidName) and refreshes labels, tooltips
 * and enabled states. The name box is rebuilt on every init and keeps its text across rebuilds.
 */
package com.example.ae2lightoptimizer.client;

import appeng.client.gui.AEBaseScreen;
import appeng.client.gui.Icon;
import appeng.client.gui.style.ScreenStyle;
import appeng.client.gui.widgets.AE2Button;
import appeng.client.gui.widgets.ToggleButton;

import com.example.ae2lightoptimizer.omni.OmniConnectorMenu;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.lwjgl.glfw.GLFW;

public final class OmniConnectorScreen extends AEBaseScreen<OmniConnectorMenu> {
    private EditBox name;
    /**
     * Fixed six rows; row i always maps to entries().get(i) of the current page, and rows past the
     * list's end are hidden.
     */
    private final AE2Button[] choices = new AE2Button[6];
    private final FactoryIconButton previous;
    private final FactoryIconButton next;
    private final FactoryIconButton unlink;
    private final ToggleButton visibility;

    public OmniConnectorScreen(OmniConnectorMenu menu, Inventory inventory, Component title, ScreenStyle style) {
        super(menu, inventory, title, style);
        // The name box is read lazily, since it is null until init has run.
        widgets.add("createLink", new FactoryIconButton(Icon.ENTER, "gui.ae2lpt.omni.create",
                () -> { if (name != null) menu.create(name.getValue()); }));
        // Paging buttons only request page ±1; the bounds are kept by the active flags set in
        // updateBeforeRender.
        widgets.add("previous", previous = new FactoryIconButton(Icon.ARROW_LEFT, "gui.ae2lpt.omni.previous", () -> menu.setPage(menu.page - 1)));
        widgets.add("next", next = new FactoryIconButton(Icon.ARROW_RIGHT, "gui.ae2lpt.omni.next", () -> menu.setPage(menu.page + 1)));
        // An empty id means "no selection"; the same empty id disables this button.
        widgets.add("unlink", unlink = new FactoryIconButton(Icon.CLEAR, "gui.ae2lpt.omni.unlink", () -> menu.select("")));
        widgets.add("visibility", visibility = new ToggleButton(Icon.LOCKED, Icon.UNLOCKED,
                Component.translatable("gui.ae2lpt.omni.visibility"),
                Component.translatable("gui.ae2lpt.omni.visibility.hint"), menu::setCreatePrivate));
        for (int i = 0; i < choices.length; i++) {
            // Copies the loop index into a per-iteration final variable so each lambda keeps its
            // own row.
            int row = i;
            choices[i] = new AE2Button(Component.empty(), b -> {
                var entries = menu.entries();
                // The list is read at click time, so the row maps to the entries shown now; the
                // size check covers pages with fewer than six entries.
                if (row < entries.size()) menu.select(entries.get(row).id());
            });
            widgets.add("channel" + i, choices[i]);
        }
    }

    /**
     * Returns " · " plus the translated private label, or "" for public links.
     */
    private static String marker(boolean privateLink) {
        return privateLink ? " · " + Component.translatable("gui.ae2lpt.omni.private").getString() : "";
    }

    @Override
    // Typed text survives a layout rebuild.
    protected void init() {
        // The old box is about to be replaced, so its text is read first; on the first init there
        // is no box yet and the text starts empty.
        var value = name == null ? "" : name.getValue();
        super.init();
        name = new EditBox(font, leftPos + 8, topPos + 40, 184, 16, Component.translatable("gui.ae2lpt.omni.name"));
        name.setMaxLength(48);
        name.setHint(Component.translatable("gui.ae2lpt.omni.name"));
        name.setValue(value);
        addRenderableWidget(name);
    }

    /**
     * A negative cap means unlimited: -1 gives "∞" and 32 gives "32".
     */
    private static String formatCap(int v) {
        return v < 0 ? "∞" : Integer.toString(v);
    }

    @Override
    protected void updateBeforeRender() {
        super.updateBeforeRender();
        visibility.setState(menu.createPrivate);
        var entries = menu.entries();
        for (int i = 0; i < choices.length; i++) {
            var button = choices[i];
            button.visible = i < entries.size();
            if (!button.visible) continue;
            var entry = entries.get(i);
            // The entry that is already selected stays visible but cannot be clicked.
            button.active = !entry.id().equals(menu.selectedId);
            String ratio = entry.usedChannels() + "/" + formatCap(entry.maxChannels());
            String label = entry.name() + " (" + ratio + ")" + marker(entry.privateLink());
            // Labels wider than 210 px are cut to 202 px and given "...", which leaves room for
            // the dots.
            String shown = font.plainSubstrByWidth(label, 210);
            if (!shown.equals(label)) shown = font.plainSubstrByWidth(label, 202) + "...";
            button.setMessage(Component.literal(shown));
            var tip = Component.translatable("gui.ae2lpt.omni.entry_tooltip", entry.name(), ratio, entry.endpoints());
            // Copies the translated tip before appending, so the private marker is only added to
            // private entries' tooltips.
            button.setTooltip(Tooltip.create(entry.privateLink() ? tip.copy().append(marker(true)) : tip));
        }
        previous.active = menu.page > 0;
        // With pages = 3, page 2 disables next, since 3 < 3 is false.
        next.active = menu.page + 1 < menu.pages;
        unlink.active = !menu.selectedId.isEmpty();
        var current = menu.selectedName.isEmpty() ? Component.translatable("gui.ae2lpt.omni.none") : Component.literal(menu.selectedName);
        // The local node's channel ratio is shown next to the selected name.
        String nodeRatio = menu.nodeUsedChannels + "/" + formatCap(menu.nodeMaxChannels);
        setTextContent("selected", Component.literal(font.plainSubstrByWidth(
                Component.translatable("gui.ae2lpt.omni.selected_channels", current, nodeRatio).getString(), 230)));
        // When invalidName is set, the invalid message replaces the page counter, using the same
        // two arguments.
        setTextContent("page", Component.translatable(menu.invalidName ? "gui.ae2lpt.omni.invalid" : "gui.ae2lpt.omni.page", menu.page + 1, menu.pages));
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // Escape is left to the screen so it still closes.
        if (name != null && name.isFocused() && key != GLFW.GLFW_KEY_ESCAPE) {
            // 257 is GLFW's Enter key, which submits the typed name as a new link.
            if (key == 257) { menu.create(name.getValue()); return true; }
            if (name.keyPressed(key, scan, mods)) return true;
            // Swallows the inventory key while typing, so typing its letter does not close the
            // screen.
            if (key == minecraft.options.keyInventory.getKey().getValue()) return true;
        }
        return super.keyPressed(key, scan, mods);
    }
}
