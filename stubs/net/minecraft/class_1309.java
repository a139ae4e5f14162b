// Stand-in for Minecraft's LivingEntity (yarn name): health and armour as plain values the host can set.
package net.minecraft;

import java.util.UUID;

public abstract class class_1309 extends class_1297 {
    private float maxHealth = 20f;
    private float health = 20f;
    private int armor;

    protected class_1309(UUID uuid, float height) {
        super(uuid, height);
    }

    /** getHealth */
    public float method_6032() { return health; }

    /** getMaxHealth */
    public float method_6063() { return maxHealth; }

    /** getArmor */
    public int method_6096() { return armor; }

    /** Clamped to 0..max health, as Minecraft does. */
    public void setHealth(float health) { this.health = Math.max(0f, Math.min(health, maxHealth)); }

    public void setMaxHealth(float maxHealth) {
        this.maxHealth = Math.max(1f, maxHealth);
        if (health > this.maxHealth) health = this.maxHealth;
    }

    public void setArmor(int armor) { this.armor = Math.max(0, armor); }
}
