// Stand-in for Minecraft's PlayerEntityModel (yarn name): the humanoid model of players.
package net.minecraft;

public class class_591<T extends class_1309> extends class_572<T> {
    private final boolean thinArms;

    public class_591(class_630 root, boolean thinArms) {
        super(root);
        this.thinArms = thinArms;
    }

    public boolean thinArms() {
        return thinArms;
    }
}
