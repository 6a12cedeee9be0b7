package com.solsadex.game.model.ui;

import com.solsadex.game.GameContext;
import com.solsadex.game.event.Event;
import com.solsadex.game.event.UIEvent;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextureInfo;

/**
 * An icon that calls its listener when it is tapped.
 */
public class Button extends Icon {
    private OnClickListener onClickListener;

    public Button(GameContext ctx, TextureInfo textureInfo, V2d position, boolean shiftable) {
        super(ctx, textureInfo, position, shiftable);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setTextureInfo(TextureInfo textureInfo) {
        setTexture(textureInfo);
    }

    /**
     * A tap inside the button is consumed when the listener says so.
     */
    @Override
    public boolean onEvent(Event event) {
        return event.getEventType() == 0 && onClickListener != null
            && Calculator.contains(spriteModel, ((UIEvent) event).getPosition())
            && onClickListener.onClick();
    }
}
