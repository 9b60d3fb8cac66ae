/*
 * Decides for each mixin whether it applies, so that patches aimed at other mods only apply when
 * those mods are installed and match. A target outside the listed package prefixes always applies.
 * A target inside them applies only if its class file can be found on this plugin's class loader.
 * Three named mixins also need specific fields with exact descriptors, read from the class bytes
 * with ASM. The Thunderbolt mixin further needs one helper class to be present. The remaining
 * interface methods do nothing or return null.
 */
package com.example.ae2lightoptimizer.compat;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Set;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

public final class OptionalCompatMixinPlugin implements IMixinConfigPlugin {
    /**
     * Prefixes are matched with startsWith against dotted class names, and the trailing dot keeps
     * "com.atir." from matching a package such as "com.atirx".
     */
    private static final List<String> OPTIONAL_NAMESPACES = List.of(
            "com.moakiee.",
            "com.glodblock.",
            "com.lowdragmc.",
            "com.sorrowmist.",
            "com.fish_dan_.",
            "com.atir.",
            "net.pedroksl.",
            "cn.dancingsnow.",
            "io.github.lounode.",
            "guideme."
    );

    @Override
    public void onLoad(String mixinPackage) {
    }

    @Override
    public String getRefMapperConfig() {
        // Null means Mixin uses the refmap named in the config file.
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        boolean optionalTarget = OPTIONAL_NAMESPACES.stream()
                .anyMatch(targetClassName::startsWith);
        if (!optionalTarget) {
            return true;
        }
        // This runs before the target check because the mixin depends on a class other than its
        // target.
        if (mixinClassName.endsWith(".ThunderboltBorrowedCapacityMixin")
                && !present("com.moakiee.thunderbolt.core.channel.HighCapacityChannelSupport")) {
            return false;
        }
        if (!present(targetClassName)) {
            return false;
        }
        // The simple name is the text after the last dot, so "a.b.HubSelfAssemblerRateMixin" gives
        // "HubSelfAssemblerRateMixin". A name without a dot gives index -1 + 1 = 0, which is the
        // whole name.
        String mixinName = mixinClassName.substring(mixinClassName.lastIndexOf('.') + 1);
        return switch (mixinName) {
            // Each field spec is "name:descriptor" and must match exactly, so "maxWorksInRound:I"
            // needs an int field with that name.
            case "HubSelfAssemblerRateMixin" -> hasFields(targetClassName, "maxWorksInRound:I");
            case "HubExtendedAssemblerThreadMixin" -> hasFields(
                    targetClassName,
                    "host:Lappeng/blockentity/AEBaseBlockEntity;",
                    "myPattern:Lnet/minecraft/world/item/ItemStack;");
            case "FactoryInductionTickerMixin" -> hasFields(targetClassName, "host:Ljava/lang/Object;");
            default -> true;
        };
    }

    /**
     * Dots become slashes, so "a.b.C" becomes "a/b/C.class", and a nested name keeps its '$'.
     */
    private static String resource(String name) {
        return name.replace('.', '/') + ".class";
    }

    /**
     * Looking up the resource finds the class without loading it, so the target is not loaded
     * before Mixin can transform it.
     */
    private static boolean present(String name) {
        return OptionalCompatMixinPlugin.class.getClassLoader()
                .getResource(resource(name)) != null;
    }

    private static boolean hasFields(String target, String... requiredFields) {
        try (InputStream input = OptionalCompatMixinPlugin.class.getClassLoader()
                .getResourceAsStream(resource(target))) {
            if (input == null) {
                return false;
            }
            ClassNode metadata = new ClassNode();
            // The skip flags parse only the class structure. Field names and descriptors are still
            // filled in.
            new ClassReader(input).accept(
                    metadata,
                    ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            // Only fields declared in the target class itself are checked, not inherited ones.
            // Every required field must be found.
            for (String required : requiredFields) {
                if (metadata.fields.stream().noneMatch(
                        field -> required.equals(field.name + ":" + field.desc))) {
                    return false;
                }
            }
            return true;
        } catch (IOException | IllegalArgumentException unreadable) {
            return false;
        }
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
    }

    @Override
    public List<String> getMixins() {
        // Null adds no mixins beyond those in the config.
        return null;
    }

    @Override
    public void preApply(
            String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }

    @Override
    public void postApply(
            String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }
}
