// Stand-in for the host (Minecraft): the loaded language file, key to text.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static final Language INSTANCE = new Language();

    private final Map<String, String> entries = new HashMap<>();

    private Language() {
    }

    public static Language getInstance() {
        return INSTANCE;
    }

    /** Adds the entries to the one language (later loads win). */
    public static void load(Map<String, String> add) {
        INSTANCE.entries.putAll(add);
    }

    public boolean has(String key) {
        return entries.containsKey(key);
    }

    /** The text for the key, or the key itself when there is none. */
    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }
}
