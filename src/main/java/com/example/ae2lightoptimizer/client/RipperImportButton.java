/*
 * Icon button whose press calls importPatterns on the menu it was built with. Its tooltip is
 * rebuilt from the menu's networkAvailable, importingPatterns and importedPatterns fields each
 * time it is asked for.
 */
package com.example.ae2lightoptimizer.client;

import appeng.client.gui.Icon;
import appeng.client.gui.widgets.IconButton;

import com.example.ae2lightoptimizer.menu.CraftingRipperMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public final class RipperImportButton extends IconButton {
    private final CraftingRipperMenu menu;

    public RipperImportButton(CraftingRipperMenu menu) {
        super(button -> menu.importPatterns());
        this.menu = menu;
        setMessage(Component.translatable("gui.ae2lpt.ripper.import"));
    }

    @Override
    protected Icon getIcon() { return Icon.ARROW_DOWN; }

    // Tooltip lists the import sources and types, followed by the current import status.
    @Override
    public List<Component> getTooltipMessage() {
        var lines = new ArrayList<Component>();
        lines.add(getMessage());
        lines.add(Component.translatable("gui.ae2lpt.ripper.import.sources"));
        lines.add(Component.translatable("gui.ae2lpt.ripper.import.types"));
        lines.add(Component.translatable("gui.ae2lpt.ripper.import.close"));
        // Exactly one status line is added: offline wins over running, and otherwise the last
        // result with its pattern count is shown.
        if (!menu.networkAvailable) lines.add(Component.translatable("gui.ae2lpt.ripper.import.offline"));
        else if (menu.importingPatterns) lines.add(Component.translatable("gui.ae2lpt.ripper.import.running", menu.importedPatterns));
        else lines.add(Component.translatable("gui.ae2lpt.ripper.import.result", menu.importedPatterns));
        return lines;
    }
}
