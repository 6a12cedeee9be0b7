/*
 * Hosts one game session per resume. onResume keeps the screen on, builds a fresh engine and a
 * controller around it, reads the new-game flag, level and difficulty from settings (defaults
 * true, 1 and 2), and starts the controller. onPause releases both and clears the fields. Key
 * presses go to the engine first. onCreateDialog turns the engine's notification text into a
 * full-screen, untitled dialog of text runs and asset images. Both its OK button and a cancel
 * queue Event(17) to the engine's playable.
 */
package com.calnetra;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsadex.android.engine.Engine;
import com.solsadex.android.engine.EngineStatics;
import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.game.GameController;
import com.solsadex.game.event.Event;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Activity that is displayed while playing the game.
 */
public class TowerGameActivity extends Activity {

    /**
     * Both fields are set in onResume and nulled in onPause, so they are non-null only while the
     * activity is resumed.
     */
    private GameController gameController;
    private Engine engine;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // disable sleep mode
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // A new engine is built on every resume because onPause releases the previous one, and the
        // controller below is tied to this instance.
        engine = new Engine(this, true);

        gameController = new GameController(engine);

        // read the progress from settings
        FilesManagerImpl fileManager = new FilesManagerImpl(getBaseContext());
        // Boolean.valueOf gives true only for a case-insensitive "true", so any other stored value
        // passes false to start.
        boolean newGame = Boolean.valueOf(fileManager.readSetting("new_game", "true"));
        // Integer.valueOf throws NumberFormatException if the stored level or difficulty is not a
        // decimal integer.
        int level = Integer.valueOf(fileManager.readSetting("level", "1"));
        int difficulty = Integer.valueOf(fileManager.readSetting("difficulty", "2"));
        fileManager.release();

        gameController.start(newGame, level, difficulty);
    }

    @Override
    protected void onPause() {
        // The controller is released before the engine it was built with, and the engine's view
        // stops. The fields are then nulled so that onKeyDown and onCreateDialog see no engine
        // until the next resume.
        gameController.release();
        engine.onPause();
        engine.release();
        gameController = null;
        engine = null; 
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the engine is null between a pause and the next resume, or when it does not consume
        // the key, the press falls through to the default Activity handling.
        if (engine != null && engine.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Prints the hint / task of the level
     */
    @Override
    protected Dialog onCreateDialog (int id) {
        // With no engine, which is the case after onPause, no dialog is built and null is
        // returned.
        if (engine != null) {
            
            final Dialog dialog = new Dialog(engine.getContext());

            // The no-title feature has to be requested before setContentView, or Android throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.setContentView(R.layout.level_objectives);

            String dlgText = engine.getNotificationsManager().getDialogText();
            LinearLayout linear = dialog.findViewById(R.id.buttons_placeholder);
            linear.setGravity(Gravity.LEFT);

            TextView viewCurrent = null;
            boolean nextLine = false;

            Typeface tf = Typeface.createFromAsset(getAssets(), EngineStatics.FONT);

            // The text is split on whitespace. A token containing .jpg or .png is opened as an
            // asset path and shown as an image, and other words are collected into TextViews. For
            // example, "Kill all enemy.png then build" yields a TextView "Kill all", then the
            // image, then a new TextView "then build".
            for (String text : dlgText.split("\\s+")) {
                if (text.contains(".jpg") || text.contains(".png")) {
                    try {
                        InputStream in = new BufferedInputStream(getAssets().open(text));
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                        LinearLayout vert = new LinearLayout(dialog.getContext());
                        ImageView imageView = new ImageView(dialog.getContext());
                        imageView.setImageBitmap(bitmap);
                        vert.setGravity(Gravity.LEFT);
                        vert.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
                        vert.setPadding(10, 10, 10, 10);
                        vert.addView(imageView);
                        linear.addView(vert);
                        // This flag makes the next word open a new TextView below the image
                        // instead of appending to the one above it. A failed image load leaves the
                        // flag unchanged, so the following text continues the earlier run.
                        nextLine = true;
                    } catch (IOException exc) {
                    }
                } else {
                    if (viewCurrent == null || nextLine) {
                        viewCurrent = new TextView(dialog.getContext());
                        viewCurrent.setTypeface(tf);
                        viewCurrent.setGravity(Gravity.LEFT);
                        linear.addView(viewCurrent);
                        nextLine = false;
                        viewCurrent.setText(text);
                    } else {
                        // Consecutive words are rejoined with single spaces, so line breaks and
                        // runs of spaces from the source text are not kept.
                        viewCurrent.setText(viewCurrent.getText() + " " + text);
                    }
                }
            }

            // Cancelling and pressing OK both queue Event(17) to the engine's playable and then
            // dismiss the dialog, so either way out sends the same event.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialogInf) {
                    engine.getExecutable().addTask(engine.getPlayable(), new Event(17), 0);
                    dialog.dismiss();
                }
            });
            Button okButton = dialog.findViewById(R.id.ButtonOk);
            okButton.setTypeface(tf);
            okButton.setBackgroundResource(R.drawable.button);
            okButton.setOnClickListener(new View.OnClickListener() {
                 public void onClick(View v) {
                    engine.getExecutable().addTask(engine.getPlayable(), new Event(17), 0);
                    dialog.dismiss();
                    
                 }
            });

            // The dialog is shown here as well as returned to the Activity.
            dialog.show();
            return dialog;
        } else {
            return null;
        }
    }
}
