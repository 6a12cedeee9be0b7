package com.solsadex.game.model.ui;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.TextInfo;

/**
 * Text-based label.
 */
public class TextLabel extends Playable {

    /**
     * CONSTRUCTOR
     *
     * @param gameContext
     *          Main game context.
     * @param textInfo
     *          The text description of a label.
     * @param pos
     *          The label position on the screen.
     */
    public TextLabel(GameContext gameContext, TextInfo textInfo, V2d pos) {
        super(gameContext);
        spriteModel = new SpriteModel(textInfo, pos);
        // Set after the sprite model is created, so it overrides whatever the constructor chose.
        spriteModel.setShiftable(false);
    }

    /**
     * Updates the text on the current label.
     *
     * @param text
     *          The text on the current label.
     */
    public void setText(String text) {
        // TextInfo is rebuilt rather than edited. Every other field is copied from the current
        // info, so only the text changes.
        TextInfo info = spriteModel.getTextInfo();
        spriteModel.setTextInfo(new TextInfo(text, info.getFontSize(), info.getColor(),
            info.getFont(), info.isCentered(), info.getBackgroundColor()));
    }

    /**
     * Updates the text and color on the current label.
     *
     * @param text
     *          The text on the current label.
     * @param color
     *          The color of the text on the current label.
     */
    public void setText(String text, int color) {
        // Same as setText(String), but the color is replaced as well; font, size, centering and
        // background are kept.
        TextInfo info = spriteModel.getTextInfo();
        spriteModel.setTextInfo(new TextInfo(text, info.getFontSize(), color, info.getFont(),
            info.isCentered(), info.getBackgroundColor()));
    }

    /**
     * Sets current label text color.
     *
     * @param color
     *          The text color on a current label.
     */
    public void setColor(int color) {
        // Keeps the current text and replaces only the color, by rebuilding the TextInfo.
        TextInfo info = spriteModel.getTextInfo();
        spriteModel.setTextInfo(new TextInfo(info.getText(), info.getFontSize(), color,
            info.getFont(), info.isCentered(), info.getBackgroundColor()));
    }

    /**
     * Returns current text on a label.
     *
     * @return Current text on a label
     */
    public String getText() {
        return spriteModel.getTextInfo().getText();
    }

    /**
     * Returns current color of the text on a label.
     *
     * @return Current color of the text on a label.
     */
    public int getColor() {
        return spriteModel.getTextInfo().getColor();
    }
}
