package com.solsadex.game.model.entities;

/**
 * All types of the states for the unit
 */
public enum UnitState {

    /**
     * The ids run from 0 to 3 in declaration order.
     */
    STOP(0),
    WALK(1),
    ATTACK(2),
    DEATH(3);
    private int stateId;

    UnitState(int stateId) {
        this.stateId = stateId;
    }

    /**
     * @return corresponding state id
     */
    public int getStateId() {
        return stateId;
    }
}
