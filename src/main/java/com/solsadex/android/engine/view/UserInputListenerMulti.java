/*
 * Turns Android touch and key input on one view into game events queued on an Executable for a
 * Playable. onTouch stores the current event and view, then feeds the ScaleGestureDetector, which
 * calls back onScaleBegin, onScale and onScaleEnd for two-finger gestures. After that, onTouch
 * handles one-finger presses, drags and releases itself. Positions are flipped so y grows upward
 * from the view bottom, and each event carries a screen-shift offset derived from the
 * GameRenderer. Nothing is queued until registerPlayable and registerExecutable are called, and
 * release stops it again.
 */
package com.solsadex.android.engine.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.solsadex.game.event.Event;
import com.solsadex.game.event.UIEvent;
import com.solsadex.game.model.Playable;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.ConstantV2d;
import com.solsadex.game.util.V2d;

import java.util.List;

@TargetApi(Build.VERSION_CODES.FROYO)
public class UserInputListenerMulti implements UserInputListenerInterface, ScaleGestureDetector.OnScaleGestureListener{
	
	/**
	 * Both must be registered before onTouch queues anything; release sets them back to null.
	 */
	private Playable playable;
	private Executable executable;
	/**
	 * Where the current gesture started; the reference for the drag threshold and the position
	 * sent with a press event.
	 */
	private V2d touchDownPosition;
	/**
	 * Position of the previous one-finger event, used for the difference sent with move and
	 * release events.
	 */
	private V2d lastTouchPosition;
	/**
	 * Set once a gesture passes the drag threshold and cleared on release, so later moves skip the
	 * threshold test.
	 */
	private boolean moving;
	private boolean pinching;
	/**
	 * Kept so the scale callbacks, which receive only the detector, can read pointer positions and
	 * the view height.
	 */
	private MotionEvent motionEvent;
	private GameRenderer gameRenderer;
	
	private ScaleGestureDetector scaleGestureDetector;
	private View v;
	
	/**
	 * Press duration in milliseconds separating event 0 from event 2; it is static, so
	 * setUserInputParameters changes it for every instance.
	 */
	private static long LONG_CLICK_TIME = 200;
	
	//can be changed through setUserInputParameters
	private static int MOVING_MINIMUM_RANGE = 30;
	
	public UserInputListenerMulti(Context ctx, GameRenderer gameRenderer){
		this.gameRenderer = gameRenderer;
		
		scaleGestureDetector = new ScaleGestureDetector(ctx, this);
	}
	
	public synchronized boolean onTouch(View v, MotionEvent event) {
		// Stored before the detector runs because the detector calls the scale callbacks
		// synchronously from inside onTouchEvent, and they read these fields.
		motionEvent = event;
		this.v = v;
		try{
			scaleGestureDetector.onTouchEvent(event);
		} catch (ArrayIndexOutOfBoundsException e) {
			// If the detector throws this, the event is consumed with no single-finger handling.
			return true;
		}
		// single finger events only, multi finger gestures are handled by the scale detector
		if (playable != null && executable != null) {
			if (motionEvent.getPointerCount() == 1){
				// y is flipped against the view height: in an 800-pixel-high view, a touch at y
				// 100 becomes 700.
				V2d touchPositionModel = gameRenderer.convertToModelCoords((int)event.getX(), v.getHeight()-(int)event.getY());
				V2d touchPositionCorrection = new V2d((int)(event.getX()-touchPositionModel.getX()), v.getHeight()-(int)event.getY()-touchPositionModel.getY());
				// Offset is the renderer's shift minus the gap between screen and model
				// coordinates: screen x 300 and model x 250 give a gap of 50, so a renderer shift
				// of 20 yields -30.
				V2d screenShiftOffset = V2d.sub(gameRenderer.getScreenShiftOffset(), touchPositionCorrection);
				V2d position = new ConstantV2d((int)event.getX(), v.getHeight()-(int)event.getY());
				
				
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchDownPosition = position;
					lastTouchPosition = position;
					pinching = false;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					V2d direction = V2d.sub(lastTouchPosition, position);
					if (moving) {
						sendMovingEvent(3, direction, screenShiftOffset);
					} else {
						// Until Calculator.contains reports the position outside the area set by
						// touchDownPosition and MOVING_MINIMUM_RANGE, moves are swallowed so small
						// jitter does not become a drag.
						if (!Calculator.contains(touchDownPosition, new V2d(MOVING_MINIMUM_RANGE), position)) {
							sendMovingEvent(3, direction, screenShiftOffset);
							moving = true;
						}
					}
					
					lastTouchPosition = position;
					break;
				case MotionEvent.ACTION_POINTER_UP:
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
					if (moving) {
						V2d velocity = V2d.sub(lastTouchPosition, position);
						sendMovingEvent(4, velocity, screenShiftOffset);
					} else if (event.getAction() == MotionEvent.ACTION_UP && !pinching){
						// Example: down at 1000 ms and up at 1150 ms gives 150 < 200, so event 0
						// is queued at the down position; a 250 ms press would queue event 2.
						if ((event.getEventTime()-event.getDownTime()) < LONG_CLICK_TIME) {
							executable.addTask(playable, new UIEvent(0, touchDownPosition, screenShiftOffset), -1);
						} else {
							executable.addTask(playable, new UIEvent(2, touchDownPosition, screenShiftOffset), -1);
						}
					}
					// Cleared on every end action so the next gesture starts below the threshold
					// again.
					moving = false;
					break;
				}
			} else {
				// A second finger makes the gesture a pinch, whose last finger up is no tap.
				pinching = true;
			}
		}
		return true;
	}
	
	/**
	 * Move events report lastTouchPosition, so callers must call this before updating that field.
	 */
	private void sendMovingEvent(int movingEventType, V2d direction, V2d screenShiftOffset) {
		UIEvent gameEvent = new UIEvent(movingEventType, lastTouchPosition, direction, screenShiftOffset);
		executable.addTask(playable, gameEvent, -1);
	}
	
	public synchronized void registerPlayable(Playable playable) {
		this.playable = playable;
	}
	
	public synchronized void registerExecutable(Executable executable) {
		this.executable = executable;
	}
	
	/**
	 * Nulls the targets, so onTouch and onKey queue nothing until new ones are registered.
	 */
	public synchronized void release() {
		playable = null;
		executable = null;
	}
	
	/**
	 * Only a back-key press is consumed, and it queues event 5. Other keys, key-up and a back key
	 * with no executable registered return false, so the system handles them.
	 */
	public synchronized boolean onKey(View v, int keyCode, KeyEvent event) {

        boolean dispatched = false;

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK && executable != null) {
            	executable.addTask(playable, new Event(5), -1);
            	dispatched = true;
            }
        }
        
        return dispatched;
    }

	@Override
	public void setUserInputParameters(int longClickTime,
			int movingMinimumRange, List<V2d> joystickParameters) {
		// These are static fields, so the new values apply to all instances.
		LONG_CLICK_TIME = longClickTime;
		MOVING_MINIMUM_RANGE = movingMinimumRange;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// Requires exactly two pointers, so with three or more fingers no event is queued. Pointer
		// indices 0 and 1 each get their own flipped position and shift offset, computed as in
		// onTouch.
		if (executable != null && gameRenderer != null && motionEvent != null && motionEvent.getPointerCount() == 2){
			V2d touchPositionModel1 = gameRenderer.convertToModelCoords((int)motionEvent.getX(0), v.getHeight()-(int)motionEvent.getY(0));
			V2d touchPositionCorrection1 = new V2d((int)(motionEvent.getX(0)-touchPositionModel1.getX()), v.getHeight()-(int)motionEvent.getY(0)-touchPositionModel1.getY());
			V2d screenShiftOffset1 = V2d.sub(gameRenderer.getScreenShiftOffset(), touchPositionCorrection1);
			V2d touchPositionModel2 = gameRenderer.convertToModelCoords((int)motionEvent.getX(1), v.getHeight()-(int)motionEvent.getY(1));
			V2d touchPositionCorrection2 = new V2d((int)(motionEvent.getX(1)-touchPositionModel2.getX()), v.getHeight()-(int)motionEvent.getY(1)-touchPositionModel2.getY());
			V2d screenShiftOffset2 = V2d.sub(gameRenderer.getScreenShiftOffset(), touchPositionCorrection2);
			V2d position1 = new ConstantV2d((int)motionEvent.getX(0), v.getHeight()-(int)motionEvent.getY(0));
			V2d position2 = new ConstantV2d((int)motionEvent.getX(1), v.getHeight()-(int)motionEvent.getY(1));
			
			UIEvent gameEvent = new UIEvent(21, position1, position2, null, screenShiftOffset1, screenShiftOffset2);
			executable.addTask(playable, gameEvent, -1);
		}
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// Same computation as onScale, sent as event 21 when the pinch starts; returning true lets
		// the detector go on calling onScale.
		if (executable != null && gameRenderer != null && motionEvent != null && motionEvent.getPointerCount() == 2){
			V2d touchPositionModel1 = gameRenderer.convertToModelCoords((int)motionEvent.getX(0), v.getHeight()-(int)motionEvent.getY(0));
			V2d touchPositionCorrection1 = new V2d((int)(motionEvent.getX(0)-touchPositionModel1.getX()), v.getHeight()-(int)motionEvent.getY(0)-touchPositionModel1.getY());
			V2d screenShiftOffset1 = V2d.sub(gameRenderer.getScreenShiftOffset(), touchPositionCorrection1);
			V2d touchPositionModel2 = gameRenderer.convertToModelCoords((int)motionEvent.getX(1), v.getHeight()-(int)motionEvent.getY(1));
			V2d touchPositionCorrection2 = new V2d((int)(motionEvent.getX(1)-touchPositionModel2.getX()), v.getHeight()-(int)motionEvent.getY(1)-touchPositionModel2.getY());
			V2d screenShiftOffset2 = V2d.sub(gameRenderer.getScreenShiftOffset(), touchPositionCorrection2);
			V2d position1 = new ConstantV2d((int)motionEvent.getX(0), v.getHeight()-(int)motionEvent.getY(0));
			V2d position2 = new ConstantV2d((int)motionEvent.getX(1), v.getHeight()-(int)motionEvent.getY(1));
			
			UIEvent gameEvent = new UIEvent(21, position1, position2, null, screenShiftOffset1, screenShiftOffset2);
			executable.addTask(playable, gameEvent, -1);
		}
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		if (executable != null && gameRenderer != null && motionEvent != null && motionEvent.getPointerCount() == 2){
			V2d touchPositionModel1 = gameRenderer.convertToModelCoords((int)motionEvent.getX(0), v.getHeight()-(int)motionEvent.getY(0));
			V2d touchPositionCorrection1 = new V2d((int)(motionEvent.getX(0)-touchPositionModel1.getX()), v.getHeight()-(int)motionEvent.getY(0)-touchPositionModel1.getY());
			V2d screenShiftOffset1 = V2d.sub(gameRenderer.getScreenShiftOffset(), touchPositionCorrection1);
			V2d touchPositionModel2 = gameRenderer.convertToModelCoords((int)motionEvent.getX(1), v.getHeight()-(int)motionEvent.getY(1));
			V2d touchPositionCorrection2 = new V2d((int)(motionEvent.getX(1)-touchPositionModel2.getX()), v.getHeight()-(int)motionEvent.getY(1)-touchPositionModel2.getY());
			V2d screenShiftOffset2 = V2d.sub(gameRenderer.getScreenShiftOffset(), touchPositionCorrection2);
			V2d position1 = new ConstantV2d((int)motionEvent.getX(0), v.getHeight()-(int)motionEvent.getY(0));
			V2d position2 = new ConstantV2d((int)motionEvent.getX(1), v.getHeight()-(int)motionEvent.getY(1));
			
			// The end of the gesture is sent as event 22 rather than 21, with the positions taken
			// from the last stored event.
			UIEvent gameEvent = new UIEvent(22, position1, position2, null, screenShiftOffset1, screenShiftOffset2);
			executable.addTask(playable, gameEvent, -1);
		}
	}
	
}
