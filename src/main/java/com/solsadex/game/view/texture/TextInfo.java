/*
 * Describes text to be drawn as a texture: its string, font size, color, optional font, centering
 * and background color. It also carries the bookkeeping the Texture interface asks for. The loaded
 * flag, last-use time, private integer and measured size are set from outside and stay at their
 * defaults until then.
 */
package com.solsadex.game.view.texture;

import com.solsadex.game.util.V2d;

public class TextInfo implements Texture {
    /**
     * Integer stored for whoever handles the texture; this class only stores and returns it.
     */
    private int privateData = 0;
    /**
     * Stays -1 until setLastUseTime is first called.
     */
    private long lastUseTime = -1;
    private boolean loaded = false;
    /**
     * Zero until setSize records the measured width and height.
     */
    private V2d size = new V2d();
    private boolean centered = false;
    private String text;
    private int fontSize;
    private int color;
    private String font;
    private int backgroundColor;

    /**
     * Leaves font null, centered false and background color 0.
     */
    public TextInfo(String text, int fontSize, int color) {
        this.text = text;
        this.fontSize = fontSize;
        this.color = color;
    }

    public TextInfo(String text, int fontSize, int color, String font, boolean centered, int backgroundColor) {
        this.text = text;
        this.fontSize = fontSize;
        this.color = color;
        this.font = font;
        this.centered = centered;
        this.backgroundColor = backgroundColor;
    }

    public String getText() {
        return text;
    }

    public String getFont() {
        return font;
    }

    @Override public void setPrivateData(int privateData) {
        this.privateData = privateData;
    }

    @Override public int getPrivateData() {
        return privateData;
    }

    @Override public void setLastUseTime(long currentTime) {
        this.lastUseTime = currentTime;
    }

    @Override public long getLastUseTime() {
        return lastUseTime;
    }

    @Override public boolean isLoaded() {
        return loaded;
    }

    @Override public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override public V2d getSize() {
        return size;
    }

    public int getColor() {
        return color;
    }

    /**
     * Writes into the V2d that getSize returns instead of replacing it, so a reference already
     * obtained sees the new size.
     */
    public void setSize(int bw, int bh) {
        size.setXY(bw, bh);
    }

    public int getFontSize() {
        return fontSize;
    }

    public boolean isCentered() {
        return centered;
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
