// Stand-in for JEI's ITooltipBuilder: the lines of a tooltip being built.
package mezz.jei.api.gui.builder;

import net.minecraft.network.chat.Component;

public interface ITooltipBuilder {
    void add(Component component);
}
