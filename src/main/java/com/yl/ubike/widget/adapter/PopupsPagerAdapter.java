/*
 * Shows popup promotions as swipeable image pages inside a dialog. instantiateItem inflates a new
 * page for each popup, loads its image through a Volley ImageLoader that shares the app's cached
 * request queue and image cache, and attaches a click handler. The handler picks a destination
 * from the popup's type code and dismisses the owning dialog when it navigates. It then reports
 * the click with the popup id through reportPopupClick.
 */
package com.yl.ubike.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.yl.ubike.R;
import com.yl.ubike.activity.CustomerEventActivity;
import com.yl.ubike.activity.RechargeActivity;
import com.yl.ubike.activity.SkipWebActivity;
import com.yl.ubike.analytics.StringUtils;
import com.yl.ubike.dialog.PopupsDialog;
import com.yl.ubike.enums.ActivityType;
import com.yl.ubike.enums.UserStatus;
import com.yl.ubike.navigation.PageNavigator;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.PopupsInfo;
import com.yl.ubike.network.data.request.ClickPopusRequestData;
import com.yl.ubike.network.api.ApiRequests;
import com.yl.ubike.network.parse.NetworkQueue;
import com.yl.ubike.network.parse.ResponseCallback;
import com.yl.ubike.network.protocol.ResultStatus;
import com.yl.ubike.userinfo.UserSession;

import java.util.ArrayList;
import java.util.List;

public class PopupsPagerAdapter extends PagerAdapter {
    private List<PopupsInfo> popups = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private PopupsDialog dialog;
    private List<View> views = new ArrayList<>();

    /**
     * The popup list is kept as passed, not copied, so getCount and every click handler read
     * whatever that list holds at the time.
     */
    public PopupsPagerAdapter(Context context,  List<PopupsInfo> popups,  PopupsDialog dialog) {
        this.popups = popups;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.dialog = dialog;
    }

    public int getCount() {
        return popups.size();
    }

    /**
     * The object is the view that instantiateItem returned, so this removes exactly the page that
     * was added.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container,final int position) {
        View view = null;
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.popups_item, null);
            ImageView image = view.findViewById(R.id.iv_popups);
            holder = new ViewHolder();
            holder.imageView = image;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();

        }
        // With an empty image address no request is made and the image view keeps whatever the
        // layout gives it.
        if (!StringUtils.isEmpty(popups.get(position).image)) {
            ImageLoader imageLoader = new ImageLoader(NetworkQueue.getInstance()
                    .getCachedQueue(), NetworkQueue.getInstance().getImageCache());
            // The listener shows the default drawable while the request runs and the failure
            // drawable if it fails.
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.imageView, R.mipmap.popups_defaul, R.mipmap.popus_fail);
            imageLoader.get(popups.get(position).image, listener);
        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch compares the popup's type with a code from ActivityType. A type that
                // matches none of them opens nothing and leaves the dialog open, but still reaches
                // the click report below.
                if(popups.get(position).type == ActivityType.EVENT.getCode()){
                    context.startActivity(new Intent(context, CustomerEventActivity.class));
                    dialog.dismiss();
                }
                else if(popups.get(position).type == ActivityType.INVITE.getCode()){
                    PageNavigator.startInviteFriend(context);
                    dialog.dismiss();
                }
                else if(popups.get(position).type == ActivityType.RECHARGE.getCode()){
                    // Recharge opens only when the user's auth status is Normal. Any other status
                    // shows a toast and returns early, so no click report is sent.
                    if(UserSession.getInstance().getAuthStatus() == UserStatus.Normal) {
                        Intent intent = new Intent(context, RechargeActivity.class);
                        context.startActivity(intent);
                        dialog.dismiss();
                    }
                    else{
                        Toast.makeText(context, "免押或缴纳押金后获得邀请好友资格哦", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                else if (popups.get(position).type == ActivityType.WEB.getCode()){
                    // A web popup with an empty url opens nothing and keeps the dialog open, yet
                    // its click is still reported.
                    if(!StringUtils.isEmpty(popups.get(position).url)){
                        Intent intent = new Intent(context, SkipWebActivity.class);
                        intent.putExtra("url", popups.get(position).url);
                        context.startActivity(intent);
                        dialog.dismiss();
                    }
                }
                // Runs after whichever branch handled the click; only the rejected recharge case
                // skips it.
                reportPopupClick(popups.get(position).id);
            }
        });
        // The view is returned as its own key, which is what the identity check in
        // isViewFromObject depends on.
        container.addView(view, ViewPager.LayoutParams.WRAP_CONTENT, ViewPager.LayoutParams.WRAP_CONTENT);
        return view;
    }
    class ViewHolder{
        ImageView imageView;
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    /**
     * Sends the popup id and ignores the outcome, so a failed report changes nothing on screen.
     */
    private void reportPopupClick(int id){
        ClickPopusRequestData popusRequestData = new ClickPopusRequestData();
        popusRequestData.popId = id;
        new ApiRequests().clickPopups(popusRequestData, new ResponseCallback() {
            @Override
            public void onResult(ResultStatus status, BaseResponseData responseData) {
                // The click report's result is not used
            }
        });

    }

}
