// Stand-in for FML applying the mod's mixins at class load: here they are woven once, at build time.
package net.neoforged.fml.loading.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import com.llamalad7.mixinextras.utils.ClassGenUtils;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/**
 * Weaves every class of a compiled classes folder into a fresh folder. Run with
 * {@code -Dmixin.service=net.neoforged.fml.loading.mixin.WeaverMixinService}, the unwoven classes
 * first on the class path, and arguments {@code <classes dir> <woven dir>}.
 */
public final class MixinWeaver {
    private static final String CONFIG = "ae2lpt.mixins.json";
    /** Stand-in mods' own mixin configs, woven with the mod's as their loader would apply them. */
    private static final List<String> STAND_IN_CONFIGS = List.of("ae2split.mixins.json");

    public static void main(String[] args) throws Exception {
        Path in = Path.of(args[0]);
        Path out = Path.of(args[1]);
        MixinBootstrap.init();
        WeaverMixinService service = (WeaverMixinService) MixinService.getService();
        IMixinTransformer transformer = service.transformer();
        MixinExtrasBootstrap.init();
        Mixins.addConfiguration(CONFIG);
        STAND_IN_CONFIGS.forEach(Mixins::addConfiguration);
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        service.gotoPhase(MixinEnvironment.Phase.DEFAULT);

        JsonObject config = readConfig(CONFIG);
        List<String> mixinPaths = new ArrayList<>();
        for (String name : STAND_IN_CONFIGS) {
            mixinPaths.add(readConfig(name).get("package").getAsString().replace('.', '/') + "/");
        }
        mixinPaths.add(config.get("package").getAsString().replace('.', '/') + "/");
        deleteTree(out);
        Map<String, byte[]> written = new TreeMap<>();
        int copied = 0;
        try (Stream<Path> files = Files.walk(in)) {
            for (Path file : files.filter(Files::isRegularFile).sorted().toList()) {
                String relative = in.relativize(file).toString().replace('\\', '/');
                byte[] bytes = Files.readAllBytes(file);
                if (relative.endsWith(".class") && mixinPaths.stream().noneMatch(relative::startsWith)) {
                    String name = relative.substring(0, relative.length() - 6).replace('/', '.');
                    bytes = transformer.transformClassBytes(name, name, bytes);
                    written.put(relative, bytes);
                } else {
                    copied++;
                }
                write(out.resolve(relative), bytes);
            }
        }

        // Classes Mixin (synthetic @ModifyArgs holders) and MixinExtras generate while weaving.
        Map<String, byte[]> generated = new TreeMap<>();
        for (byte[] bytes : written.values()) {
            for (String name : classRefs(bytes)) {
                if (name.startsWith("org/spongepowered/asm/synthetic/") && !generated.containsKey(name)) {
                    generated.put(name, transformer.generateClass(
                            MixinEnvironment.getCurrentEnvironment(), name.replace('/', '.')));
                }
            }
        }
        ClassGenUtils.getDefinitions().forEach((name, bytes) -> generated.put(name.replace('.', '/'), bytes));
        for (Map.Entry<String, byte[]> entry : generated.entrySet()) {
            write(out.resolve(entry.getKey() + ".class"), entry.getValue());
        }

        service.applied.forEach(line -> report("[mixin] applied " + line));
        reportSkipped(config, service.applied);
        write(out.resolve(REPORT), String.join("\n", REPORT_LINES).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        generated.keySet().forEach(name -> System.out.println("[mixin] generated " + name));
        System.out.printf("[mixin] woven %d classes, copied %d other files into %s%n",
                written.size(), copied, out);
    }

    /** The weaver's verdicts, kept beside the woven classes for the start to print. */
    public static final String REPORT = "META-INF/ae2lpt-mixins.txt";
    private static final List<String> REPORT_LINES = new ArrayList<>();

    private static void report(String line) {
        System.out.println(line);
        REPORT_LINES.add(line);
    }

    /** Configured mixins that were never applied, with the config plugin's verdict per target. */
    private static void reportSkipped(JsonObject config, List<String> applied) throws Exception {
        IMixinConfigPlugin plugin = config.has("plugin")
                ? (IMixinConfigPlugin) Class.forName(config.get("plugin").getAsString())
                        .getDeclaredConstructor().newInstance()
                : null;
        for (String list : new String[] {"mixins", "client", "server"}) {
            if (!config.has(list)) {
                continue;
            }
            for (var element : config.getAsJsonArray(list)) {
                String mixin = config.get("package").getAsString() + "." + element.getAsString();
                String configured = CONFIG + ":" + element.getAsString();
                if (applied.stream().anyMatch(line -> line.endsWith(" <- " + configured))) {
                    continue;
                }
                for (String target : targets(mixin)) {
                    boolean skipped = plugin != null && !plugin.shouldApplyMixin(target, mixin);
                    report("[mixin] not applied " + target + " <- " + configured
                            + (skipped ? " (skipped by config plugin)" : " (target not in build)"));
                }
            }
        }
    }

    /** The target class names of a mixin's {@code @Mixin(value = ..., targets = ...)}. */
    private static List<String> targets(String mixin) throws IOException, ClassNotFoundException {
        ClassNode node = MixinService.getService().getBytecodeProvider().getClassNode(mixin, false);
        List<String> targets = new ArrayList<>();
        for (AnnotationNode annotation : node.invisibleAnnotations == null
                ? List.<AnnotationNode>of() : node.invisibleAnnotations) {
            if (!annotation.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;") || annotation.values == null) {
                continue;
            }
            for (int i = 0; i < annotation.values.size(); i += 2) {
                if (annotation.values.get(i + 1) instanceof List<?> values) {
                    for (Object value : values) {
                        targets.add(value instanceof Type type ? type.getClassName()
                                : value.toString().replace('/', '.'));
                    }
                }
            }
        }
        return targets;
    }

    /** Internal names of the classes a class file's constant pool names. */
    private static List<String> classRefs(byte[] bytes) {
        ClassReader reader = new ClassReader(bytes);
        char[] buffer = new char[reader.getMaxStringLength()];
        List<String> names = new ArrayList<>();
        for (int i = 1; i < reader.getItemCount(); i++) {
            int offset = reader.getItem(i);
            if (offset > 0 && reader.readByte(offset - 1) == 7) {
                names.add(reader.readUTF8(offset, buffer));
            }
        }
        return names;
    }

    private static JsonObject readConfig(String name) throws IOException {
        try (InputStream in = MixinWeaver.class.getClassLoader().getResourceAsStream(name)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static void write(Path file, byte[] bytes) throws IOException {
        Files.createDirectories(file.getParent());
        Files.write(file, bytes);
    }

    private static void deleteTree(Path dir) throws IOException {
        if (Files.exists(dir)) {
            try (Stream<Path> files = Files.walk(dir)) {
                for (Path file : files.sorted(Comparator.reverseOrder()).toList()) {
                    Files.delete(file);
                }
            }
        }
    }
}
