// Stand-in for Minecraft's PlayerEntityRenderer (yarn name): draws players with their skin, plus armour.
package net.minecraft;

public class class_1007 extends class_922<class_742, class_591<class_742>> {

    public class_1007(class_5617.class_5618 ctx, boolean slim) {
        super(ctx, new class_591<>(ctx.method_32170().method_32072(class_5602.PLAYER), slim), 0.5f);
        class_5599 loader = ctx.method_32170();
        // Only the armour layer is added here; Minecraft also adds held-item, cape and other
        // layers.
        method_4046(new class_970<>(this,
                new class_572<>(loader.method_32072(class_5602.field_27579)),
                new class_572<>(loader.method_32072(class_5602.field_27580))));
    }

    @Override
    public class_2960 getTexture(class_742 player) {
        return player.method_52814().comp_1626();
    }
}
