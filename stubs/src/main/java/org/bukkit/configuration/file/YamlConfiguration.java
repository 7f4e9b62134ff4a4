package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Stand-in for Bukkit's YamlConfiguration, on SnakeYAML: top-level keys with defaults that the getters
 * fall back to, and a header that save writes as comments.
 */
public class YamlConfiguration {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final Options options = new Options();

    /** Reads the file; a missing or unreadable one gives an empty configuration, as on a server. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.exists()) {
            try (Reader in = Files.newBufferedReader(file.toPath())) {
                Map<String, Object> read = new Yaml().load(in);
                if (read != null) {
                    config.values.putAll(read);
                }
            } catch (IOException | YAMLException | ClassCastException e) {
                System.out.println("Cannot load " + file + ": " + e);
            }
        }
        return config;
    }

    public Options options() { return options; }

    public void addDefault(String path, Object value) { defaults.put(path, value); }

    public boolean contains(String path) { return values.containsKey(path) || defaults.containsKey(path); }

    public String getString(String path) {
        Object value = get(path, Object.class);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        Object value = get(path, Number.class);
        return value == null ? 0 : ((Number) value).intValue();
    }

    public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path, Boolean.class)); }

    /** The value when it has the type asked for, else the default when that has it. */
    private Object get(String path, Class<?> type) {
        Object value = values.get(path);
        return type.isInstance(value) ? value : type.isInstance(defaults.get(path)) ? defaults.get(path) : null;
    }

    public void save(File file) throws IOException {
        Map<String, Object> saved = new LinkedHashMap<>();
        if (options.copyDefaults) {
            saved.putAll(defaults);
        }
        saved.putAll(values);
        StringBuilder text = new StringBuilder();
        if (options.header != null) {
            for (String line : options.header.split("\n")) {
                text.append("# ").append(line).append('\n');
            }
            text.append('\n');
        }
        DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        text.append(new Yaml(dumper).dump(saved));
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    public static class Options {
        private boolean copyDefaults;
        private String header;

        /** Kept for the plug-in's call: defaults here come from addDefault, which carry no header to copy. */
        public Options copyHeader(boolean value) { return this; }

        /** With it, save also writes the defaults of keys that have no value. */
        public Options copyDefaults(boolean value) {
            copyDefaults = value;
            return this;
        }

        public Options header(String value) {
            header = value;
            return this;
        }
    }
}
