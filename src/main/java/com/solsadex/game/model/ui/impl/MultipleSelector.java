package com.solsadex.game.model.ui.impl;

import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.util.ConstantV2d;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;

/**
 * User interface component which allows to select more than one object at a time.
 */
public class MultipleSelector extends Playable {

    /**
     * Start position of the selector which is used to determine how much units
     * are included into multiple selection.
     */
    private V2d startPosition;

    /**
     * CONSTRUCTOR
     *
     * @param gameContext
     *          Main game context.
     * @param position
     *          Selector start position.
     */
    public MultipleSelector(GameContext gameContext, V2d position) {
        super(gameContext);
        // Built from x and y, so later changes to the caller's vector do not move the anchor.
        this.startPosition = new ConstantV2d(position.getX(), position.getY());
        spriteModel = new SpriteModel(new TextureInfo(SpecificPack.UI_ZOOM, 2), position, true);
        // The rectangle has no size until the first update.
        spriteModel.setRequestedSize(V2d.V0);
    }

    /**
     * Updates object position.
     *
     * @param newPosition
     *          New game object position.
     */
    public void updatePosition(V2d newPosition) {
        // The sprite is placed at the rectangle's center. Example: start (10, 50) and new (70, 20)
        // give size (60, 30) and center (40, 35).
        int deltaX = Math.abs(startPosition.getX() - newPosition.getX());
        int deltaY = Math.abs(startPosition.getY() - newPosition.getY());

        spriteModel.setPosition(new V2d(Math.max(startPosition.getX(), newPosition.getX())
            - deltaX / 2, Math.max(startPosition.getY(), newPosition.getY()) - deltaY / 2));
        spriteModel.setRequestedSize(new V2d(deltaX, deltaY));
    }

    /**
     * Updates object position.
     *
     * @param firstFingerPosition
     *          Object first finger initial position.
     * @param secondFingerPosition
     *          Object second finger new position.
     */
    public void updatePosition(V2d firstFingerPosition, V2d secondFingerPosition) {
        // The two-finger form re-anchors on every call, at the first finger's position.
        startPosition = firstFingerPosition;
        updatePosition(secondFingerPosition);
    }

    /**
     * Activates current selector and include into the multiple selection object
     * which are in the selector range.
     *
     * @param endPosition
     *          End position of the selection.
     */
    public void setSelected(V2d endPosition) {
        // Converts pixels to 32-pixel tiles.
        V2d mapStartPosition = V2d.div(startPosition, 32);
        V2d mapEndPosition = V2d.div(endPosition, 32);

        // Steps run from the start tile toward the end tile, whichever way the drag went.
        int xDirection = (mapStartPosition.getX() > mapEndPosition.getX()) ? -1 : 1;
        int yDirection = (mapStartPosition.getY() > mapEndPosition.getY()) ? -1 : 1;

        ArrayList<Entity> selectedEntities = new ArrayList<Entity>();
        // Both the start and the end tile's column and row are visited.
        for (int x = mapStartPosition.getX(); x != mapEndPosition.getX() + xDirection; x += xDirection) {
            for (int y = mapStartPosition.getY(); y != mapEndPosition.getY() + yDirection; y += yDirection) {
                Entity entityAtPosition = ctx.getGameMap().getEntity(new V2d(x, y));
                // Only entities of type UNIT are collected.
                if (entityAtPosition != null && entityAtPosition.getType() == EntityTypeDefinitions.UNIT) {
                    selectedEntities.add(entityAtPosition);
                }
            }
        }

        // Called even when the list is empty.
        ctx.getEntityManager().onEntitySelected(selectedEntities);
    }

    /**
     * Activates current selector and include into the multiple selection object
     * which are in the selector range.
     *
     * @param firstFingerPosition
     *          Object first finger initial position.
     * @param secondFingerPosition
     *          Object second finger position.
     */
    public void setSelected(V2d firstFingerPosition, V2d secondFingerPosition) {
        startPosition = firstFingerPosition;
        setSelected(secondFingerPosition);
    }
}
