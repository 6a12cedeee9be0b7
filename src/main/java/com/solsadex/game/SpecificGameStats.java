package com.solsadex.game;

/**
 * Score, playing time, buildings built and towers lost of one level.
 */
public class SpecificGameStats {
    private long created = System.currentTimeMillis();
    private long time;
    private int score;
    private int builds;
    private int lost;

    public void increaseScore(int points) {
        score += points;
    }

    /**
     * Sets the time to the milliseconds since the level began.
     */
    public void updateTime() {
        time = System.currentTimeMillis() - created;
    }

    public void increaseBuild() {
        builds++;
    }

    public void increaseLost() {
        lost++;
    }

    /**
     * Continues saved stats: the time goes on from the saved one.
     */
    public void restore(int score, long time, int builds, int lost) {
        this.score = score;
        this.time = time;
        this.builds = builds;
        this.lost = lost;
        created = System.currentTimeMillis() - time;
    }

    public int getScore() {
        return score;
    }

    public long getTime() {
        return time;
    }

    public int getBuilds() {
        return builds;
    }

    public int getLost() {
        return lost;
    }
}
