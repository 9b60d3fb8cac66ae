// Stand-in for Molecular Manipulator's StarComputationUpgradeRecipe: what an engine upgrade to a tier needs, and whether it builds its ring itself.
package com.atir.molecularmanipulator.starcomputation;

public record StarComputationUpgradeRecipe(int tier, boolean autoBuild) {
    public static StarComputationUpgradeRecipe forTier(int tier) {
        return tier >= 1 && tier <= 4 ? new StarComputationUpgradeRecipe(tier, true) : null;
    }
}
