/*
 * Counts down to each enemy wave in eight equal ticks, showing a clock face, the first unit of the
 * coming wave and a gold bonus that shrinks with every tick. start() shows the first bonus and
 * calls nextTick(), which schedules event 13 through the task executor; onEvent then advances
 * tickNr, sends the wave on the eighth tick and schedules the next tick again. A click sends the
 * wave early, pays the bonus shown and resets tickNr, which the listener and the tick handler
 * share. The timer removes itself from the user layer once the executor has no wave left.
 */
package com.solsadex.game.model.ui.impl;

import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificGameResource;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.Wave;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.EntityVO;
import com.solsadex.game.model.GameResources;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.FontType;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.model.ui.OnClickListener;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextureInfo;

/**
 * Timer which defines when the next wave with enemies will come on the screen. It activates by
 * timer and periodically calls {@link com.solsadex.game.model.ui.impl.WaveExecutor} object to execute
 * new wave and recalculates extra resources which includes into the next wave on each of the
 * SENDING_WAVE_STEPS ticks.
 * <p>
 * Also this timer can be activated if player is pressing it before current time to collect extra
 * resources.
 */
public class NextWaveTimer extends Button {

	private static int SENDING_WAVE_STEPS = 8;

	/**
	 * Ranges from 0 to SENDING_WAVE_STEPS - 1; it picks both the clock texture and the bonus
	 * fraction.
	 */
	private int tickNr;

	private com.solsadex.game.model.ui.Number extraGoldNumber;

	private Icon timeIcon;
	private Icon unitIcon;

	private WaveExecutor waveExecutor;

	public NextWaveTimer(final GameContext ctx, WaveExecutor waveExecutor, final GameResources resources) {
		super(ctx, new TextureInfo(SpecificPack.UI_CONTROLLS, 5), V2d.V0, false);

		this.extraGoldNumber = new com.solsadex.game.model.ui.Number(ctx, V2d.V0, 0, FontType.SMALL, false, false);
		this.waveExecutor = waveExecutor;

		timeIcon = new Icon(ctx, new TextureInfo(SpecificPack.CLOCK, 0), V2d.V0, false);
		unitIcon = new Icon(ctx, new TextureInfo(SpecificPack.CLOCK, 0), V2d.V0, false);
		playables.add(timeIcon);
		playables.add(unitIcon);
		playables.add(extraGoldNumber);

		setOnClickListener(new OnClickListener() {
			@Override
			public boolean onClick() {
				tickNr = 0;
				int extraGold = extraGoldNumber.getNumber();
				// Pays the bonus currently displayed, which is computed from the tick at which the
				// player clicked.
				resources.changeResource(SpecificGameResource.GOLD, extraGold);
				waveExecutor.sendNextWave();
				timeIcon.getSpriteModel().setTextureNumber(tickNr);
				extraGoldNumber.setNumber(calculateGoldForNextWave(tickNr));
				if (!waveExecutor.hasWave()) {
					ctx.getLayerManager().getUserLayer().remove(NextWaveTimer.this);
				}
				return true;
			}
		});
	}

	/**
	 * Must be called once after construction to begin the tick chain; tickNr is still 0 here.
	 */
	public void start() {
		// The full bonus applies until the first tick.
		extraGoldNumber.setNumber(calculateGoldForNextWave(tickNr));
		nextTick();
	}

	private void nextTick() {
		if (waveExecutor.hasWave()) {
			Wave wave = waveExecutor.getCurrentWave();
			// Assumes the current wave has at least one unit, because unit 0 supplies the icon
			// texture.
			TextureInfo textureInfo = ctx.getEntityManager().getEntity(wave.getUnits().get(0).getEntityId())
					.getTextureInfo(UnitStateDefinitions.STOP);
			unitIcon.setTexture(textureInfo);
			// The wave time is split into eight delays with integer division; for example, a time
			// of 40 gives 40 * 1000 / 8 = 5000.
			ctx.getTaskExecutor().addTask(this, new Event(13),
					wave.getTime() * 1000 / SENDING_WAVE_STEPS);
		} else {
			ctx.getLayerManager().getUserLayer().remove(this);
		}
	}

	@Override
	public boolean onEvent(Event event) {
		boolean handled;
		if (event.getEventType() == 13) {
			tickNr++;
			if (tickNr == SENDING_WAVE_STEPS) {
				waveExecutor.sendNextWave();
				tickNr = 0;
			}
			timeIcon.getSpriteModel().setTextureNumber(tickNr);
			extraGoldNumber.setNumber(calculateGoldForNextWave(tickNr));
			nextTick();
			handled = true;
		} else {
			// Any event other than a tick goes to the button's own handling, which is how clicks
			// reach the listener.
			handled = super.onEvent(event);
		}
		return handled;
	}

	private int calculateGoldForNextWave(int time) {
		if (waveExecutor.hasWave()) {
			int unitsNumber = 0;
			for (EntityVO entity : waveExecutor.getCurrentWave().getUnits()) {
				if (ctx.getEntityManager().getEntity(entity.getEntityId()).getType() == EntityTypeDefinitions.ENEMY_UNIT) {
					unitsNumber++;
				}
			}
			// Only enemy units count towards the bonus; for example, 5 enemies at tick 3 give
			// (int) (5 * 5 / 8.0) = 3, and tick 0 gives all 5.
			return (int) (unitsNumber * ((double) SENDING_WAVE_STEPS - time) / SENDING_WAVE_STEPS);
		} else {
			return 0;
		}
	}

	@Override
	public void setPosition(V2d position) {
		super.setPosition(position);
		// Both offsets are derived from the button's width; a width of 96 places the number at
		// (-26, +26) from the button's position.
		extraGoldNumber
				.setPosition(V2d.add(position,
						new V2d(-getSpriteModel().getRequestedSize().getX() / 3 + 6,
								getSpriteModel().getRequestedSize().getX() / 3 - 6)));
	}

	public void setSize(V2d size) {
		// A width of 48 switches the clock and the button to their small texture packs; any other
		// width only resizes the clock.
		if (size.getX() == 48) {
			timeIcon.setTexture(new TextureInfo(SpecificPack.CLOCK_SMALL, 0));
			setTextureInfo(new TextureInfo(SpecificPack.UI_CONTROLLS_SMALL, 4));
		} else {
			timeIcon.getSpriteModel().setRequestedSize(size);
		}
		unitIcon.getSpriteModel().setRequestedSize(size);

	}
}
