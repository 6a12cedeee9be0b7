/*
 * Advances a sprite's texture frame on a wall-clock timer, either looping endlessly or for a set
 * number of passes, and can play a sound and run a callback on chosen frames. Each update call
 * writes the current frame into the SpriteModel set through setSpriteModel. That model must be set
 * before update or any method that calls reset. When a finite run ends, the modifier holds the
 * last frame and can post a finished event to a receiver through the task executor.
 */
package com.solsadex.game.view.model.impl;

import com.solsadex.game.GameContext;
import com.solsadex.game.effects.Sound;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.SpriteModifier;

public class AnimationModifier implements SpriteModifier {
    private SpriteModel spriteModel;

    private int frameNumber;
    private int frameDuration;
    /**
     * -1 means endless: update decrements it at each wrap and stops only when it reaches 0, which
     * a negative start does not reach; 1 plays the frames once.
     */
    private int loopCount;
    private long lastFrameTime;
    private Sound sound;
    private boolean stop=false;
    /**
     * Frame on which the sound plays; -1 means the sound plays at each loop restart instead.
     */
    private int frameSound = -1;
    private int frameAction = -1;
    private Runnable frameRunnable;
    private Playable animationFinishedReceiver;
    private GameContext ctx;

    public AnimationModifier(GameContext gameContext, int frameDuration, Sound sound) {
        this.ctx = gameContext;
        this.frameDuration = frameDuration;
        this.loopCount = -1;
        this.sound = sound;
    }

    public AnimationModifier(GameContext gameContext, int frameDuration, Sound sound, int frameSound) {
        this.ctx = gameContext;
        this.frameDuration = frameDuration;
        this.loopCount = -1;
        this.sound = sound;
        this.frameSound = frameSound;
    }

    /**
     * Builds a silent animation; passing loop as false plays the frames once.
     */
    public AnimationModifier(GameContext gameContext, int frameDuration, boolean loop) {
        this.ctx = gameContext;
        this.frameDuration = frameDuration;
        this.loopCount = !loop ? 1 : -1;
    }

    public AnimationModifier(GameContext gameContext, int frameDuration) {
        this(gameContext, frameDuration, true);
    }

    /**
     * Plays once, then posts AnimationModifierFinishedEvent to the receiver.
     */
    public AnimationModifier(GameContext gameContext, int frameDuration, Playable animationFinishedReceiver) {
        this(gameContext, frameDuration, false);
        this.animationFinishedReceiver = animationFinishedReceiver;
    }

    @Override public void update() {
        long time = System.currentTimeMillis();
        // The wait is frameDuration scaled by the executor speed; lastFrameTime starts at 0, so
        // the first call advances at once.
        if (!stop && time - lastFrameTime >= frameDuration*ctx.getTaskExecutor().getSpeed()) {
            lastFrameTime = time;
            // Incremented before the sound and action checks, so those compare against the frame
            // just reached.
            frameNumber++;
            if(frameSound==frameNumber){
                ctx.getEffectsManager().playSound(sound);
            }
            if(frameAction==frameNumber&&frameRunnable!=null){
                frameRunnable.run();
            }
            // With 4 textures and loopCount 1, frames 1, 2 and 3 show, then the step to 4 drops
            // loopCount to 0, the frame goes back to 3 and the animation stops; with loopCount 2
            // the first wrap restarts at frame 0.
            if (frameNumber >= spriteModel.getTextureInfo().getLength()) {
                if (--loopCount == 0) {
                    frameNumber--;
                    stop=true;
                    // Skipped when there is no receiver or no task executor.
                    if (animationFinishedReceiver != null&&ctx.getTaskExecutor()!=null)
                        ctx.getTaskExecutor().addTask(animationFinishedReceiver, Event.AnimationModifierFinishedEvent, 0L);
                }else{
                    if(sound!=null&&frameSound==-1)
                        ctx.getEffectsManager().playSound(sound);
                    frameNumber = 0;
                }
            }
            spriteModel.setTextureNumber(frameNumber);
        }
    }

    public void setSound(Sound sound) {
        this.sound = sound;
    }

    /**
     * Calls reset first, so the running animation restarts with the new timing.
     */
    public void setFrameDuration(int frameDuration) {
        reset();
        this.frameDuration = frameDuration;
    }

    public void setFrameAction(int frameAction, Runnable frameRunnable) {
        this.frameAction = frameAction;
        this.frameRunnable = frameRunnable;
    }

    @Override public void setSpriteModel(SpriteModel spriteModel) {
        this.spriteModel = spriteModel;
    }

    public void setLoop(boolean loop) {
        reset();
        this.loopCount = loop?-1:1;
    }

    public void setLoopCount(int loopCount) {
        reset();
        this.loopCount = loopCount;
    }


    /**
     * Restarts from frame 0 and times the next step from now, so the next frame comes a full
     * duration later; spriteModel must already be set.
     */
    public void reset() {
        stop=false;
        frameNumber = 0;
        this.lastFrameTime = System.currentTimeMillis();
        spriteModel.setTextureNumber(0);
    }

    public void stop(){
        stop=true;
    }
}
