/*
 * Lets the user attach up to five pictures in a grid, each taken with the camera or picked from
 * the gallery. pictureList holds file paths plus a trailing null entry that the adapter draws as
 * the empty add slot. Tapping any cell records its position and opens an action sheet, which
 * starts a camera or gallery activity on the host Activity. The host must forward its
 * onActivityResult here, and that call puts the new path at the tapped position. The context must
 * be an Activity, and setFragmentManager must be called before any cell is tapped.
 */
package com.yl.ubike.widget.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yl.ubike.R;
import com.yl.ubike.analytics.BitmapUtils;
import com.yl.ubike.analytics.ToastUtils;

import java.io.File;
import java.util.ArrayList;

public class UploadPictureLayout extends LinearLayout {

    /**
     * Request codes that onActivityResult matches; a host request that uses the same code would
     * also be handled here.
     */
    private static int REQUEST_CAMERA = 1001;
    private static int REQUEST_PICK = 1002;

    private final int maxCount = 5;
    private int itemSize;
    /**
     * Grid position of the last tapped cell; onActivityResult writes the new picture there.
     */
    private int selectedPosition;

    /**
     * Path of the picture being added: either the camera's output file or the path resolved from a
     * gallery result.
     */
    private String capturePath;

    private PictureAdapter adapter;
    private GridView gridView;
    private TextView tipsView;
    private FragmentManager fragmentManager;

    public ArrayList<String> getPictureList() {
        return pictureList;
    }

    private ArrayList<String> pictureList;

    private Context context;

    public void setTips(String tips) {
        tipsView.setText(tips);
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public UploadPictureLayout(Context context) {
        this(context, null);
    }

    public UploadPictureLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UploadPictureLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void initView(Context context) {
        this.context = context;
        pictureList = new ArrayList<>();
        // The trailing null is the add slot; new paths are inserted before it, so it stays last.
        pictureList.add(null);

        LayoutInflater.from(this.context).inflate(R.layout.include_upload_picture, this);

        gridView = findViewById(R.id.gv_pictures);
        tipsView = findViewById(R.id.tv_tips);

        int spaceSize = context.getResources().getDimensionPixelSize(R.dimen.length8);
        // Five columns with two spacings each. With a 1080px screen and 24px spacing, (1080 - 240)
        // / 5 gives 168px per cell.
        itemSize = (getScreenWidth() - spaceSize * 2 * 5) / 5;
        gridView.setNumColumns(5);
        gridView.setColumnWidth(itemSize);
        gridView.setHorizontalSpacing(spaceSize);

        // Until a picture is added the grid is one cell wide; onActivityResult widens it to
        // MATCH_PARENT.
        this.setGridWidth(itemSize);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                showPicDialog();
            }
        });

        adapter = new PictureAdapter();
        gridView.setAdapter(adapter);

    }

    private class PictureAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Capped at maxCount. With five paths the list holds six entries, so the trailing add
            // slot is not shown and tapping a cell can only replace a picture.
            return pictureList.size() <= maxCount ? pictureList.size() : maxCount;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new cell on each call and sizes its image to itemSize. A null entry gets
            // no bitmap from code and serves as the add slot.
            View itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_upload_picture, null);
            ImageView ivItem = itemView.findViewById(R.id.iv_item_picture);

            LinearLayout.LayoutParams params = (LayoutParams) ivItem.getLayoutParams();
            params.height = itemSize;
            params.width = itemSize;

            if (pictureList.get(position) != null) {
                ivItem.setImageBitmap(BitmapUtils.decodeSampled(itemSize, pictureList.get(position)));
            }

            return itemView;
        }
    }

    private void setGridWidth(int gridViewWidth) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridView
                .getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = gridViewWidth;
        }
    }

    public void showPicDialog() {
        ActionSheetDialog.create(context, fragmentManager)
                .setCancelText(getResources().getString(R.string.cancel)).setCancelableOutside(true)
                .setItems("拍一张", "从相册中选取一张")
                .setListener(new ActionSheetDialog.OnActionListener() {
                    @Override
                    public void onItemClick(ActionSheetDialog dialog, int position) {
                        // Camera branch: needs mounted external storage and a created file path,
                        // which the camera writes to through EXTRA_OUTPUT. If no path is created,
                        // nothing is started.
                        if (position == 0) {
                            String status = Environment.getExternalStorageState();
                            if (status.equals(Environment.MEDIA_MOUNTED)) {
                                capturePath = BitmapUtils.createPhotoPath();
                                if (capturePath != null) {
                                    Intent intent = new Intent(
                                            MediaStore.ACTION_IMAGE_CAPTURE);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                            Uri.fromFile(new File(capturePath)));
                                    ((Activity) context).startActivityForResult(intent,
                                            REQUEST_CAMERA);
                                }

                            } else {
                                ToastUtils.show("没有SD卡");
                            }
                        } else if (position == 1) {
                            Intent intentFromGallery = new Intent();
                            intentFromGallery.setAction(Intent.ACTION_PICK);
                            intentFromGallery.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            ((Activity) context).startActivityForResult(intentFromGallery,
                                    REQUEST_PICK);
                        }
                    }

                    @Override
                    public void onDismiss(ActionSheetDialog dialog, boolean autoDismiss) {

                    }
                }).show();
    }

    /**
     * For REQUEST_CAMERA, capturePath already holds the file. For REQUEST_PICK, it is replaced by
     * the picked image's path. A null path, or the result of another request, changes nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than OK are ignored. A gallery result needs non-null data, because getData
        // is read directly.
        if (Activity.RESULT_OK == resultCode
                && (requestCode == REQUEST_CAMERA || requestCode == REQUEST_PICK)) {
            if (requestCode == REQUEST_PICK) {

                Uri uri = data.getData();
                capturePath = BitmapUtils.getPathFromUri(context, uri);
            }

            if (capturePath != null) {

                BitmapUtils.compressInBackground(context, capturePath, adapter);
                // Tapping a picture replaces it; tapping the last slot inserts before the null.
                // With [a, null], tapping 0 gives [new, null] and tapping 1 gives [a, new, null].
                if (selectedPosition != pictureList.size() - 1) {
                    pictureList.remove(selectedPosition);
                }
                pictureList.add(selectedPosition, capturePath);
                // Once any picture is present, the tips are hidden and the grid gets the full
                // width so that more columns show.
                tipsView.setVisibility(GONE);
                setGridWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            }

        }
    }

    private int getScreenWidth() {
        // Full display width in pixels, used only to size the cells.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

}
