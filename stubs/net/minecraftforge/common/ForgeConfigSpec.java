/*
 * Plain stand-in for Forge 36's ForgeConfigSpec. The Builder records each value under its section
 * path with its comment, default and range. load() binds the spec to a night-config TOML file,
 * putting a value's default back when the file lacks it or holds it out of range, as Forge does;
 * get() and set() then read and write that config and save() writes the file.
 */
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final List<ConfigValue<?>> sections;
    private CommentedFileConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values, List<ConfigValue<?>> sections) {
        this.values = values;
        this.sections = sections;
    }

    /** Reads the file, writing it with the defaults and comments first when it is missing. */
    public void load(Path file) {
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        CommentedFileConfig loaded = CommentedFileConfig.builder(file).sync().preserveInsertionOrder().build();
        loaded.load();
        for (ConfigValue<?> section : sections) {
            loaded.setComment(section.path, section.comment);
        }
        for (ConfigValue<?> value : values) {
            if (!value.validator.test(loaded.get(value.path))) {
                loaded.set(value.path, value.defaultValue);
            }
            loaded.setComment(value.path, value.comment);
        }
        loaded.save();
        config = loaded;
    }

    private CommentedFileConfig config() {
        if (config == null) {
            throw new IllegalStateException("Cannot use a config value before its config is loaded");
        }
        return config;
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<ConfigValue<?>> sections = new ArrayList<>();
        private final List<String> path = new ArrayList<>();
        private String comment;
        private ForgeConfigSpec spec;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            sections.add(new ConfigValue<>(this, null, null, value -> true));
            return this;
        }

        public Builder pop() {
            // Popping when no section is pushed throws IndexOutOfBoundsException in this stub,
            // where Forge throws IllegalArgumentException.
            path.remove(path.size() - 1);
            return this;
        }

        /**
         * A min above max is accepted here and fails every value, so load always writes the
         * default back; Forge rejects such a range with IllegalArgumentException.
         */
        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            IntValue value = new IntValue(this, name, defaultValue,
                    v -> v instanceof Integer && (Integer) v >= min && (Integer) v <= max);
            values.add(value);
            return value;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            BooleanValue value = new BooleanValue(this, name, defaultValue, v -> v instanceof Boolean);
            values.add(value);
            return value;
        }

        public ForgeConfigSpec build() {
            spec = new ForgeConfigSpec(values, sections);
            return spec;
        }
    }

    public static class ConfigValue<T> {
        private final Builder builder;
        private final List<String> path;
        private final String comment;
        private final T defaultValue;
        private final Predicate<Object> validator;

        /** A null name stands for the section the builder has just pushed. */
        ConfigValue(Builder builder, String name, T defaultValue, Predicate<Object> validator) {
            this.builder = builder;
            this.path = new ArrayList<>(builder.path);
            if (name != null) {
                path.add(name);
            }
            this.comment = builder.comment;
            builder.comment = null;
            this.defaultValue = defaultValue;
            this.validator = validator;
        }

        public T get() {
            return builder.spec.config().get(path);
        }

        public void set(T value) {
            builder.spec.config().set(path, value);
        }

        public void save() {
            builder.spec.config().save();
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Builder builder, String name, Integer defaultValue, Predicate<Object> validator) {
            super(builder, name, defaultValue, validator);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Builder builder, String name, Boolean defaultValue, Predicate<Object> validator) {
            super(builder, name, defaultValue, validator);
        }
    }
}
