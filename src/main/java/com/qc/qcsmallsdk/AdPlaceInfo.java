/*
 * Plain holder with no logic or checks: every setter stores one field and returns this, so a place
 * can be built in one chain, e.g. new AdPlaceInfo().setWidth(300).setHeight(200).
 */
package com.qc.qcsmallsdk;

/**
 * Size and place of a native (info-stream) ad as the game gives it. unit says how the numbers
 * are meant (see UIHelper.dealPlaceInfo); horizontal/vertical anchor the ad on the screen, with
 * offsetX/offsetY from that anchor.
 */
public class AdPlaceInfo {

    /**
     * Unset numbers stay 0 and unset anchors stay null; no field is checked for sign or range
     * here.
     */
    private int width;
    private int height;
    /**
     * x and y are held apart from the anchor and its offsets; nothing in this class combines them.
     */
    private int x;
    private int y;
    private int unit;
    private String horizontal;
    private String vertical;
    private int offsetX;
    private int offsetY;

    public int getWidth() {
        return width;
    }

    public AdPlaceInfo setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public AdPlaceInfo setHeight(int height) {
        this.height = height;
        return this;
    }

    public int getX() {
        return x;
    }

    public AdPlaceInfo setX(int x) {
        this.x = x;
        return this;
    }

    public int getY() {
        return y;
    }

    public AdPlaceInfo setY(int y) {
        this.y = y;
        return this;
    }

    public int getUnit() {
        return unit;
    }

    public AdPlaceInfo setUnit(int unit) {
        this.unit = unit;
        return this;
    }

    public String getHorizontal() {
        return horizontal;
    }

    /**
     * The anchor is free text with no allowed values enforced here, so a misspelled one is stored
     * as given.
     */
    public AdPlaceInfo setHorizontal(String horizontal) {
        this.horizontal = horizontal;
        return this;
    }

    public String getVertical() {
        return vertical;
    }

    public AdPlaceInfo setVertical(String vertical) {
        this.vertical = vertical;
        return this;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public AdPlaceInfo setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public AdPlaceInfo setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }
}
