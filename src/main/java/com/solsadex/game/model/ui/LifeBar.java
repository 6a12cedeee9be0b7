package com.solsadex.game.model.ui;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.GamePack;
import com.solsadex.game.view.texture.TextureInfo;

/**
 * UI status bar which shows enemies and buildings life.
 */
public class LifeBar extends Playable {

    /** Number of steps which define current life level. */
    public static final int MAX_LEVEL             = 7;

    /** Max possible value of life. */
    private int             maxLife;

    /** Current value of life. */
    private int             life;

    /**
     * CONSTRUCTOR
     *
     * @param gameContext
     *          Main game context.
     * @param maxLife
     *          Max possible value of life.
     */
    public LifeBar(GameContext gameContext, int maxLife) {
        super(gameContext);
        this.maxLife = maxLife;
        this.life = maxLife;
        spriteModel = new SpriteModel(new TextureInfo(GamePack.LIFE, 0), V2d.V0, true);
        setLife(maxLife);
    }

    /**
     * Sets the current life value.
     *
     * @param life
     *          The current life value.
     */
    public void setLife(int life) {
        // A negative life or a maxLife of zero or less leaves both the value and the frame
        // unchanged; the maxLife check also prevents division by zero.
        if (life >= 0 && maxLife > 0) {
            this.life = life;
            // Integer arithmetic truncates before rounding, so frames run 0 to MAX_LEVEL while
            // life is at most maxLife. Example: life 50, maxLife 100 gives 350 / 100 = 3.
            spriteModel.setTextureNumber(Math.round(life * MAX_LEVEL / maxLife));
        }
    }

    /**
     * Sets the max life value.
     *
     * @param maxLife
     *          The max life value.
     */
    public void setMaxLife(int maxLife) {
        // The frame is not redrawn here; the new maximum takes effect on the next setLife call.
        this.maxLife = maxLife;
    }

    /**
     * Sets current position on screen.
     *
     * @param position
     *          The current position on screen.
     */
    public void setPosition(V2d position) {
        spriteModel.setPosition(position);
    }

    /**
     * Getter for the current life value.
     *
     * @return The current life value.
     */
    public int getLife() {
        return life;
    }
}
