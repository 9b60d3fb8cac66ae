// Stand-in for NeoForge's ModConfigSpec: typed config values with defaults and validators, read from TOML.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.neoforged.fml.config.IConfigSpec;

/**
 * Only boolean and list values exist in this stub, with no push or pop of sections; NeoForge also
 * defines ranged numbers, enums and strings.
 */
public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void load(CommentedConfig config) {
        for (ConfigValue<?> value : values) {
            Object read = config.get(value.path);
            if (read == null || !value.valid.test(read)) {
                config.set(value.path, value.defaultValue);
                read = value.defaultValue;
            }
            if (value.comment != null) {
                config.setComment(value.path, value.comment);
            }
            value.current = read;
        }
        loaded = true;
    }

    public static class ConfigValue<T> {
        private final String path;
        private final T defaultValue;
        private final Predicate<Object> valid;
        private final String comment;
        private Object current;

        ConfigValue(String path, T defaultValue, Predicate<Object> valid, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.valid = valid;
            this.comment = comment;
        }

        @SuppressWarnings("unchecked")
        public T get() {
            if (current == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded.");
            }
            return (T) current;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue, String comment) {
            super(path, defaultValue, v -> v instanceof Boolean, comment);
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue, comment));
        }

        /** A list whose entries each pass the validator; an empty list is allowed. */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                Predicate<Object> elementValidator) {
            Predicate<Object> valid = v -> v instanceof List<?> list && list.stream().allMatch(elementValidator);
            return add(new ConfigValue<>(path, defaultValue, valid, comment));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }
}
