// Stand-in for AE2's AEKeyRendering: draws a key's 16x16 sprite in a GUI by its key type (recorded as a sprite named by the fluid's id).
package appeng.api.client;

import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEKey;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;

public final class AEKeyRendering {
    private AEKeyRendering() {
    }

    public static void drawInGui(Minecraft minecraft, GuiGraphics graphics, int x, int y, AEKey what) {
        // Any key that is not a fluid throws here, unlike AE2, which also draws item keys.
        if (!(what instanceof AEFluidKey fluid)) {
            throw new UnsupportedOperationException("No renderer for key " + what);
        }
        graphics.blitSprite(BuiltInRegistries.FLUID.getKey(fluid.getFluid()), x, y, 16, 16);
    }
}
