// Stand-in for Minecraft's GameMode (yarn name); constant names are the stand-in's own.
package net.minecraft;

public enum class_1934 {
    SURVIVAL("survival"), CREATIVE("creative"), ADVENTURE("adventure"), SPECTATOR("spectator");

    private final String name;

    class_1934(String name) {
        this.name = name;
    }

    public String method_8381() { // getName
        return name;
    }
}
