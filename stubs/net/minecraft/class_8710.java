// Stand-in for Minecraft's CustomPayload (yarn name): a mod packet body that names its own id.
package net.minecraft;

public interface class_8710 {
    /** getId(). */
    class_9154<? extends class_8710> method_56479();

    /** CustomPayload.Id: the payload type's Identifier. */
    record class_9154<T extends class_8710>(class_2960 id) {
        @Override public String toString() { return id.toString(); }
    }
}
