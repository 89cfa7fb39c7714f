/*
 * Builds the popups dialog in its constructor: a window without a title holds the dialog_popups
 * layout, and its ViewPager gets an adapter that is handed this dialog so that taps on a page can
 * dismiss it.
 */
package com.yl.ubike.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.yl.ubike.R;
import com.yl.ubike.network.data.other.PopupsInfo;
import com.yl.ubike.widget.adapter.PopupsPagerAdapter;

import java.util.List;

/**
 * The home screen's promotion popups: one page per PopupsInfo, swiped in a ViewPager. Tapping a
 * page opens its target through PopupsPagerAdapter, which closes this dialog; a tap outside or
 * back closes it too.
 */
public class PopupsDialog extends Dialog {

    public PopupsDialog(Context context, List<PopupsInfo> popups) {
        super(context);
        // requestWindowFeature must be called before content is added, or the window throws, so it
        // comes first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(context, R.layout.dialog_popups, null);
        ViewPager pager = view.findViewById(R.id.vp_popups);
        pager.setAdapter(new PopupsPagerAdapter(context, popups, this));
        setContentView(view);
        setCanceledOnTouchOutside(true);
    }
}
