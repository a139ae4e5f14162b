// Stand-in for Minecraft's HungerManager (yarn name): the food level as a plain value.
package net.minecraft;

public class class_1702 {
    private int foodLevel = 20;

    /** getFoodLevel */
    public int method_7586() { return foodLevel; }

    public void setFoodLevel(int foodLevel) { this.foodLevel = Math.max(0, Math.min(20, foodLevel)); }
}
