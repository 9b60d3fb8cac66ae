/*
 * Turns the server's live recipes into a sorted list of runnable world-simulator entries and keeps
 * one list per server, rebuilding it when the config revision changes or a server-wide datapack
 * sync clears it. discover sends each permitted recipe to a converter chosen by its recipe type
 * id, adds an optional reflective overload TNT entry, and sorts the result. Entry.plan checks one
 * entry against the machine's input slots, stored result and fluid tanks, groups the demands by
 * slot mask and passes them to BatchAllocation.maximum for a parallel batch. displays reuses
 * discover and tests every registered item against each requirement to build recipe-viewer data.
 */
package com.example.ae2lightoptimizer.world;

import appeng.blockentity.qnb.QuantumBridgeBlockEntity;
import appeng.core.definitions.AEItems;
import appeng.recipes.transform.TransformCircumstance;
import appeng.recipes.transform.TransformRecipe;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidType;

import org.slf4j.Logger;

/** Converts supported recipe JSON into a compact, ordered execution catalog. */
public final class WorldRecipeCatalog {
    private static final Logger LOG = LogUtils.getLogger();

    /**
     * Ties a built list to the config revision it was made under; entries compares that revision
     * on each call.
     */
    private record Cached(long configRevision, List<Entry> entries) {}

    /**
     * Weak keys let a stopped server's catalog be collected. WeakHashMap is not thread-safe, so
     * every access goes through synchronized (CACHE).
     */
    private static final Map<MinecraftServer, Cached> CACHE = new WeakHashMap<>();
    /**
     * Explosion transforms get one extra consumed requirement that matches any item in this tag.
     */
    private static final TagKey<Item> EXPLOSIVES = TagKey.create(Registries.ITEM,
            ResourceLocation.parse("ae2lpt:world_simulator_explosives"));
    /**
     * Upper bound on items one craft may require; totalRequired saturates just above it, and
     * lightningTransform rejects counts that would pass it.
     */
    private static final int MAX_INPUT_ITEMS = 14256;

    /**
     * matches is tested against one slot stack, count is items per craft, and consumed false means
     * the items must be present but are kept, as with the lightning rod.
     */
    record Requirement(Predicate<ItemStack> matches, boolean consumed, int count) {
        Requirement(Predicate<ItemStack> matches, boolean consumed) {
            this(matches, consumed, 1);
        }
    }

    record Plan(Entry recipe, BatchAllocation.Result items, FluidStack fluid) { }

    /**
     * A null fluidInput means no fluid is needed, and fluidOutput is only read when returnFluid is
     * false. An empty result marks a fluid-only recipe. A non-null prepareResult personalizes each
     * output, which limits plan to one craft.
     */
    record Entry(
            ResourceLocation id,
            int priority,
            List<Requirement> requirements,
            Predicate<Fluid> fluidInput,
            Fluid fluidOutput,
            boolean returnFluid,
            ItemStack result,
            Consumer<ItemStack> prepareResult) {
        int totalRequired() {
            int count = 0;
            for (var requirement : requirements) {
                // Clamping at each step avoids int overflow: counts 14000 then 1000 give 14257,
                // not 15000, which is still over the limit and is rejected by plan.
                count = Math.min(MAX_INPUT_ITEMS + 1, count + requirement.count);
            }
            return count;
        }

        /**
         * Returns null when the entry cannot run now. Otherwise the craft count is capped by
         * output space, fluid and item supply in turn, and BatchAllocation.maximum makes the final
         * per-slot allocation up to that cap. Each slot is one bit of an int mask, so at most 32
         * slots can be told apart.
         */
        Plan plan(ItemStack[] inputs, ItemStack storedResult, FluidStack storedInput, FluidStack storedOutput,
                int maxParallelism) {
            int outputLimit = MAX_INPUT_ITEMS;
            if (!result.isEmpty()) {
                // A stored result blocks the entry if it is a different item or components, or if
                // outputs are personalized and so cannot merge with it.
                if (!storedResult.isEmpty()
                        && (prepareResult != null
                        || !ItemStack.isSameItemSameComponents(storedResult, result))) {
                    return null;
                }
                // Integer division floors the free space: max stack 64, maxParallelism 4, 10
                // stored, result count 2 gives (256 - 10) / 2 = 123 crafts.
                outputLimit = (result.getMaxStackSize() * maxParallelism
                        - storedResult.getCount()) / result.getCount();
                if (prepareResult != null) {
                    // A generated result must be personalized and therefore never stacked.
                    outputLimit = Math.min(outputLimit, 1);
                }
            }

            FluidStack finalFluid = FluidStack.EMPTY;
            if (fluidInput != null) {
                // A fluid recipe needs a stored input fluid that the predicate accepts; an empty
                // tank fails.
                if (storedInput.isEmpty() || !fluidInput.test(storedInput.getFluid())) {
                    return null;
                }
                // Each craft uses one bucket. returnFluid keeps the input fluid and its
                // components; otherwise the bucket becomes fluidOutput.
                finalFluid = returnFluid
                        ? storedInput.copyWithAmount(FluidType.BUCKET_VOLUME)
                        : new FluidStack(fluidOutput, FluidType.BUCKET_VOLUME);
                // The output tank must be empty or already hold exactly this fluid.
                if (!storedOutput.isEmpty()
                        && !FluidStack.isSameFluidSameComponents(finalFluid, storedOutput)) {
                    return null;
                }
                // The smaller of stored input and free output space is divided by a bucket: 5500
                // mB in and 3000 mB free gives 3000 / 1000 = 3 crafts.
                int fluidParallelism = Math.min(storedInput.getAmount(),
                        WorldSimulatorBlockEntity.TANK_CAPACITY * maxParallelism - storedOutput.getAmount())
                        / FluidType.BUCKET_VOLUME;
                outputLimit = Math.min(outputLimit, fluidParallelism);
            }

            int requiredItems = totalRequired();
            // A full output leaves outputLimit at zero or below; an entry over MAX_INPUT_ITEMS can
            // never run.
            if (outputLimit <= 0 || requiredItems > MAX_INPUT_ITEMS) {
                return null;
            }

            int totalItems = 0;
            // Only counts are copied, so the allocator works on numbers and the input stacks stay
            // untouched.
            int[] stock = new int[inputs.length];
            for (int slot = 0; slot < stock.length; slot++) {
                stock[slot] = inputs[slot].getCount();
                totalItems += stock[slot];
            }
            // Requirements matching the same set of slots share one input pool, so their
            // demands are grouped per slot mask.
            var demandsByMask = new TreeMap<Integer, int[]>();
            int consumedItems = 0;
            for (var requirement : requirements) {
                int mask = 0;
                for (int slot = 0; slot < inputs.length; slot++) {
                    // An empty slot never qualifies, even if the predicate would accept it.
                    if (stock[slot] > 0 && requirement.matches.test(inputs[slot])) {
                        mask |= 1 << slot;
                    }
                }
                // A requirement with no matching non-empty slot makes the whole entry unrunnable.
                if (mask == 0) {
                    return null;
                }

                // Index 0 sums consumed counts and index 1 sums retained counts for requirements
                // that share the same mask. The TreeMap orders demands by mask value, so the list
                // passed on has a fixed order.
                var demand = demandsByMask.computeIfAbsent(mask, ignored -> new int[2]);
                demand[requirement.consumed ? 0 : 1] += requirement.count;
                if (requirement.consumed) {
                    consumedItems += requirement.count;
                }
            }
            if (consumedItems > 0) {
                // Retained items are needed once and consumed ones once per craft. With 20 items,
                // 5 required and 4 of them consumed, (20 - 5 + 4) / 4 = 4 crafts, using 17 items,
                // while 5 crafts would need 21. BatchAllocation still checks the slots one by one.
                outputLimit = Math.min(outputLimit,
                        (totalItems - requiredItems + consumedItems) / consumedItems);
            }
            var demands = demandsByMask.entrySet().stream()
                    .map(entry -> new BatchAllocation.Demand(entry.getKey(), entry.getValue()[0],
                            entry.getValue()[1]))
                    .toList();
            var allocation = BatchAllocation.maximum(stock, demands, outputLimit);
            // No feasible allocation is treated like any other reason the entry cannot run.
            if (allocation == null) {
                return null;
            }
            return new Plan(this, allocation, finalFluid);
        }
    }

    /**
     * Per-player syncs, such as a login, leave the cache as it is.
     */
    static void invalidate(OnDatapackSyncEvent event) {
        if (event.getPlayer() == null) {
            synchronized (CACHE) {
                // A sync without a player covers the whole server, so the catalog is rebuilt on next use.
                CACHE.remove(event.getPlayerList().getServer());
            }
        }
    }

    /**
     * The rebuild runs while holding the lock, so concurrent callers wait for one build instead of
     * each building their own. The returned list is immutable because discover returns a
     * List.copyOf.
     */
    static List<Entry> entries(MinecraftServer server) {
        synchronized (CACHE) {
            var revision = WorldSimulatorContent.configRevision();
            var cached = CACHE.get(server);
            if (cached == null || cached.configRevision != revision) {
                cached = new Cached(revision, discover(server.getRecipeManager().getRecipes(),
                        server.registryAccess()));
                CACHE.put(server, cached);
            }
            return cached.entries;
        }
    }

    /** Stable recipe categories that the live world catalog knows how to execute. */
    public static List<RecipeType<?>> supportedTypes() {
        // Only types present in the registry are returned, so an absent mod just shortens the
        // list.
        var types = new ArrayList<RecipeType<?>>();
        for (var id : List.of(
                "ae2:transform",
                "justdirethings:fluiddroprecipe",
                "ae2lt:lightning_strike",
                "ae2lt:lightning_transform")) {
            BuiltInRegistries.RECIPE_TYPE.getOptional(ResourceLocation.parse(id))
                    .ifPresent(types::add);
        }
        return List.copyOf(types);
    }

    /** One drawable ingredient group; copies with the same alternatives and role are combined. */
    public record DisplayInput(List<Item> alternatives, boolean retained, int count) {}

    public record Display(
            ResourceLocation id,
            List<DisplayInput> items,
            List<Fluid> fluidInputs,
            ItemStack output,
            List<Fluid> fluidOutputs) {}

    /**
     * Requirements with the same alternatives and role merge: two consumed iron-ingot requirements
     * become one DisplayInput with count 2.
     */
    private record InputKey(List<Item> alternatives, boolean retained) {}

    /** Converts live recipes into recipe-viewer data. */
    public static List<Display> displays(Iterable<RecipeHolder<?>> recipes, RegistryAccess registries) {
        // Requirements are tested against default instances only, so a requirement that no default
        // stack satisfies is left out of the display.
        var items = new LinkedHashMap<Item, ItemStack>();
        for (var item : BuiltInRegistries.ITEM) {
            if (item != Items.AIR) {
                items.put(item, item.getDefaultInstance());
            }
        }

        var displays = new ArrayList<Display>();
        for (var entry : discover(recipes, registries)) {
            var inputs = new LinkedHashMap<InputKey, Integer>();
            for (var requirement : entry.requirements) {
                // Scans every registered item once per requirement, keeping registry order.
                var matches = items.entrySet().stream()
                        .filter(match -> requirement.matches.test(match.getValue()))
                        .map(Map.Entry::getKey)
                        .toList();
                if (!matches.isEmpty()) {
                    inputs.merge(new InputKey(matches, !requirement.consumed), requirement.count,
                            Integer::sum);
                }
            }

            var visibleInputs = inputs.entrySet().stream()
                    .map(input -> new DisplayInput(input.getKey().alternatives,
                            input.getKey().retained, input.getValue()))
                    .toList();

            var fluidInputs = new ArrayList<Fluid>();
            if (entry.fluidInput != null) {
                for (var fluid : BuiltInRegistries.FLUID) {
                    // Only source fluids are listed, so flowing variants do not appear twice.
                    if (fluid.defaultFluidState().isSource()
                            && entry.fluidInput.test(fluid)) {
                        fluidInputs.add(fluid);
                    }
                }
            }
            // A recipe that returns its fluid shows the same fluids as input and output.
            var fluidOutputs = entry.returnFluid
                    ? fluidInputs
                    : entry.fluidOutput != null ? List.of(entry.fluidOutput) : List.<Fluid>of();
            // A recipe whose ingredient groups would not fit the machine's input slots is not
            // shown.
            if (!visibleInputs.isEmpty() && visibleInputs.size() <= WorldSimulatorBlockEntity.INPUT_SLOTS) {
                displays.add(new Display(entry.id, visibleInputs, List.copyOf(fluidInputs), entry.result,
                        List.copyOf(fluidOutputs)));
            }
        }
        return List.copyOf(displays);
    }

    private static List<Entry> discover(Iterable<RecipeHolder<?>> recipes,
                                        RegistryAccess registries) {
        var result = new ArrayList<Entry>();
        for (var holder : recipes) {
            var id = holder.id();
            var recipe = holder.value();
            var typeId = BuiltInRegistries.RECIPE_TYPE.getKey(recipe.getType());
            // The config filters by both recipe id and type id before any conversion runs.
            if (!WorldSimulatorContent.permits(id.toString(), typeId.toString())) {
                continue;
            }
            try {
                // ae2 transforms are read from their fields. The other types are re-encoded to
                // JSON through their own codec and read by key, so a missing or malformed key
                // throws and the recipe is skipped with a warning.
                var entry = switch (typeId.toString()) {
                    case "ae2:transform" -> transform(id, (TransformRecipe) recipe);
                    case "justdirethings:fluiddroprecipe" ->
                            fluidDrop(id, encode(recipe, registries), registries);
                    case "ae2lt:lightning_strike" ->
                            lightning(id, encode(recipe, registries));
                    case "ae2lt:lightning_transform" ->
                            lightningTransform(id, encode(recipe, registries), registries);
                    default -> null;
                };
                if (entry != null) {
                    result.add(entry);
                }
            } catch (RuntimeException e) {
                // A data-driven recipe must never prevent the world or the rest of the
                // simulator catalog from starting.
                LOG.warn("Cannot import world simulator recipe {}", id, e);
            }
        }

        // Added only when the mod is loaded and the config permits it. LinkageError is also caught
        // because this path loads classes and methods by reflection.
        var eggId = ResourceLocation.parse("ae2lt:overload_tnt_mysterious_cell");
        if (ModList.get().isLoaded("ae2lt")
                && WorldSimulatorContent.permits(eggId.toString(), "ae2lt:overload_tnt")) {
            try {
                var egg = overload(eggId);
                if (egg != null) {
                    result.add(egg);
                }
            } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                LOG.warn("Cannot import Lightning Tech overload TNT recipe", e);
            }
        }

        // Higher priority first, then larger total input, then more requirements, with the id
        // string as the final tie-break so equal entries keep a fixed order.
        result.sort(Comparator.comparingInt(Entry::priority).reversed()
                .thenComparing(Comparator.comparingInt(Entry::totalRequired).reversed())
                .thenComparing(Comparator.comparingInt((Entry entry) -> entry.requirements().size())
                        .reversed())
                .thenComparing(entry -> entry.id().toString()));
        return List.copyOf(result);
    }

    /**
     * Each ingredient is consumed once per craft. Explosion transforms also consume one tagged
     * explosive. Fluid transforms accept any fluid whose default state satisfies the circumstance
     * and give the fluid back. Any other circumstance, or no ingredients or output, yields null.
     */
    private static Entry transform(ResourceLocation id, TransformRecipe recipe) {
        var requirements = new ArrayList<Requirement>();
        for (var ingredient : recipe.ingredients) {
            requirements.add(new Requirement(ingredient::test, true));
        }
        var circumstance = recipe.circumstance;
        var result = recipe.output.copy();
        if (requirements.isEmpty() || result.isEmpty()) {
            return null;
        }
        if (circumstance.isExplosion()) {
            requirements.add(new Requirement(stack -> stack.is(EXPLOSIVES), true));
            // A quantum entangled singularity output with count above 1 gets assignFrequency as
            // prepareResult, so plan allows one craft at a time and refuses to run while a result
            // is stored.
            return new Entry(id, 0, requirements, null, null, false, result,
                    AEItems.QUANTUM_ENTANGLED_SINGULARITY.is(result)
                            && result.getCount() > 1
                            ? QuantumBridgeBlockEntity::assignFrequency : null);
        } else if (circumstance.isFluid()) {
            return new Entry(id, 0, requirements,
                    fluid -> circumstance.isFluid(fluid.defaultFluidState()), null, true,
                    result, null);
        }
        return null;
    }

    /**
     * The serializer's codec is cast unchecked to the recipe's own type; an encoding error throws
     * from getOrThrow and is caught in discover.
     */
    private static <R extends Recipe<?>> JsonObject encode(R recipe, RegistryAccess registries) {
        var codec = (MapCodec<R>) recipe.getSerializer().codec();
        return codec.codec()
                .encodeStart(registries.createSerializationContext(JsonOps.INSTANCE), recipe)
                .map(JsonElement::getAsJsonObject)
                .getOrThrow();
    }

    /**
     * Consumes one catalyst item to turn a bucket of the input fluid into the output fluid, with
     * no item result. States that are not source fluids are rejected.
     */
    private static Entry fluidDrop(ResourceLocation id, JsonObject json,
                                   RegistryAccess registries) {
        // Block states may be written as id/properties; they are converted to the vanilla shape first.
        var ops = registries.createSerializationContext(JsonOps.INSTANCE);
        var input = BlockState.CODEC.parse(ops, blockStateData(json.get("input"))).getOrThrow()
                .getFluidState();
        var output = BlockState.CODEC.parse(ops, blockStateData(json.get("output"))).getOrThrow()
                .getFluidState();
        if (!input.isSource() || !output.isSource()) {
            return null;
        }
        return new Entry(id, 0, List.of(item(item(json.get("catalyst").getAsString()), true)),
                fluid -> fluid == input.getType(), output.getType(), false, ItemStack.EMPTY,
                null);
    }

    /**
     * An object such as {"id": "a:b", "properties": {...}} becomes {"Name": "a:b", "Properties":
     * {...}}. Other data, or an object without id, passes through unchanged.
     */
    private static JsonElement blockStateData(JsonElement data) {
        if (!data.isJsonObject() || !data.getAsJsonObject().has("id")) {
            return data;
        }
        var source = data.getAsJsonObject();
        var vanilla = new JsonObject();
        vanilla.add("Name", source.get("id"));
        if (source.has("properties")) {
            vanilla.add("Properties", source.get("properties"));
        }
        return vanilla;
    }

    /**
     * The center block is always consumed. Each listed block is consumed unless consume is present
     * and false. A lightning rod must be present and is kept.
     */
    private static Entry lightning(ResourceLocation id, JsonObject json) {
        var requirements = new ArrayList<Requirement>();
        requirements.add(item(blockItem(json.get("center_input")), true));
        for (var element : json.getAsJsonArray("requirements")) {
            var requirement = element.getAsJsonObject();
            requirements.add(item(blockItem(requirement.get("block")),
                    !requirement.has("consume") || requirement.get("consume").getAsBoolean()));
        }
        requirements.add(item(Items.LIGHTNING_ROD, false));
        var result = blockItem(json.get("center_output")).getDefaultInstance();
        return new Entry(id, 0, requirements, null, null, false, result, null);
    }

    private static Entry lightningTransform(ResourceLocation id, JsonObject json,
                                            RegistryAccess registries) {
        var inputs = json.getAsJsonArray("inputs");
        if (inputs == null || inputs.isEmpty()) {
            return null;
        }
        var ops = registries.createSerializationContext(JsonOps.INSTANCE);
        int priority = json.has("priority") ? json.get("priority").getAsInt() : 0;
        var requirements = new ArrayList<Requirement>();
        // Starting at 1 keeps the rod inside the budget: after a first count of 14255 the total is
        // 14256, so any further input fails the bound check and the whole recipe is dropped.
        int consumedItems = 1; // one static occupant fills the fixed lightning-rod position
        for (var element : inputs) {
            var input = element.getAsJsonObject();
            var ingredient = Ingredient.CODEC_NONEMPTY
                    .parse(ops, input.get("ingredient"))
                    .getOrThrow();
            int count = input.get("count").getAsInt();
            if (count <= 0 || count > MAX_INPUT_ITEMS - consumedItems) {
                return null;
            }
            consumedItems += count;
            requirements.add(new Requirement(ingredient::test, true, count));
        }
        requirements.add(item(Items.LIGHTNING_ROD, false));
        var result = ItemStack.STRICT_CODEC.parse(ops, json.get("result")).getOrThrow();
        if (result.isEmpty()) {
            return null;
        }
        return new Entry(id, priority, requirements, null, null, false, result, null);
    }

    /**
     * Throws for an unknown block id or a block with no item form; discover catches it and logs
     * the recipe.
     */
    private static Item blockItem(JsonElement id) {
        Block block = BuiltInRegistries.BLOCK.getOptional(ResourceLocation.parse(id.getAsString()))
                .orElseThrow();
        if (block.asItem() == Items.AIR) {
            throw new IllegalArgumentException("Block has no item form: " + id);
        }
        return block.asItem();
    }

    private static Item item(String id) {
        return BuiltInRegistries.ITEM.getOptional(ResourceLocation.parse(id)).orElseThrow();
    }

    private static Requirement item(Item expected, boolean consumed) {
        return new Requirement(stack -> stack.is(expected), consumed);
    }

    /**
     * Reads the enable flag and the required item id from the mod's config class by reflection.
     * The entry consumes that item plus one overload TNT. Each result is passed to the item
     * class's initializeOuterCell, which is looked up here, so a missing method fails discovery
     * instead of a craft.
     */
    private static Entry overload(ResourceLocation id) throws ReflectiveOperationException {
        var collapseId = "ae2lt:lightning_collapse_matrix";
        var config = Class.forName("com.moakiee.ae2lt.config.AE2LTCommonConfig");
        // Treat disabled Easter-egg access as an unavailable recipe, not as an error.
        if (!(Boolean) config.getMethod("easterEggEnabled").invoke(null)) {
            return null;
        }
        collapseId = (String) config.getMethod("easterEggItem").invoke(null);
        var result = item("ae2lt:mysterious_cell").getDefaultInstance();
        var initialize = result.getItem().getClass()
                .getMethod("initializeOuterCell", ItemStack.class);
        return new Entry(id, 0,
                List.of(item(item(collapseId), true), item(item("ae2lt:overload_tnt"), true)),
                null, null, false, result, stack -> {
            try {
                // Invoked with a null target, so the method is called as a static method. A
                // reflection failure surfaces during the craft as an IllegalStateException.
                initialize.invoke(null, stack);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(
                        "Lightning Tech could not initialize its mysterious cell", e);
            }
        });
    }
}
