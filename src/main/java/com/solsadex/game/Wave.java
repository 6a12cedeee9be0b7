/*
 * Pairs a time value, 0 unless set, with the list of units for one wave. Both are replaceable
 * through setters, and the list is stored as passed, not copied.
 */
package com.solsadex.game;

import com.solsadex.game.model.EntityVO;

import java.util.List;

/**
 * Wave of the units.
 */
public class Wave {

    private Integer time = 0;
    private List<EntityVO> units = null;

    public Wave(Integer time, List<EntityVO> units) {
        this.time = time;
        this.units = units;
    }

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    public List<EntityVO> getUnits() {
        return units;
    }

    public void setUnits(List<EntityVO> units) {
        this.units = units;
    }
}
