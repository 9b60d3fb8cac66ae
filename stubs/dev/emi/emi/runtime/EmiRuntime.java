// Stand-in for EMI's reload: finds @EmiEntrypoint classes, runs them against a recording registry, and builds recipe pages into recorded widgets.
package dev.emi.emi.runtime;

import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.widget.Widget;
import dev.emi.emi.api.widget.WidgetHolder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mezz.jei.library.runtime.JeiRuntime;

public final class EmiRuntime {
    private final Map<EmiRecipeCategory, List<EmiIngredient>> workstations = new LinkedHashMap<>();
    private final Map<EmiRecipeCategory, List<EmiRecipe>> recipes = new LinkedHashMap<>();

    /** Finds the mod's @EmiEntrypoint classes (the same class scan as the JEI stand-in) and loads them. */
    public static EmiRuntime start() {
        return load(JeiRuntime.pluginsAnnotated("Ldev/emi/emi/api/EmiEntrypoint;", EmiPlugin.class));
    }

    public static EmiRuntime load(List<EmiPlugin> plugins) {
        EmiRuntime runtime = new EmiRuntime();
        EmiRegistry registry = new EmiRegistry() {
            @Override
            public void addCategory(EmiRecipeCategory category) {
                runtime.recipes.putIfAbsent(category, new ArrayList<>());
            }

            @Override
            public void addWorkstation(EmiRecipeCategory category, EmiIngredient workstation) {
                runtime.workstations.computeIfAbsent(category, c -> new ArrayList<>()).add(workstation);
            }

            @Override
            public void addRecipe(EmiRecipe recipe) {
                List<EmiRecipe> list = runtime.recipes.get(recipe.getCategory());
                if (list == null) {
                    throw new IllegalStateException("Recipe " + recipe.getId() + " has an unregistered category");
                }
                if (recipe.getId() != null && list.stream().anyMatch(r -> recipe.getId().equals(r.getId()))) {
                    throw new IllegalStateException("Duplicate recipe id " + recipe.getId());
                }
                list.add(recipe);
            }
        };
        // As in EMI, a failing plugin is reported and the others still load.
        for (EmiPlugin plugin : plugins) {
            try {
                plugin.register(registry);
            } catch (RuntimeException e) {
                System.err.println("EMI: exception loading plugin " + plugin.getClass().getName());
                e.printStackTrace();
            }
        }
        runtime.recipes.forEach((category, list) -> System.out.println(
                "EMI: " + category.getId() + ": " + list.size() + " recipes"));
        return runtime;
    }

    public List<EmiRecipeCategory> getCategories() {
        return List.copyOf(recipes.keySet());
    }

    public List<EmiRecipe> getRecipes(EmiRecipeCategory category) {
        return recipes.getOrDefault(category, List.of());
    }

    public List<EmiIngredient> getWorkstations(EmiRecipeCategory category) {
        return workstations.getOrDefault(category, List.of());
    }

    /** Builds a recipe's page, as EMI does when it is shown. */
    public static List<Widget> widgets(EmiRecipe recipe) {
        List<Widget> widgets = new ArrayList<>();
        recipe.addWidgets(new WidgetHolder() {
            @Override
            public <T extends Widget> T add(T widget) {
                widgets.add(widget);
                return widget;
            }
        });
        return widgets;
    }
}
