/*
 * Gives generated getters that return WidgetContainer's two private widget maps, plain and
 * composite, each keyed by id, by direct field access.
 */
package com.example.ae2lightoptimizer.mixin;

import appeng.client.gui.ICompositeWidget;
import appeng.client.gui.WidgetContainer;

import java.util.Map;

import net.minecraft.client.gui.components.AbstractWidget;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Reads the widget maps of AE2's WidgetContainer, so a screen can tell whether an id is taken
 * before adding a widget under it.
 */
@Mixin(value = WidgetContainer.class, remap = false)
public interface WidgetContainerAccessor {
    @Accessor("widgets")
    Map<String, AbstractWidget> ae2lightoptimizer$getWidgets();

    @Accessor("compositeWidgets")
    Map<String, ICompositeWidget> ae2lightoptimizer$getCompositeWidgets();
}
