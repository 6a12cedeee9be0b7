package com.solsadex.game;

/**
 * Hints of the first level. Each hint shows once and in order: a callback shows its hint only
 * when the hint before it has been shown, and does nothing otherwise. After the last hint the
 * "howto" setting becomes "false", so the tutorial does not come again.
 */
public class Tutorial {
    private static final String[] HINTS = {"TUTORIAL_START", "TUTORIAL_OPEN_BUILD",
        "TUTORIAL_BUILD_TOWER", "TUTORIAL_CREATED_UNIT"};

    private final GameContext ctx;
    private int shown;

    public Tutorial(GameContext ctx) {
        this.ctx = ctx;
    }

    public void start() {
        show(0);
    }

    public void openBuild() {
        show(1);
    }

    public void buildTower() {
        show(2);
    }

    public void createdMyUnit() {
        show(3);
    }

    private void show(int hint) {
        if (hint == shown) {
            ctx.getNotificationsManager().showNotification(HINTS[hint], 0);
            shown++;
            if (shown == HINTS.length) {
                ctx.getGameListener().getFilesManager().saveSetting("howto", "false");
            }
        }
    }
}
