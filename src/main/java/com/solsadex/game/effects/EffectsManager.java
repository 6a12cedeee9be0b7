/*
 * Plays music and sound effects; Sound gives each effect's lower-case asset name.
 */
package com.solsadex.game.effects;

public interface EffectsManager {

    void playMusic();

    void playSound(Sound sound);
}
