/*
 * A projectile driven by task events. The constructor schedules event 15; each time it arrives,
 * the missile either moves its sprite speed pixels towards the target's current sprite position
 * and reschedules, or leaves the foreground layer and hits the target. It homes on a moving
 * target.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.GameContext;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.TextureInfo;

/**
 * Flies speed pixels every 40 ms (task 15) towards its target and hits it on arrival.
 */
public class Missile extends Playable {
    private final Entity target;
    private final int speed;
    private final int damage;

    public Missile(GameContext ctx, V2d from, Entity target, TextureInfo textureInfo, int speed,
            int damage) {
        super(ctx);
        this.target = target;
        this.speed = speed;
        this.damage = damage;
        spriteModel = new SpriteModel(textureInfo, from, true);
        ctx.getTaskExecutor().addTask(this, new Event(15), 40);
    }

    @Override
    public boolean onEvent(Event event) {
        if (event.getEventType() != 15) {
            return false;
        }
        // The target is chased even after it died, so the missile still lands; hit does nothing to
        // a dead target.
        V2d move = V2d.sub(target.getSpriteModel().getPosition(), spriteModel.getPosition());
        double length = Math.hypot(move.getX(), move.getY());
        // Within one step of the target, the missile arrives this tick instead of overshooting.
        if (length <= speed) {
            ctx.getLayerManager().getForegroundLayer().remove(this);
            target.hit(damage);
        } else {
            // Example: move (30, 40) has length 50, so speed 10 gives a step of (6, 8). The int
            // casts truncate, so a step can be slightly short.
            spriteModel.setPosition(V2d.add(spriteModel.getPosition(), new V2d(
                (int) (move.getX() * speed / length), (int) (move.getY() * speed / length))));
            // The same event object is scheduled again for the next tick.
            ctx.getTaskExecutor().addTask(this, event, 40);
        }
        return true;
    }
}
