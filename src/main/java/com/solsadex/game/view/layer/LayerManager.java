/*
 * Holds the game's five drawing layers in a fixed bottom-to-top order and acts as the root
 * Playable whose children are those layers. It registers itself with the context when constructed.
 * Events pass top-down through the layers that take input. A flag can narrow both the children and
 * event handling to the user layer alone. It also stores the screen size used to classify the
 * display as HD or small.
 */
package com.solsadex.game.view.layer;

import com.solsadex.game.GameContext;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;

import java.util.ArrayList;

public class LayerManager extends Playable {
    private final ArrayList<Layer> layers = new ArrayList<>();
    /**
     * The same layers typed as Playable, so getContainedPlayables can return them without a cast
     * or a new list.
     */
    private ArrayList<Playable> all = new ArrayList<>();
    private V2d screenSize = new V2d();

    private boolean showOnlyUserLayer;

    private Layer gravesLayer;
    private Layer unitsLayer;
    private Layer foregroundLayer;
    private Layer contextLayer;
    private Layer userLayer;

    public LayerManager(GameContext gameContext) {
        super(gameContext);
        // Done first so the context already points at this manager while the layers below are
        // created.
        ctx.setLayerManager(this);
        gravesLayer = new Layer(ctx);
        unitsLayer = new IsometricLayer(ctx);
        foregroundLayer = new Layer(ctx);
        contextLayer = new Layer(ctx);
        userLayer = new Layer(ctx);

        // Insertion order is the stacking order: graves at index 0, user at the top; onEvent walks
        // this list backwards.
        layers.add(gravesLayer);
        layers.add(unitsLayer);
        layers.add(foregroundLayer);
        layers.add(contextLayer);
        layers.add(userLayer);
        for (Layer l:layers){
            all.add(l);
        }
    }

    /**
     * Returns null because the manager draws nothing itself; its content lives in the layers.
     */
    @Override public SpriteModel getSpriteModel() {
        return null;
    }


    @Override public ArrayList<Playable> getContainedPlayables() {
        return showOnlyUserLayer ? userLayer.getContainedPlayables() : all;
    }

    public ArrayList<Layer> getLayers() {
        return layers;
    }

    public Layer getUnitsLayer() {
        return unitsLayer;
    }

    public Layer getForegroundLayer() {
        return foregroundLayer;
    }

    public Layer getUserLayer() {
        return userLayer;
    }

    public Layer getContextLayer() {
        return contextLayer;
    }

    @Override public boolean onEvent(Event event) {
        if (!showOnlyUserLayer) {
            // Walks from the top down, so the user, context and units layers get the event in that
            // order while foreground and graves are skipped; the first layer that returns true
            // consumes it.
            for (int i = layers.size() - 1; i >= 0; i--) {
                Layer layer = layers.get(i);
                if (layer == foregroundLayer || layer == gravesLayer)
                    continue;
                if (layer.onEvent(event)) {
                    return true;
                }
            }
            return false;
        } else
            return userLayer.onEvent(event);
    }

    /**
     * Releases each layer and empties the list, after which onEvent without the user-only flag
     * finds no layers and returns false.
     */
    public void release() {
        for (Layer l : layers) {
            l.release();
        }
        layers.clear();
    }

    public Layer getGravesLayer() {
        return gravesLayer;
    }


    public void setShowOnlyUserLayer(boolean show) {
        showOnlyUserLayer = show;
    }

    public V2d getScreenSize() {
        return screenSize;
    }

    public void setScreenSize(V2d screenSize) {
        this.screenSize = screenSize;
    }

    public boolean isShowOnlyUserLayer() {
        return showOnlyUserLayer;
    }

    /**
     * True when one side is over 1000 and the other over 700, in either orientation: 1280x720 and
     * 720x1280 pass, but 1024x600 fails because 600 is not over 700.
     */
    public boolean isHDScreen() {
        return screenSize.getX() > 1000 && screenSize.getY() > 700
            || screenSize.getY() > 1000 && screenSize.getX() > 700;
    }

    /**
     * Both sides must be under 600, so 540x960 does not count as small.
     */
    public boolean isSmallScreen() {
        return screenSize.getX() < 600 && screenSize.getY() < 600;
    }
}
