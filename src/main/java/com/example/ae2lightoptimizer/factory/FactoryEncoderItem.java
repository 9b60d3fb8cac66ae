/*
 * Stores a factory id and an online flag in an item stack's custom data component. bind writes
 * both keys and sets the flag to true. refresh looks the id up with FactoryServer.find in the
 * holding player's level and rewrites the flag only when it differs. Every read goes through tag,
 * so a stack without custom data reads as an empty id and false.
 */
package com.example.ae2lightoptimizer.factory;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * Remembers one factory by id. While held, it keeps a flag telling whether that factory is
 * loaded and owns its grid in the holder's level.
 */
public class FactoryEncoderItem extends Item {
    public static final String ID = "FactoryId";
    public static final String ONLINE = "FactoryOnline";

    public FactoryEncoderItem(Properties properties) {
        super(properties);
    }

    public static String factoryId(ItemStack stack) {
        return tag(stack).getString(ID);
    }

    public static boolean online(ItemStack stack) {
        return tag(stack).getBoolean(ONLINE);
    }

    static void bind(ItemStack stack, String id) {
        var tag = tag(stack);
        tag.putString(ID, id);
        tag.putBoolean(ONLINE, true);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    public static void refresh(ServerPlayer player, ItemStack stack) {
        String id = factoryId(stack);
        // An unbound stack has an empty id and is left untouched, so it never gains an ONLINE key.
        if (id.isEmpty()) return;
        boolean online = FactoryServer.find(player.level(), id) != null;
        // Written only on a change, so a held encoder is not re-synced every refresh.
        if (online != online(stack)) {
            var tag = tag(stack);
            tag.putBoolean(ONLINE, online);
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        }
    }

    private static CompoundTag tag(ItemStack stack) {
        // Returns a copy of the stored tag, so a change takes effect only after stack.set writes
        // it back, as bind and refresh do.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }
}
