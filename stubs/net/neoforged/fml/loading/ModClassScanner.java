// Stand-in for FML's mod discovery: finds @Mod classes and data files on the class path without loading classes.
package net.neoforged.fml.loading;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

final class ModClassScanner {
    private static final String MOD = "Lnet/neoforged/fml/common/Mod;";

    private ModClassScanner() {
    }

    /** The classes annotated @Mod whose dist includes the side, from the class path's folders, by mod id. */
    static Map<String, List<String>> modClasses(Dist side) {
        Map<String, List<String>> found = new LinkedHashMap<>();
        forEachEntry((name, bytes) -> {
            if (!name.endsWith(".class") || name.startsWith("net/minecraft/") || name.startsWith("net/neoforged/")
                    || name.startsWith("com/mojang/") || name.startsWith("META-INF/")) {
                return;
            }
            String[] value = new String[1];
            List<String> dists = new ArrayList<>();
            new ClassReader(bytes.get()).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    if (!MOD.equals(descriptor)) {
                        return null;
                    }
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String key, Object v) {
                            value[0] = (String) v;
                        }

                        @Override
                        public AnnotationVisitor visitArray(String key) {
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visitEnum(String k, String d, String constant) {
                                    dists.add(constant);
                                }
                            };
                        }
                    };
                }
            }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            String className = name.substring(0, name.length() - 6).replace('/', '.');
            if (value[0] == null || !dists.isEmpty() && !dists.contains(side.name())) {
                return;
            }
            List<String> classes = found.computeIfAbsent(value[0], k -> new ArrayList<>());
            if (!classes.contains(className)) {
                // The common entry first, as NeoForge constructs it before the side-only ones.
                classes.add(dists.isEmpty() ? 0 : classes.size(), className);
            }
        });
        return found;
    }

    /** Files named prefix + namespace + middle + path + suffix, keyed by namespace:path. */
    static Map<ResourceLocation, String> resources(String prefix, String middle, String suffix) {
        Map<ResourceLocation, String> found = new LinkedHashMap<>();
        forEachEntry((name, bytes) -> {
            if (name.startsWith(prefix) && name.endsWith(suffix) && name.indexOf(middle, prefix.length()) > 0) {
                int split = name.indexOf(middle, prefix.length());
                String namespace = name.substring(prefix.length(), split);
                String path = name.substring(split + middle.length(), name.length() - suffix.length());
                if (!namespace.contains("/")) {
                    found.put(ResourceLocation.fromNamespaceAndPath(namespace, path), new String(bytes.get(), StandardCharsets.UTF_8));
                }
            }
        });
        return found;
    }

    interface Bytes {
        byte[] get();
    }

    private static void forEachEntry(BiConsumer<String, Bytes> visitor) {
        // Only folders on the class path are walked, so classes and data packed in jars are never
        // found, unlike FML, which scans mod jars.
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            Path root = Path.of(entry);
            try {
                if (Files.isDirectory(root)) {
                    try (Stream<Path> files = Files.walk(root)) {
                        files.filter(Files::isRegularFile).forEach(file -> visitor.accept(
                                root.relativize(file).toString().replace(File.separatorChar, '/'), () -> read(file)));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private static byte[] read(Path file) {
        try {
            return Files.readAllBytes(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
