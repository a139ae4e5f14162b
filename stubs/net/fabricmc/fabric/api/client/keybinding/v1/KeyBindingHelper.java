// Stand-in for Fabric's KeyBindingHelper: keeps the registered key bindings so the host can press one by its key.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private static final List<class_304> BINDINGS = new CopyOnWriteArrayList<>();

    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 keyBinding) {
        for (class_304 k : BINDINGS)
            if (k.getTranslationKey().equals(keyBinding.getTranslationKey()))
                throw new IllegalArgumentException("Attempted to register a key binding twice: " + keyBinding.getTranslationKey());
        BINDINGS.add(keyBinding);
        return keyBinding;
    }

    /** Stand-in: every registered binding. */
    public static List<class_304> all() {
        return List.copyOf(BINDINGS);
    }

    /** Stand-in: the binding with this translation key, or null. */
    public static class_304 get(String translationKey) {
        for (class_304 k : BINDINGS) if (k.getTranslationKey().equals(translationKey)) return k;
        return null;
    }

    /** Stand-in: the user presses that binding's key; false if unknown or unbound. */
    public static boolean press(String translationKey) {
        class_304 k = get(translationKey);
        return k != null && k.press();
    }
}
