/*
 * Process-wide holder for the menu flags. getMenuEntity lazily creates an all-false MenuEntity
 * when none has been stored, and hasPullFromServer records whether callers have stored a server
 * result; neither field is locked.
 */
package com.qc.qcsmallsdk.coupon;

public class MenuManager {

    /**
     * Volatile for the double-checked getInstance; the public constructor still lets callers build
     * separate instances.
     */
    private static volatile MenuManager menuManager ;

    public MenuManager() {
    }

    public static MenuManager getInstance() {
        if (menuManager == null) {
            synchronized (MenuManager.class) {
                if (menuManager == null) {
                    menuManager = new MenuManager();
                }
            }
        }
        return menuManager;
    }

    private MenuEntity menuEntity;

    public MenuEntity getMenuEntity() {
        if (menuEntity == null) {
            menuEntity = new MenuEntity();
        }
        return menuEntity;
    }

    public void setMenuEntity(MenuEntity menuEntity) {
        this.menuEntity = menuEntity;
    }

    private boolean hasPullFromServer;

    public boolean isHasPullFromServer() {
        return hasPullFromServer;
    }

    public void setHasPullFromServer(boolean hasPullFromServer) {
        this.hasPullFromServer = hasPullFromServer;
    }
}
