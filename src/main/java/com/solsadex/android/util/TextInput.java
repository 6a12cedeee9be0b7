/*
 * Provides an on-screen text entry bar with a label, a single-line field capped at 40 characters
 * and a close button. Each submitted line goes to the game as a TextInputEvent through the
 * registered executable. show() posts to the handler to set visibility, clear the field, choose
 * numeric or text input, and open or close the soft keyboard. The close button calls show(false,
 * ...), and registerPlayable and registerExecutable must be called before the first submit.
 */
package com.solsadex.android.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsadex.game.event.TextInputEvent;
import com.solsadex.game.model.Playable;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.L;

public class TextInput extends LinearLayout {
    private EditText textView;
    private TextView label;
    private Executable executable;
    private Playable playable;
    private Context context;
    /**
     * Bound to the looper of the constructing thread, which should own this view, since show()
     * changes the view through it.
     */
    private Handler handler;

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public TextInput(Context context) {
        super(context);
        this.context = context;
        handler = new Handler();
        Button closeButton = new Button(context);
        label = new TextView(context);
        textView = new EditText(context);
        closeButton.setText("x");
        textView.setSingleLine();
        // NO_EXTRACT_UI keeps editing in this field instead of a full-screen editor, and the Done
        // action gives the keyboard a submit key that reaches the listener below.
        textView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // A hardware Enter comes with its key event, as Done or IME_NULL. Only
                // ACTION_DOWN counts, so one key press sends once. A registered executable is
                // required before the first submit.
                if ((actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                    executable.addTask(playable, new TextInputEvent(textView.getText().toString()), 0);
                    // Cleared after sending so the next entry starts empty.
                    textView.setText("");
                    handled = true;
                }
                return handled;
            }

        });
        setBackgroundColor(Color.BLACK);
        textView.setText("");
        // The filter refuses input beyond 40 characters.
        textView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(40) });
        addView(label);
        addView(textView);
        addView(closeButton);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the bar and keyboard without sending the typed text.
                show(false, false, "");
            }
        });
    }

    public void show(final boolean show, final boolean number, final String labelTxt) {
        handler.post(new Runnable() {
            @TargetApi(Build.VERSION_CODES.CUPCAKE)
            @Override
            public void run() {
                try {
                    // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
                    TextInput.this.setVisibility(show ? View.VISIBLE : View.GONE);
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (show) {
                        textView.setText("");
                        label.setText(labelTxt);
                        if (number) {
                            textView.setInputType(InputType.TYPE_CLASS_NUMBER);
                        } else {
                            textView.setInputType(InputType.TYPE_CLASS_TEXT);
                        }
                        // Focus is requested first so the keyboard opens for this field.
                        textView.requestFocus();
                        // SHOW_FORCED opens the keyboard even though the user has not touched the
                        // field.
                        imm.showSoftInput(textView, InputMethodManager.SHOW_FORCED);
                    } else {
                        // Hiding uses the field's window token; any text left in the field is
                        // cleared on the next show.
                        imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    L.error(this, "text input", e);
                }
            }
        });
    }

    /**
     * Synchronized on this view, like registerExecutable.
     */
    public synchronized void registerPlayable(Playable playable) {
        this.playable = playable;
    }

    public synchronized void registerExecutable(Executable executable) {
        this.executable = executable;
    }
}
