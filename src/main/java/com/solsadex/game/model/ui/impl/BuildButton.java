package com.solsadex.game.model.ui.impl;

import com.solsadex.game.GameContext;
import com.solsadex.game.Scenario;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.event.Event;
import com.solsadex.game.event.UIEvent;
import com.solsadex.game.model.entities.Building;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.FontType;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.Category;
import com.solsadex.game.view.texture.TextureInfo;

/**
 * Construction-button for the {@link com.solsadex.game.model.entities.Building}.
 */
public class BuildButton extends Button {

    /** Icon to provide construction. */
    private Icon     buildIcon;

    /** Identifies whether user interaction is present or not. */
    private boolean  moving = false;

    /** Button for the specific {@link com.solsadex.game.model.entities.Building}. */
    private Building building;

    /** Current scenario. */
    private Scenario scenario;

    /** Construction field for the {@link com.solsadex.game.model.entities.Building}. */
    private Icon     fieldIcon;

    /** Chosen position for the building. */
    private V2d      fieldPosition;

    /**
     * CONSTRUCTOR
     *
     * @param ctx
     *          Game context.
     * @param scenario
     *          Current game scenario.
     * @param building
     *          Building to construct.
     * @param position
     *          Current position on screen.
     */
    public BuildButton(GameContext ctx, Scenario scenario, Building building, V2d position) {
        // The enabled or disabled texture pack is chosen once, from the gold available at
        // construction time. The frame is the building's icon id.
        super(ctx, new TextureInfo(
            building.isEnoughGold() ? (ctx.getLayerManager().isSmallScreen() ? SpecificPack.BUILDING_BUTTONS_SMALL
                : SpecificPack.BUILDING_BUTTONS)
                : (ctx.getLayerManager().isSmallScreen() ? SpecificPack.BUILDING_BUTTONS_DISABLED_SMALL
                    : SpecificPack.BUILDING_BUTTONS_DISABLED), building.getBuildingIconId()),
            position, false);
        this.building = building;
        this.scenario = scenario;

        // Other screens keep the sprite model's default size.
        if (ctx.getLayerManager().isSmallScreen()) {
            getSpriteModel().setRequestedSize(V2d.V48);
        } else if (ctx.getLayerManager().isHDScreen()) {
            getSpriteModel().setRequestedSize(V2d.V96);
        }

        // Runs after the size is set, so the cost number tracks the final size. It goes near the
        // lower left corner: for a 96 size the offset from the center is (-40, 34).
        V2d iconSize = getSpriteModel().getRequestedSize();
        add(new com.solsadex.game.model.ui.Number(ctx, V2d.add(getSpriteModel().getPosition(), new V2d(-iconSize.getX() / 2
            + 8, iconSize.getY() / 2 - 14)), building.getBuildCost(), FontType.SMALL, false,
            false));
    }

    @Override
    public boolean onEvent(Event event) {
        // Process player interaction with the user interface: click/move
        if (event.getEventType() == 3 || event.getEventType() == 8) {
            UIEvent uiEvent = (UIEvent) event;

            if (moving) {
                // If player is constructing the building then build icon and construction field
                // should move on the screen.
                buildIcon.setPosition(V2d.sub(buildIcon.getSpriteModel().getPosition(),
                    uiEvent.getMove()));

                // Converts to tile coordinates: shift the point 64 pixels down, then divide by 32.
                // Example: (100, 40) becomes (100, 104), which becomes tile (3, 3).
                fieldPosition = V2d.add(new V2d(0, 64), uiEvent.getShiftedPosition());
                fieldPosition.div(32);

                // Snaps the field to the 32-pixel grid. Tile (3, 3) is drawn at (128, 128).
                V2d screenPosition = V2d.mul(fieldPosition, 32);
                screenPosition.add(32);

                // Check whether we can build object on a current position.
                fieldIcon.setTexture(new TextureInfo(SpecificPack.UI_CONTROLLS,
                    !building.canBuild(fieldPosition) ? Category.SELECTOR_INVALID : Category.SELECTOR_OK));
                fieldIcon.setPosition(screenPosition);

                return true;
            } else if (Calculator.contains(spriteModel, uiEvent.getPosition()) && !scenario.isBuildingNow()) {
                // Start to build a building on a current position, chosen anew by this drag.
                moving = true;
                fieldPosition = null;

                buildIcon = new Icon(ctx, building.getTextureInfo(UnitStateDefinitions.STOP),
                    V2d.add(new V2d(0, 120), uiEvent.getScreenShiftOffset()));
                add(buildIcon);

                // The field icon is created once and reused. It is added to the foreground layer
                // for each drag and removed again on release.
                if (fieldIcon == null) {
                    fieldIcon = new Icon(ctx, new TextureInfo(SpecificPack.UI_CONTROLLS, Category.SELECTOR_OK),
                        V2d.V0, true);
                }

                fieldIcon.getSpriteModel().setRequestedSize(
                    new V2d(building.getSize() * 32));
                ctx.getLayerManager().getForegroundLayer().addPlayable(fieldIcon);
                // Keeps every BuildButton sharing this scenario from starting a second drag.
                scenario.setIsBuildingNow(true);
                return true;
            }
        }

        // Put a building on a chosen position.
        if (event.getEventType() == 4 || event.getEventType() == 9) {
            // Release is consumed only when a drag is active.
            if (moving) {
                // Finish building construction process.
                moving = false;
                playables.remove(buildIcon);
                ctx.getLayerManager().getForegroundLayer().remove(fieldIcon);
                scenario.setIsBuildingNow(false);

                // Finally really build a building.
                if (fieldPosition != null && building.canBuild(fieldPosition)) {
                    scenario.build(building, fieldPosition);
                }
                return true;
            }
        }

        // Button's own onEvent is never called from here.
        return false;
    }
}
