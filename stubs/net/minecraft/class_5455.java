// Stand-in for Minecraft's DynamicRegistryManager (yarn name): the registries a RegistryByteBuf carries; nothing reads them here.
package net.minecraft;

public interface class_5455 {
    /** Immutable: the server's frozen registry manager. */
    interface class_6890 extends class_5455 {
    }

    /** The stand-in server's registry manager (there are no dynamic registries to hold). */
    class_6890 EMPTY = new class_6890() {
        @Override
        public String toString() { return "DynamicRegistryManager.EMPTY"; }
    };
}
