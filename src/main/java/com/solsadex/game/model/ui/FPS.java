/*
 * Turns the drawn number into a frame counter. A modifier on the sprite counts update calls. Once
 * at least a second has passed, it publishes the count through setNumber and restarts counting.
 */
package com.solsadex.game.model.ui;

import com.solsadex.game.GameContext;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.SpriteModifier;

/**
 * Shows the frames drawn in the last second.
 */
public class FPS extends Number {

    public FPS(GameContext ctx, V2d position) {
        // Starts at 0 with the small font, not shiftable and not centred, so the counter stays
        // fixed on screen while the map scrolls.
        super(ctx, position, 0, FontType.SMALL, false, false);
        spriteModel.addModifier(new SpriteModifier() {
            private long secondStart = System.currentTimeMillis();
            private int frames;

            @Override
            public void update() {
                frames++;
                long now = System.currentTimeMillis();
                // The second is measured from the last publish. With an update every 16 ms, the
                // 63rd update sees 1008 ms elapsed and publishes 63.
                if (now - secondStart >= 1000) {
                    setNumber(frames);
                    frames = 0;
                    secondStart = now;
                }
            }

            // Left empty because update calls setNumber on the enclosing FPS and never needs the
            // sprite model it is attached to.
            @Override
            public void setSpriteModel(SpriteModel spriteModel) {
            }
        });
    }
}
