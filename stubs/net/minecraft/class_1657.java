// Stand-in for Minecraft's PlayerEntity (yarn name): profile, inventory, hunger, and messages printed as lines.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;

public abstract class class_1657 extends class_1309 {
    private static final int KEPT_MESSAGES = 200;

    private final GameProfile profile;
    private final class_1702 hungerManager = new class_1702();
    private final class_1661 inventory = new class_1661(this);
    private final List<String> messages = new ArrayList<>();
    private final List<class_1542> dropped = new ArrayList<>();
    /** experienceLevel */
    public int field_7520;

    protected class_1657(GameProfile profile) {
        super(profile.getId(), 1.8f);
        this.profile = profile;
    }

    /** getGameProfile */
    public GameProfile method_7334() { return profile; }

    /** getHungerManager */
    public class_1702 method_7344() { return hungerManager; }

    /** getInventory */
    public class_1661 method_31548() { return inventory; }

    @Override
    public String getNameForScoreboard() { return profile.getName(); }

    /** getDisplayName */
    @Override
    public class_2561 method_5476() { return class_2561.method_43470(profile.getName()); }

    /**
     * sendMessage: prints {@code [chat NAME] text} or, for the overlay, {@code [actionbar NAME] text},
     * and keeps the line for tests.
     */
    public void method_7353(class_2561 message, boolean overlay) {
        String line = (overlay ? "[actionbar " : "[chat ") + profile.getName() + "] "
                + (message == null ? "" : message.getString());
        System.out.println(line);
        synchronized (messages) {
            messages.add(line);
            if (messages.size() > KEPT_MESSAGES) messages.remove(0);
        }
    }

    /** The last printed message lines, oldest first (e.g. "[chat Steve] hello"). */
    public List<String> messages() {
        synchronized (messages) {
            return List.copyOf(messages);
        }
    }

    public void clearMessages() {
        synchronized (messages) {
            messages.clear();
        }
    }

    /** dropItem: the stack falls at the player's feet; printed as {@code [drop NAME] stack}. Null for an empty stack. */
    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        if (stack == null || stack.method_7960()) return null;
        class_1542 entity = new class_1542(stack);
        entity.setPosition(getX(), getY(), getZ());
        System.out.println("[drop " + profile.getName() + "] " + stack);
        synchronized (dropped) {
            dropped.add(entity);
        }
        return entity;
    }

    /** Every item this player dropped, oldest first. */
    public List<class_1542> droppedItems() {
        synchronized (dropped) {
            return List.copyOf(dropped);
        }
    }
}
