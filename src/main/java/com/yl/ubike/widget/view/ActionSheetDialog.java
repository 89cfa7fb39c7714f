/*
 * Shows a DialogFragment pinned to the bottom of the window, with rows that come from the Builder.
 * Builder.show packs the cancel text, the row labels and the outside-tap flag into the fragment's
 * arguments, sets the listener directly on the fragment and adds it under TAG. onCreateDialog then
 * builds the views from those arguments. The autoDismiss field is what onDismiss later reports: a
 * row click sets it before closing, and every other way out leaves it false.
 */
package com.yl.ubike.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yl.ubike.R;

/**
 * Bottom action sheet: a column of choices over a cancel button. Built with
 * create(context, fragmentManager)...show(). A choice tells the listener its position and closes
 * the sheet (onDismiss with autoDismiss true); cancel, back or a tap outside close it with
 * autoDismiss false.
 */
public class ActionSheetDialog extends DialogFragment {

    private static final String TAG = "ActionSheetDialog";
    private static final String ARG_CANCEL_TEXT = "cancel_text";
    private static final String ARG_ITEMS = "items";
    private static final String ARG_CANCELABLE_OUTSIDE = "cancelable_outside";

    public interface OnActionListener {
        void onItemClick(ActionSheetDialog dialog, int position);

        void onDismiss(ActionSheetDialog dialog, boolean autoDismiss);
    }

    private OnActionListener listener;
    /**
     * Starts false, and only a row click sets it to true.
     */
    private boolean autoDismiss;

    public static Builder create(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // A plain Dialog with no title bar, so only the inflated sheet shows.
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_action_sheet, null);

        LinearLayout itemsLayout = view.findViewById(R.id.ll_action_items);
        String[] items = args.getStringArray(ARG_ITEMS);
        // A null items array gives a sheet with only the cancel button.
        for (int i = 0; items != null && i < items.length; i++) {
            TextView itemView = (TextView) LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_action_sheet, itemsLayout, false);
            itemView.setText(items[i]);
            // Copied into a final local so each click handler reports its own index.
            final int position = i;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before dismiss, so the dismiss callback sees that a row closed the
                    // sheet.
                    autoDismiss = true;
                    dismiss();
                    if (listener != null) {
                        listener.onItemClick(ActionSheetDialog.this, position);
                    }
                }
            });
            itemsLayout.addView(itemView);
        }

        TextView cancelView = view.findViewById(R.id.tv_action_cancel);
        cancelView.setText(args.getString(ARG_CANCEL_TEXT));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves autoDismiss false, so the listener hears a dismiss with no choice made.
                dismiss();
            }
        });

        dialog.setContentView(view);
        // Defaults to true when the flag is missing from the arguments.
        dialog.setCanceledOnTouchOutside(args.getBoolean(ARG_CANCELABLE_OUTSIDE, true));
        Window window = dialog.getWindow();
        // Bottom gravity and full width make it sit along the lower edge; the height follows the
        // rows.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss(this, autoDismiss);
        }
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private String cancelText;
        private String[] items;
        /**
         * Outside taps close the sheet unless setCancelableOutside(false) is called.
         */
        private boolean cancelableOutside = true;
        private OnActionListener listener;

        private Builder(Context context, FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
            // The cancel text defaults to the app's cancel string, and setCancelText can replace
            // it.
            this.cancelText = context.getString(R.string.cancel);
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setItems(String... items) {
            this.items = items;
            return this;
        }

        public Builder setCancelableOutside(boolean cancelableOutside) {
            this.cancelableOutside = cancelableOutside;
            return this;
        }

        public Builder setListener(OnActionListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheetDialog show() {
            Bundle args = new Bundle();
            args.putString(ARG_CANCEL_TEXT, cancelText);
            args.putStringArray(ARG_ITEMS, items);
            args.putBoolean(ARG_CANCELABLE_OUTSIDE, cancelableOutside);
            ActionSheetDialog dialog = new ActionSheetDialog();
            dialog.setArguments(args);
            // The listener is set on the instance only, not in the arguments Bundle.
            dialog.listener = listener;
            dialog.show(fragmentManager, TAG);
            return dialog;
        }
    }
}
