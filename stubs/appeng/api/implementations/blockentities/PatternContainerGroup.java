// Stand-in for AE2's PatternContainerGroup: how the pattern access terminal groups pattern containers (icon, name, tooltip); on the stand-in wire the texts travel as their shown strings.
package appeng.api.implementations.blockentities;

import appeng.api.stacks.AEItemKey;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public record PatternContainerGroup(@Nullable AEItemKey icon, Component name, List<Component> tooltip) {
    public void writeToPacket(RegistryFriendlyByteBuf buffer) {
        buffer.writeBoolean(icon != null);
        if (icon != null) {
            ItemStack.OPTIONAL_STREAM_CODEC.encode(buffer, icon.toStack(1));
        }
        buffer.writeUtf(name.getString());
        buffer.writeVarInt(tooltip.size());
        for (Component line : tooltip) {
            buffer.writeUtf(line.getString());
        }
    }

    public static PatternContainerGroup readFromPacket(RegistryFriendlyByteBuf buffer) {
        AEItemKey icon = buffer.readBoolean() ? AEItemKey.of(ItemStack.OPTIONAL_STREAM_CODEC.decode(buffer)) : null;
        // The texts come back as plain literal components, so styling and translation keys are
        // lost; AE2 sends the full components over the wire.
        Component name = Component.literal(buffer.readUtf());
        int lines = buffer.readVarInt();
        List<Component> tooltip = new ArrayList<>(lines);
        for (int i = 0; i < lines; i++) {
            tooltip.add(Component.literal(buffer.readUtf()));
        }
        return new PatternContainerGroup(icon, name, tooltip);
    }
}
