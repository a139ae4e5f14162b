// Stand-in for Minecraft's I18n (yarn name): translations from assets/{minecraft,infopanel}/lang/<code>.json on the classpath.
package net.minecraft;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public final class class_1074 {
    /**
     * Only these two namespaces are read, and only from the classpath; Minecraft loads the lang
     * files of every namespace from its resource packs.
     */
    private static final String[] NAMESPACES = {"minecraft", "infopanel"};
    private static String language = "en_us";
    private static Map<String, String> strings;

    private class_1074() {
    }

    /** translate: the text for key with %s/%d args filled in; the key itself when unknown. */
    public static String method_4662(String key, Object... args) {
        String s = strings().getOrDefault(key, key);
        try {
            return args.length == 0 ? s : String.format(s, args);
        } catch (IllegalFormatException e) {
            return "Format error: " + s;
        }
    }

    /** Stand-in (hasTranslation). */
    public static boolean hasTranslation(String key) {
        return strings().containsKey(key);
    }

    /** Stand-in: switches the language (en_us fills the keys it lacks) and reloads. */
    public static synchronized void setLanguage(String code) {
        language = code;
        strings = null;
    }

    private static synchronized Map<String, String> strings() {
        if (strings == null) {
            Map<String, String> m = new HashMap<>();
            load(m, "en_us");
            if (!"en_us".equals(language)) load(m, language);
            strings = m;
        }
        return strings;
    }

    private static void load(Map<String, String> into, String code) {
        ClassLoader cl = class_1074.class.getClassLoader();
        for (String ns : NAMESPACES) {
            var in = cl.getResourceAsStream("assets/" + ns + "/lang/" + code + ".json");
            if (in == null) continue;
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                Map<String, String> m = new Gson().fromJson(r, new TypeToken<Map<String, String>>() {}.getType());
                if (m != null) into.putAll(m);
            } catch (Exception e) {
                System.err.println("[lang] unreadable assets/" + ns + "/lang/" + code + ".json: " + e);
            }
        }
    }
}
