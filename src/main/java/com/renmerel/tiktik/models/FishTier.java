/*
 * Defines two fish tiers, each with a fixed id (0, 1, matching declaration order) and a value (1,
 * 2).
 */
package com.renmerel.tiktik.models;

public enum FishTier{
    GOLD_FISH(0, 1),
    SILVER_FISH(1, 2);
    private final int id;
    private final int value;
    FishTier(int id, int value) {
        this.id = id;
        this.value = value;
    }
    public final int getValue() {
        return value;
    }
    public final int getId() {
        return id;
    }
}
