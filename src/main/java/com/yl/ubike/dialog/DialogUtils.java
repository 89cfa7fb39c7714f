/*
 * Builds and shows custom dialogs from two layouts. showFrameDialog fills dialog_frame's icon,
 * title, message and buttons, and the report-result and free-deposit dialogs pass fixed texts
 * through it; showAdDialog fills dialog_ad. Every listener is wrapped by dismissing, which closes
 * the dialog first and then runs the caller's listener if there is one. Each method shows the
 * dialog and returns it so the caller can dismiss it later.
 */
package com.yl.ubike.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yl.ubike.R;

/**
 * The app's framed dialogs: an icon, a title, a message and one or two buttons (dialog_frame),
 * and a picture ad (dialog_ad). Each shows at once and closes when a button is tapped.
 */
public class DialogUtils {

    /** A left button shows only when leftText is given; each listener may be null. */
    public static Dialog showFrameDialog(Context context, boolean cancelable, int iconRes,
                                         String title, String message, String leftText,
                                         String rightText, View.OnClickListener onLeft,
                                         View.OnClickListener onRight) {
        final Dialog dialog = new Dialog(context);
        // A null parent is fine here because setContentView below attaches the view to the
        // dialog's window.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_frame, null);
        ((ImageView) view.findViewById(R.id.iv_dialog_icon)).setImageResource(iconRes);
        ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_dialog_message)).setText(message);
        Button left = view.findViewById(R.id.btn_dialog_left);
        if (leftText != null) {
            left.setText(leftText);
            left.setOnClickListener(dismissing(dialog, onLeft));
        } else {
            // GONE takes the button out of the layout as well as out of sight.
            left.setVisibility(View.GONE);
        }
        Button right = view.findViewById(R.id.btn_dialog_right);
        // The right button always shows; a null rightText just leaves it without a label.
        right.setText(rightText);
        right.setOnClickListener(dismissing(dialog, onRight));
        dialog.setContentView(view);
        // When cancelable is false, neither back nor a tap outside closes the dialog, so only a
        // button can.
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    /** The result of a report or feedback: received, with one button that runs onButton. */
    public static Dialog showReportResultDialog(Context context, View.OnClickListener onButton) {
        // Not cancelable and without a left button, so the rider has to tap 知道了, which dismisses
        // the dialog and then runs onButton.
        return showFrameDialog(context, false, R.mipmap.ic_dialog_result_success, "提交成功",
                "感谢您的反馈，我们会尽快处理", null, "知道了", null, onButton);
    }

    /** Offers the free deposit card for price yuan and days days; confirming runs onConfirm. */
    public static Dialog showFreeDepositDialog(Context context, float price, int days,
                                               View.OnClickListener onConfirm) {
        // A price of 0 or less shows as free; otherwise float concatenation prints 9.9 as "9.9元"
        // and 10 as "10.0元".
        String priceText = price <= 0 ? "免费" : price + "元";
        // Cancelable, with a left cancel button whose null listener means it only closes.
        return showFrameDialog(context, true, R.mipmap.ic_free_deposit_total, "免押金卡",
                priceText + "领取" + days + "天免押金卡，期间骑行无需押金", "取消", "立即领取",
                null, onConfirm);
    }

    /** A picture ad; tapping the picture runs onClick, the close button only closes. */
    public static Dialog showAdDialog(Context context, Bitmap image, View.OnClickListener onClick) {
        final Dialog dialog = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ad, null);
        ImageView imageView = view.findViewById(R.id.iv_dialog_ad);
        imageView.setImageBitmap(image);
        // Tapping the picture both closes the ad and runs onClick, which may be null.
        imageView.setOnClickListener(dismissing(dialog, onClick));
        // A null listener makes the close button only dismiss.
        view.findViewById(R.id.btn_dialog_ad_close).setOnClickListener(dismissing(dialog, null));
        dialog.setContentView(view);
        // Cancelability stays at Dialog's default here, unlike in the frame dialog, so back also
        // closes the ad.
        dialog.show();
        return dialog;
    }

    /**
     * Dismissal comes before the caller's listener, so a listener that opens another dialog or
     * screen does so after this one has closed.
     */
    private static View.OnClickListener dismissing(final Dialog dialog,
                                                   final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
    }
}
