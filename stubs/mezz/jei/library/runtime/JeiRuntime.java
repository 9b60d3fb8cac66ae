// Stand-in for JEI's runtime: finds @JeiPlugin classes, runs their registration phases against recording registrations, and lays out recipes into recorded slots.
package mezz.jei.library.runtime;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class JeiRuntime {
    /** A fluid ingredient of a slot. */
    public record FluidAmount(Fluid fluid, long amount) {
    }

    /** One laid-out recipe slot. */
    public static final class Slot implements IRecipeSlotBuilder {
        public final RecipeIngredientRole role;
        public final int x;
        public final int y;
        public final List<Object> ingredients = new ArrayList<>();

        Slot(RecipeIngredientRole role, int x, int y) {
            this.role = role;
            this.x = x;
            this.y = y;
        }

        @Override
        public IRecipeSlotBuilder setBackground(IDrawable background, int xOffset, int yOffset) {
            // The background is ignored here, while JEI keeps it and draws it behind the slot.
            return this;
        }

        @Override
        public IRecipeSlotBuilder addItemStacks(List<ItemStack> stacks) {
            ingredients.addAll(stacks);
            return this;
        }

        @Override
        public IRecipeSlotBuilder addItemStack(ItemStack stack) {
            ingredients.add(stack);
            return this;
        }

        @Override
        public IRecipeSlotBuilder setFluidRenderer(long capacity, boolean showCapacity, int width, int height) {
            return this;
        }

        @Override
        public IRecipeSlotBuilder addFluidStack(Fluid fluid, long amount) {
            ingredients.add(new FluidAmount(fluid, amount));
            return this;
        }

        @Override
        public IRecipeSlotBuilder setStandardSlotBackground() {
            return this;
        }

        @Override
        public IRecipeSlotBuilder addRichTooltipCallback(mezz.jei.api.gui.ingredient.IRecipeSlotRichTooltipCallback callback) {
            // The callback is dropped, so no extra tooltip lines are recorded, unlike JEI, which
            // adds them when the slot is hovered.
            return this;
        }
    }

    private record Drawable(String name, int width, int height) implements IDrawable {
        @Override
        public void draw(GuiGraphics graphics, int xOffset, int yOffset) {
            graphics.blitSprite(ResourceLocation.fromNamespaceAndPath("jei", name), xOffset, yOffset, width, height);
        }
    }

    private static final IGuiHelper GUI_HELPER = new IGuiHelper() {
        @Override
        public IDrawable createDrawableItemStack(ItemStack stack) {
            return new Drawable("item", 16, 16);
        }

        @Override
        public IDrawable getRecipeArrow() {
            return new Drawable("recipe_arrow", 22, 16);
        }

        @Override
        public IDrawable getSlotDrawable() {
            return new Drawable("slot", 18, 18);
        }
    };

    private final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();

    /** Finds the @JeiPlugin classes of the mod and loads them, as JEI does when the client joins a world. */
    public static JeiRuntime start() {
        return load(pluginsAnnotated("Lmezz/jei/api/JeiPlugin;", IModPlugin.class));
    }

    public static JeiRuntime load(List<IModPlugin> plugins) {
        JeiRuntime runtime = new JeiRuntime();
        IJeiHelpers helpers = () -> GUI_HELPER;
        IRecipeCategoryRegistration categoryRegistration = new IRecipeCategoryRegistration() {
            @Override
            public void addRecipeCategories(IRecipeCategory<?>... added) {
                for (IRecipeCategory<?> category : added) {
                    if (runtime.categories.putIfAbsent(category.getRecipeType(), category) != null) {
                        throw new IllegalArgumentException("Duplicate recipe category " + category.getRecipeType());
                    }
                    runtime.recipes.put(category.getRecipeType(), new ArrayList<>());
                }
            }

            @Override
            public IJeiHelpers getJeiHelpers() {
                return helpers;
            }
        };
        IRecipeRegistration recipeRegistration = new IRecipeRegistration() {
            @Override
            public <T> void addRecipes(RecipeType<T> type, List<T> added) {
                runtime.category(type);
                runtime.recipes.get(type).addAll(added);
            }
        };
        IRecipeCatalystRegistration catalystRegistration = (stack, types) -> {
            for (RecipeType<?> type : types) {
                runtime.category(type);
                runtime.catalysts.computeIfAbsent(type, t -> new ArrayList<>()).add(stack);
            }
        };
        // As in JEI, every plugin runs one phase before any runs the next, and a failing plugin is reported and skipped.
        phase(plugins, plugin -> plugin.registerCategories(categoryRegistration));
        phase(plugins, plugin -> plugin.registerRecipes(recipeRegistration));
        phase(plugins, plugin -> plugin.registerRecipeCatalysts(catalystRegistration));
        runtime.recipes.forEach((type, list) -> System.out.println("JEI: " + type + ": " + list.size() + " recipes"));
        return runtime;
    }

    private static void phase(List<IModPlugin> plugins, java.util.function.Consumer<IModPlugin> step) {
        for (IModPlugin plugin : plugins) {
            try {
                step.accept(plugin);
            } catch (RuntimeException e) {
                System.err.println("JEI: caught an error from plugin " + plugin.getPluginUid());
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T> IRecipeCategory<T> category(RecipeType<T> type) {
        IRecipeCategory<T> category = (IRecipeCategory<T>) categories.get(type);
        if (category == null) {
            throw new IllegalStateException("No recipe category registered for " + type);
        }
        return category;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getRecipes(RecipeType<T> type) {
        return (List<T>) List.copyOf(recipes.getOrDefault(type, List.of()));
    }

    public List<ItemStack> getCatalysts(RecipeType<?> type) {
        return catalysts.getOrDefault(type, List.of());
    }

    /** Lays a recipe out through its category, as JEI does when the recipe page is shown. */
    public <T> List<Slot> layout(RecipeType<T> type, T recipe) {
        List<Slot> slots = new ArrayList<>();
        IRecipeLayoutBuilder builder = (role, x, y) -> {
            Slot slot = new Slot(role, x, y);
            slots.add(slot);
            return slot;
        };
        // The focus group passed here is always empty, unlike JEI, which passes the ingredients
        // the player is looking up.
        category(type).setRecipe(builder, recipe, new IFocusGroup() {
        });
        return slots;
    }

    /** Instances of the classes in the class directories (every mod's, as JEI scans all mods) carrying the given annotation (read from class files, without loading the others). */
    public static <T> List<T> pluginsAnnotated(String descriptor, Class<T> type) {
        // A class may sit in more than one class folder (unwoven and woven copies): each name counts once.
        Set<String> names = new LinkedHashSet<>();
        List<T> found = new ArrayList<>();
        ClassLoader loader = JeiRuntime.class.getClassLoader();
        try {
            var roots = loader.getResources("");
            while (roots.hasMoreElements()) {
                var uri = roots.nextElement().toURI();
                // Only folders on the class path are scanned, so plugins packed in jar files are
                // never found, unlike JEI, which reads the mod loader's annotation scan data for
                // every mod.
                if (!uri.getScheme().equals("file")) {
                    continue;
                }
                Path root = Path.of(uri);
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                        String name = annotatedName(Files.readAllBytes(file), descriptor);
                        if (name != null) {
                            names.add(name);
                        }
                    }
                }
            }
            for (String name : names) {
                found.add(type.cast(Class.forName(name, true, loader).getConstructor().newInstance()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    private static String annotatedName(byte[] bytes, String descriptor) {
        String[] name = new String[1];
        boolean[] hit = new boolean[1];
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public void visit(int version, int access, String className, String signature, String superName,
                    String[] interfaces) {
                name[0] = className.replace('/', '.');
            }

            @Override
            public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                hit[0] |= desc.equals(descriptor);
                return null;
            }
        }, ClassReader.SKIP_CODE);
        return hit[0] ? name[0] : null;
    }
}
