/*
 * Calls OptionalCompatMixinPlugin.shouldApplyMixin directly with a target class name and a mixin
 * class name, without any mixin environment. A target outside the optional prefixes applies. An
 * optional target that is absent is skipped. An optional target that is present applies only to
 * mixins whose shadowed fields it declares.
 */
package com.example.ae2lightoptimizer.compat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class OptionalCompatMixinPluginTest {
    private static final String MIXINS = "com.example.ae2lightoptimizer.mixin.";
    /** Present on the test class path, under an optional prefix; declares Object host and myPattern. */
    private static final String FIXTURE = "guideme.fixture.AssemblerThread";

    private final OptionalCompatMixinPlugin plugin = new OptionalCompatMixinPlugin();

    @Test
    void nonOptionalTargetApplies() {
        assertTrue(plugin.shouldApplyMixin(
                "net.minecraft.world.item.crafting.RecipeManager", MIXINS + "LegacyRecipeLookupMixin"));
    }

    @Test
    void absentOptionalTargetIsSkipped() {
        assertFalse(plugin.shouldApplyMixin(
                "net.pedroksl.advanced_ae.common.entities.NoSuchBlockEntity",
                MIXINS + "HubAdvancedQuantumMemberMixin"));
    }

    @Test
    void presentTargetMustDeclareTheShadowedFields() {
        // The target is present in both calls, so the differing results come only from which
        // fields each mixin shadows.
        assertFalse(plugin.shouldApplyMixin(FIXTURE, MIXINS + "HubExtendedAssemblerThreadMixin"));
        assertTrue(plugin.shouldApplyMixin(FIXTURE, MIXINS + "FactoryInductionTickerMixin"));
    }
}
