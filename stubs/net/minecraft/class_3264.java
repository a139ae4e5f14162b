// Stand-in for Minecraft's ResourceType (yarn name): client assets (the only kind the code asks for).
package net.minecraft;

public enum class_3264 {
    field_14188("assets"); // CLIENT_RESOURCES

    private final String directory;

    class_3264(String directory) {
        this.directory = directory;
    }

    /** Stand-in (getDirectory): the folder of this kind inside a pack. */
    public String directory() {
        return directory;
    }
}
