/*
 * Shows the red-packet layout as a support DialogFragment with two buttons, both of which dismiss
 * the fragment first; the share button then asks the hosting PayResultActivity to open its
 * sharing.
 */
package com.yl.ubike.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yl.ubike.R;
import com.yl.ubike.activity.PayResultActivity;

/**
 * The red packet a finished order brings: sharing it (PayResultActivity.showRedPackShare) lets
 * the rider and friends grab it; the close button only closes.
 */
public class RedPackDialog extends DialogFragment {

    public static RedPackDialog newInstance() {
        // No arguments are set, so the fragment carries no state of its own and is built with its
        // empty constructor.
        return new RedPackDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.dialog_red_pack, container, false);
        view.findViewById(R.id.btn_red_pack_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Only a PayResultActivity host gets the share call; with any other host the
                // button just closes the dialog.
                if (getActivity() instanceof PayResultActivity) {
                    ((PayResultActivity) getActivity()).showRedPackShare();
                }
            }
        });
        view.findViewById(R.id.btn_red_pack_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
