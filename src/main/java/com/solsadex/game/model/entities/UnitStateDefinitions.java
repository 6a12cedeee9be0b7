/*
 * Re-exposes the four UnitState values as static constants on a class that cannot be instantiated,
 * because its constructor is private.
 */
package com.solsadex.game.model.entities;

public final class UnitStateDefinitions {
    public static final UnitState STOP = UnitState.STOP;
    public static final UnitState WALK = UnitState.WALK;
    public static final UnitState ATTACK = UnitState.ATTACK;
    public static final UnitState DEATH = UnitState.DEATH;

    private UnitStateDefinitions() {
    }
}
