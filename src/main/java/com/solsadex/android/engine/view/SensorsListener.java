package com.solsadex.android.engine.view;

import android.hardware.SensorListener;
import android.hardware.SensorManager;

import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.task.Executable;

/**
 * Turns orientation sensor readings into game events. Nothing is sent until both a playable and an
 * executable have been registered.
 */
public class SensorsListener implements SensorListener {

    private Playable playable;
    private Executable executable;

    @Override
    public void onAccuracyChanged(int sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(int sensor, float[] values) {
        if (playable != null && executable != null) {
            if (sensor == SensorManager.SENSOR_ORIENTATION) {
                // the sign of the third value chooses the event
                if (values[2] > 0) {
                    // A third value of exactly zero queues no event.
                    executable.addTask(playable, new Event(5), 0);
                } else if (values[2] < 0) {
                    executable.addTask(playable, new Event(6), 0);
                }
            }
        }
    }

    /**
     * Registers the playable for sending the events from sensors
     *
     * @param playable
     * @see SensorsListener#registerExecutable(Executable)
     */
    public void registerPlayable(Playable playable) {
        this.playable = playable;
    }

    /**
     * Registers the executable which will execute the {@link Event}s
     *
     * @param executable
     * @see SensorsListener#registerPlayable(Playable)
     */
    public void registerExecutable(Executable executable) {
        this.executable = executable;
    }
}
