/*
 * bind wires every box with a one-character filter, a TextWatcher that rebuilds the static input
 * from all boxes and moves the focus forward, and a key listener for delete on an empty box; a
 * click on the container resumes typing. The state is the static input string, reset to empty on
 * every bind and rewritten after every change. showTips recomputes the missing count from the
 * length of input each time.
 */
package com.yl.ubike.analytics;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Typing a bike number into a row of one-character boxes: a typed character moves the focus to
 * the next box, delete on an empty box goes back one, and the joined text of all boxes is kept in
 * input. The tips line tells how many characters are still missing.
 */
public class BikeNumberInput {

    /** The characters typed so far, joined in box order. */
    public static String input = "";

    public static void bind(final TextView tips, final List<EditText> boxes, final Activity activity,
                            LinearLayout container) {
        input = "";
        // Keeps the soft keyboard showing whenever the window has focus, so the boxes can be typed
        // into without a first tap.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        for (int i = 0; i < boxes.size(); i++) {
            // Captured so each box's listeners know its position when moving forward or back.
            final int index = i;
            final EditText box = boxes.get(i);
            // Limits each box to one character, which the forward move and the missing count below
            // both rely on.
            box.setFilters(new InputFilter[] {new InputFilter.LengthFilter(1)});
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // input is rebuilt from all boxes rather than appended to, so edits in any
                    // box, deletions included, keep it in box order; boxes "1", "2" and empty give
                    // "12".
                    StringBuilder joined = new StringBuilder();
                    for (EditText each : boxes) {
                        joined.append(each.getText());
                    }
                    input = joined.toString();
                    showTips(tips, boxes.size());
                    // Moves on only when this box now holds a character and is not the last;
                    // clearing a box leaves the focus where it is.
                    if (s.length() == 1 && index + 1 < boxes.size()) {
                        focus(boxes.get(index + 1));
                    }
                }
            });
            box.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Delete on an empty box other than the first clears the previous box and
                    // moves there, and true consumes the key; only ACTION_DOWN counts, so one
                    // press steps back once, and a non-empty box lets delete act normally.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                            && box.length() == 0 && index > 0) {
                        EditText previous = boxes.get(index - 1);
                        previous.setText("");
                        focus(previous);
                        return true;
                    }
                    return false;
                }
            });
        }
        // A tap anywhere on the row continues at the first empty box, with the keyboard up.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length of input is the index of the first empty box when the boxes are
                // filled from the left; it is capped at the last box, so 8 characters in 8 boxes
                // focus box 7.
                EditText next = boxes.get(Math.min(input.length(), boxes.size() - 1));
                focus(next);
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(next, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
        // Shows the tip for the empty row at once, before anything is typed.
        showTips(tips, boxes.size());
    }

    private static void focus(EditText box) {
        box.setFocusable(true);
        box.setFocusableInTouchMode(true);
        box.requestFocus();
    }

    private static void showTips(TextView tips, int size) {
        // 9 boxes with 4 characters typed give 5 missing; 0 or less switches to the complete
        // message.
        int missing = size - input.length();
        tips.setText(missing > 0 ? "请输入" + size + "位车辆编号，还差" + missing + "位" : "编号已输入完整");
    }
}
