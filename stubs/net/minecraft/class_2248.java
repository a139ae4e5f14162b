// Stand-in for Minecraft's Block (yarn name): a block kind with its states; its name comes from the block registry.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2248 extends class_4970 implements class_1935 {
    public static final MapCodec<class_2248> CODEC = method_54094(class_2248::new);

    protected final class_2689<class_2248, class_2680> stateManager;
    private class_2680 defaultState;
    private class_1792 item;

    public class_2248(class_2251 settings) {
        super(settings);
        class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>(this);
        method_9515(builder);
        this.stateManager = builder.build(class_2680::new);
        this.defaultState = stateManager.method_11664();
    }

    @Override
    protected MapCodec<? extends class_2248> method_53969() { return CODEC; }

    /** appendProperties: subclasses add their state properties here (called from the constructor). */
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {}

    /** getDefaultState */
    public final class_2680 method_9564() { return defaultState; }

    /** setDefaultState */
    protected final void method_9590(class_2680 state) { this.defaultState = state; }

    /** getStateManager */
    public class_2689<class_2248, class_2680> method_9595() { return stateManager; }

    /** getPlacementState: the state placed for this context (the default state unless overridden). */
    public class_2680 method_9605(class_1750 ctx) { return method_9564(); }

    /** The block item made for this block, or air. */
    @Override
    public class_1792 asItem() { return item != null ? item : class_1802.field_8162; }

    void setItem(class_1792 item) {
        if (this.item == null) this.item = item;
    }

    @Override
    public String toString() {
        class_2960 id = class_7923.field_41175.getId(this);
        return "Block{" + (id != null ? id.toString() : "unregistered") + "}";
    }
}
