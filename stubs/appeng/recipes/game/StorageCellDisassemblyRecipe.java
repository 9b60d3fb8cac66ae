// Stand-in for AE2's StorageCellDisassemblyRecipe: an empty storage cell taken apart into its housing and component.
package appeng.recipes.game;

import appeng.recipes.AERecipeTypes;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;

public class StorageCellDisassemblyRecipe implements Recipe<RecipeInput> {
    /** The JSON form: {cell: id, cell_disassembly_items: [stacks]}. */
    public static final MapCodec<StorageCellDisassemblyRecipe> CODEC = MapCodec.of(recipe -> {
        JsonObject json = new JsonObject();
        json.addProperty("cell", BuiltInRegistries.ITEM.getKey(recipe.cell).toString());
        JsonArray items = new JsonArray();
        recipe.disassemblyItems.forEach(stack -> items.add(ItemStack.STRICT_CODEC.encode(stack)));
        json.add("cell_disassembly_items", items);
        return json;
    }, json -> {
        List<ItemStack> items = new ArrayList<>();
        json.getAsJsonArray("cell_disassembly_items").forEach(e -> items.add(ItemStack.STRICT_CODEC.decode(e)));
        return new StorageCellDisassemblyRecipe(
                BuiltInRegistries.ITEM.get(ResourceLocation.parse(json.get("cell").getAsString())), items);
    });

    private final Item cell;
    private final List<ItemStack> disassemblyItems;

    public StorageCellDisassemblyRecipe(Item cell, List<ItemStack> disassemblyItems) {
        this.cell = cell;
        this.disassemblyItems = List.copyOf(disassemblyItems);
    }

    public Item getStorageCell() {
        return cell;
    }

    /** Copies of what the cell comes apart into. */
    public List<ItemStack> getCellDisassemblyItems() {
        return disassemblyItems.stream().map(ItemStack::copy).toList();
    }

    public boolean canDisassemble() {
        return !disassemblyItems.isEmpty();
    }

    @Override
    public RecipeType<?> getType() {
        return AERecipeTypes.CELL_DISASSEMBLY.get();
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return AERecipeTypes.CELL_DISASSEMBLY_SERIALIZER.get();
    }
}
