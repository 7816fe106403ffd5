// Plain stand-in for net.minecraftforge.common.ForgeConfigSpec of Forge: only what the mod calls.
package net.minecraftforge.common;

import org.apache.commons.lang3.tuple.Pair;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * A config: the values defined by a Builder, in order, each under a dotted path. Each value starts
 * at its default; load(file) reads a TOML-like file ("[section]" headers, "key = value" lines),
 * correcting values that are out of range or unparseable to their default, and then writes the
 * corrected file back. save() on a value writes the whole file again.
 */
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<String, List<String>> sectionComments;
    private Path file;
    private boolean loaded;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<String, List<String>> sectionComments) {
        this.values = Collections.unmodifiableList(values);
        this.sectionComments = sectionComments;
        for (ConfigValue<?> v : values) {
            v.spec = this;
        }
    }

    /** True once the spec has been loaded from its file. */
    public boolean isLoaded() {
        return loaded;
    }

    public List<ConfigValue<?>> getValues() {
        return values;
    }

    /** Loads values from the file (creating it with the defaults when missing) and keeps the file for save(). */
    public void load(Path configFile) {
        this.file = configFile;
        Map<String, String> raw = new LinkedHashMap<>();
        if (Files.exists(configFile)) {
            try {
                String section = "";
                for (String line : Files.readAllLines(configFile, StandardCharsets.UTF_8)) {
                    String t = line.trim();
                    if (t.isEmpty() || t.startsWith("#")) {
                        continue;
                    }
                    if (t.startsWith("[") && t.endsWith("]")) {
                        section = t.substring(1, t.length() - 1).trim();
                        continue;
                    }
                    // A trailing "# comment" on a value line stays in the value text, so the value
                    // fails to parse and falls back to its default, unlike the TOML files Forge
                    // reads, which allow such comments.
                    int eq = t.indexOf('=');
                    if (eq > 0) {
                        String key = t.substring(0, eq).trim();
                        raw.put(section.isEmpty() ? key : section + "." + key, t.substring(eq + 1).trim());
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        for (ConfigValue<?> v : values) {
            String text = raw.get(v.getPathString());
            if (text != null) {
                v.readText(text);
            }
        }
        loaded = true;
        save();
    }

    /** Writes every value to the file given to load; does nothing before that. */
    public synchronized void save() {
        if (file == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        String currentSection = null;
        for (ConfigValue<?> v : values) {
            String section = String.join(".", v.path.subList(0, v.path.size() - 1));
            if (!section.equals(currentSection)) {
                currentSection = section;
                if (!section.isEmpty()) {
                    sb.append('\n');
                    for (String c : sectionComments.getOrDefault(section, List.of())) {
                        sb.append("#").append(c).append('\n');
                    }
                    sb.append('[').append(section).append("]\n");
                }
            }
            for (String c : v.comments) {
                sb.append("#").append(c).append('\n');
            }
            sb.append(v.path.get(v.path.size() - 1)).append(" = ").append(v.writeText()).append('\n');
        }
        try {
            Path parent = file.toAbsolutePath().getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            Files.writeString(file, sb.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Defines values; push/pop nest them into sections, comment/translation apply to the next value. */
    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<String, List<String>> sectionComments = new LinkedHashMap<>();
        private List<String> pendingComment = new ArrayList<>();
        private String pendingTranslation;

        public Builder comment(String... lines) {
            pendingComment = new ArrayList<>(List.of(lines));
            return this;
        }

        public Builder translation(String key) {
            pendingTranslation = key;
            return this;
        }

        /**
         * Adds the name as one level, unlike Forge, which splits a dotted name into several
         * levels.
         */
        public Builder push(String name) {
            currentPath.add(name);
            if (!pendingComment.isEmpty()) {
                sectionComments.put(String.join(".", currentPath), pendingComment);
                pendingComment = new ArrayList<>();
            }
            // A translation left pending is dropped here, whereas Forge throws for it.
            pendingTranslation = null;
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) {
                throw new IllegalArgumentException("Attempted to pop more elements than are on the stack");
            }
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private <T, V extends ConfigValue<T>> V add(V value) {
            values.add(value);
            pendingComment = new ArrayList<>();
            pendingTranslation = null;
            return value;
        }

        /**
         * The name stays one path element, unlike Forge, which splits it on dots, so "a.b" here is
         * a single key.
         */
        private List<String> path(String name) {
            List<String> p = new ArrayList<>(currentPath);
            p.add(name);
            return p;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue, pendingComment, pendingTranslation));
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(new ConfigValue<>(path(name), defaultValue, pendingComment, pendingTranslation));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue, min, max, pendingComment, pendingTranslation));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(name), defaultValue, min, max, pendingComment, pendingTranslation));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String name, V defaultValue) {
            return add(new EnumValue<>(path(name), defaultValue, pendingComment, pendingTranslation));
        }


        /**
         * A comment or translation still pending is dropped, unlike Forge, whose build throws for
         * it.
         */
        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(new ArrayList<>(values), sectionComments);
        }

        /** Runs the consumer's constructor over this builder and builds the spec. */
        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T o = consumer.apply(this);
            return Pair.of(o, build());
        }
    }

    /** A value of the config: starts at its default, get() reads it, set() changes it, save() writes the file. */
    public static class ConfigValue<T> {
        final List<String> path;
        final List<String> comments;
        final String translation;
        private final T defaultValue;
        private T value;
        ForgeConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, List<String> comments, String translation) {
            this.path = List.copyOf(path);
            this.defaultValue = defaultValue;
            this.value = defaultValue;
            this.comments = List.copyOf(comments);
            this.translation = translation;
        }


        String getPathString() {
            return String.join(".", path);
        }

        /**
         * Before load this gives the default, unlike Forge, which throws an IllegalStateException
         * while the config is not loaded.
         */
        public T get() {
            return value;
        }


        /**
         * Works even before load, unlike Forge, which throws when no config is attached; the file
         * changes only on save().
         */
        public void set(T newValue) {
            this.value = newValue;
        }

        /**
         * Before load this does nothing, unlike Forge, which throws when no config is attached.
         */
        public void save() {
            if (spec != null) {
                spec.save();
            }
        }

        /** Parses the file text; a text that does not fit keeps the default. */
        @SuppressWarnings("unchecked")
        void readText(String text) {
            Object parsed = parse(text);
            value = parsed != null ? (T) parsed : defaultValue;
        }

        Object parse(String text) {
            if (defaultValue instanceof String) {
                return unquote(text);
            }
            if (defaultValue instanceof Boolean) {
                return "true".equals(text) ? Boolean.TRUE : "false".equals(text) ? Boolean.FALSE : null;
            }
            if (defaultValue instanceof Integer) {
                try {
                    return Integer.parseInt(text);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            if (defaultValue instanceof Double) {
                try {
                    return Double.parseDouble(text);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            return null;
        }

        String writeText() {
            return value instanceof String s ? quote(s) : String.valueOf(value);
        }

        static String quote(String s) {
            return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        }

        static String unquote(String text) {
            if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
                return text.substring(1, text.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
            }
            return text;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, List<String> comments, String translation) {
            super(path, defaultValue, comments, translation);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, int min, int max, List<String> comments, String translation) {
            super(path, defaultValue, withRange(comments, min, max), translation);
            this.min = min;
            this.max = max;
        }

        @Override
        Object parse(String text) {
            Object v = super.parse(text);
            // An out-of-range number gives the default here, unlike Forge, which corrects it to
            // the nearest bound, so 150 against a range of 0 ~ 100 becomes 100 there.
            return v instanceof Integer i && i >= min && i <= max ? i : null;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(List<String> path, double defaultValue, double min, double max, List<String> comments, String translation) {
            super(path, defaultValue, withRange(comments, min, max), translation);
            this.min = min;
            this.max = max;
        }

        @Override
        Object parse(String text) {
            Object v = super.parse(text);
            // As for ints, a number out of range gives the default here rather than the nearest
            // bound Forge uses.
            return v instanceof Double d && d >= min && d <= max ? d : null;
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> type;

        EnumValue(List<String> path, T defaultValue, List<String> comments, String translation) {
            super(path, defaultValue, withAllowed(comments, defaultValue.getDeclaringClass()), translation);
            this.type = defaultValue.getDeclaringClass();
        }

        @Override
        Object parse(String text) {
            String name = unquote(text);
            for (T constant : type.getEnumConstants()) {
                if (constant.name().equalsIgnoreCase(name)) {
                    return constant;
                }
            }
            return null;
        }

        @Override
        String writeText() {
            return quote(get().name());
        }
    }

    private static List<String> withRange(List<String> comments, Object min, Object max) {
        List<String> out = new ArrayList<>(comments);
        out.add("Range: " + min + " ~ " + max);
        return out;
    }

    private static List<String> withAllowed(List<String> comments, Class<? extends Enum<?>> type) {
        List<String> out = new ArrayList<>(comments);
        StringBuilder sb = new StringBuilder("Allowed Values: ");
        Enum<?>[] constants = type.getEnumConstants();
        for (int i = 0; i < constants.length; i++) {
            sb.append(i > 0 ? ", " : "").append(constants[i].name());
        }
        out.add(sb.toString());
        return out;
    }
}
