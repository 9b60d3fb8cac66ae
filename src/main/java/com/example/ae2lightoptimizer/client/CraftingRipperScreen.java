/*
 * Client screen for the crafting ripper menu, built on the pattern provider screen with a
 * pattern-row scrollbar, an import button and, when the parent screen has none, an upgrades panel.
 * Before each frame, it updates the import button's enabled state from the menu. It also sets the
 * scrollbar range from the menu's pattern row count and sends the scroll position to the menu
 * whenever it differs from the requested row. While the menu reports a scroll as pending, clicks
 * in the pattern area and keys other than escape are consumed here.
 */
package com.example.ae2lightoptimizer.client;

import appeng.api.upgrades.Upgrades;
import appeng.client.Point;
import appeng.client.gui.Icon;
import appeng.client.gui.implementations.PatternProviderScreen;
import appeng.client.gui.style.Blitter;
import appeng.client.gui.style.ScreenStyle;
import appeng.client.gui.widgets.Scrollbar;
import appeng.client.gui.widgets.UpgradesPanel;
import appeng.core.AppEng;
import appeng.menu.SlotSemantics;

import com.example.ae2lightoptimizer.menu.CraftingRipperMenu;
import com.example.ae2lightoptimizer.mixin.WidgetContainerAccessor;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.lwjgl.glfw.GLFW;

public final class CraftingRipperScreen extends PatternProviderScreen<CraftingRipperMenu> {
    private final RipperImportButton importPatterns; private final Scrollbar patternScroll = new Scrollbar(Scrollbar.BIG);
    public CraftingRipperScreen(CraftingRipperMenu menu, Inventory inventory, Component title, ScreenStyle style) {
        super(menu, inventory, title, style); widgets.add("patternScroll", patternScroll); widgets.add("importPatterns", importPatterns = new RipperImportButton(menu));
        var existing = ((WidgetContainerAccessor) widgets).ae2lightoptimizer$getWidgets();
        var composites = ((WidgetContainerAccessor) widgets).ae2lightoptimizer$getCompositeWidgets();
        // Both the plain and the composite widget maps are checked so that an "upgrades" widget
        // already added by the parent is not added a second time.
        if (!existing.containsKey("upgrades") && !composites.containsKey("upgrades")) {
            widgets.add("upgrades", new UpgradesPanel(menu.getSlots(SlotSemantics.UPGRADE), () -> Upgrades.getTooltipLinesForMachine(menu.getRipperUpgrades().getUpgradableItem())));
        }
    }

    @Override public void drawBG(GuiGraphics g, int ox, int oy, int mx, int my, float pt) {
        super.drawBG(g, ox, oy, mx, my, pt);
        var b = Blitter.texture(AppEng.makeId("textures/guis/patternaccessterminal.png"));
        // Draws a scrollbar track of a 3-pixel top cap, a 1-pixel middle strip stretched to 68
        // pixels and a 1-pixel bottom cap, covering y offsets 44 to 115.
        b.src(178, 17, 6, 3).dest(ox + 179, oy + 44, 6, 3).blit(g);
        b.src(178, 53, 6, 1).dest(ox + 179, oy + 47, 6, 68).blit(g);
        b.src(178, 106, 6, 1).dest(ox + 179, oy + 115, 6, 1).blit(g);
        // Slot backgrounds are drawn only for slots that are currently active in these three
        // groups.
        for (var sem : List.of(SlotSemantics.ENCODED_PATTERN, SlotSemantics.PLAYER_INVENTORY, SlotSemantics.PLAYER_HOTBAR))
            for (var slot : menu.getSlots(sem)) if (slot.isActive()) Icon.SLOT_BACKGROUND.getBlitter().dest(ox + slot.x - 1, oy + slot.y - 1).blit(g);
    }

    @Override protected void updateBeforeRender() {
        super.updateBeforeRender(); importPatterns.active = menu.networkAvailable && !menu.importingPatterns;
        // Four rows are visible at once, so with 10 rows the scroll runs from 0 to 6, and with
        // four or fewer rows the maximum is clamped to 0.
        patternScroll.setRange(0, Math.max(0, menu.patternRows - 4), 1);
        if (patternScroll.getCurrentScroll() != menu.requestedRow()) menu.requestPatternRow(patternScroll.getCurrentScroll());
    }
    /**
     * The pattern area is 163 by 73 pixels, starting 7 pixels right and 44 pixels down from the
     * screen's corner.
     */
    private boolean overPatterns(double x,double y){return x>=leftPos+7&&x<leftPos+170&&y>=topPos+44&&y<topPos+117;}
    /**
     * Wheel input over the pattern area never reaches the parent, and a new row is requested only
     * when the scrollbar actually moved.
     */
    @Override public boolean mouseScrolled(double x,double y,double sx,double sy){ if(overPatterns(x,y)){ boolean changed = patternScroll.onMouseWheel(new Point((int)x,(int)y),sy); if(changed) menu.requestPatternRow(patternScroll.getCurrentScroll()); return changed;} return super.mouseScrolled(x,y,sx,sy); }
    /**
     * A click in the pattern area first sends any unsent scroll position, and while the scroll is
     * still pending the click is consumed instead of reaching the slots.
     */
    @Override public boolean mouseClicked(double x,double y,int button){ if(overPatterns(x,y)) { if (patternScroll.getCurrentScroll() != menu.requestedRow()) menu.requestPatternRow(patternScroll.getCurrentScroll()); if (menu.isScrollPending()) return true; } return super.mouseClicked(x,y,button); }
    /**
     * Escape always reaches the parent, so the screen can still be closed while a scroll is
     * pending.
     */
    @Override public boolean keyPressed(int k,int s,int m){return menu.isScrollPending()&&k!=GLFW.GLFW_KEY_ESCAPE||super.keyPressed(k,s,m);}
}
