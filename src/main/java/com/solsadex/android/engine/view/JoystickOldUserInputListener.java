package com.solsadex.android.engine.view;

// Joystick input serves only when R.string.joystick_enabled is "true", which this game does not ship; plain single-pointer input.
public class JoystickOldUserInputListener extends UserInputListener {

    public JoystickOldUserInputListener(GameRenderer gameRenderer) {
        super(gameRenderer);
    }
}
