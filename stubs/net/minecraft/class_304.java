// Stand-in for Minecraft's KeyBinding (yarn name): a named key; press() queues a press that wasPressed() consumes.
package net.minecraft;

public class class_304 {
    private static final int UNKNOWN = -1; // GLFW_KEY_UNKNOWN

    private final String translationKey;
    private final class_3675.class_307 type;
    private final String category;
    private int code;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
        this.type = type;
        this.code = code;
        this.category = category;
    }

    public boolean method_1436() { // wasPressed
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public boolean method_1415() { // isUnbound
        return code == UNKNOWN;
    }

    /** getBoundKeyLocalizedText: the bound key's name ("I", "F5", "Not bound"...). */
    public class_2561 method_16007() {
        return class_2561.method_43470(keyName(code));
    }

    /** Stand-in: the user presses the key; an unbound key cannot be pressed. Returns whether it counted. */
    public boolean press() {
        if (method_1415()) return false;
        timesPressed++;
        return true;
    }

    /** Stand-in: binds the key to a GLFW key code (-1 unbinds). */
    public void setBoundKey(int code) {
        this.code = code;
    }

    public String getTranslationKey() {
        return translationKey;
    }

    public String getCategory() {
        return category;
    }

    public int getBoundKeyCode() {
        return code;
    }

    private static String keyName(int code) {
        if (code == UNKNOWN)
            return class_1074.hasTranslation("key.keyboard.unknown") ? class_1074.method_4662("key.keyboard.unknown") : "Not Bound";
        if ((code >= 'A' && code <= 'Z') || (code >= '0' && code <= '9')) return String.valueOf((char) code);
        if (code >= 290 && code <= 314) return "F" + (code - 289);
        return switch (code) {
            case 32 -> "Space";
            case 256 -> "Escape";
            case 257 -> "Enter";
            case 258 -> "Tab";
            case 259 -> "Backspace";
            case 340 -> "Left Shift";
            case 341 -> "Left Control";
            case 342 -> "Left Alt";
            default -> "Key " + code;
        };
    }
}
