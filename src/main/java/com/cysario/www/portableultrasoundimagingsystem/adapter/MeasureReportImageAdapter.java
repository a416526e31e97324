/*
 * Shows a grid of an exam's images that are referenced by its measurement table entries, and opens
 * the full-screen viewer when a tile is tapped. The constructor filters the exam's images once.
 * onBindViewHolder then applies the colour mode, wires the tap and selection listeners, shows the
 * video badge and loads the picture with Glide. In edit mode each tile gets a checkbox, and
 * selectedImages is kept as a first-in first-out list of at most maxSelectCount images; each
 * change rebinds every tile so the checkboxes match that list. Both viewer launches send a copy of
 * the exam that holds only this grid's images.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cysario.www.bean.Measure.OB.MeasureItemBean;
import com.cysario.www.db.measure.CheckInfoItem;
import com.cysario.www.db.measure.DicomImage;
import com.cysario.www.portableultrasoundimagingsystem.ImageDisplayActivityone;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MeasureReportImageAdapter extends RecyclerViewBaseAdapter {
    private BaseActivity activity;
    private List<DicomImage> images;
    public CheckInfoItem examInfo;
    private boolean editMode = false;
    /**
     * Upper bound on selectedImages. Once it is reached, each new check drops the oldest entry
     * instead of being refused.
     */
    private int maxSelectCount = 4;
    /**
     * Images selected in edit mode, oldest first. Membership is tested with contains and remove,
     * so it relies on DicomImage.equals.
     */
    private ArrayList<DicomImage> selectedImages = new ArrayList<>();
    /**
     * Rows of a 4x5 ColorMatrix for R, G, B and A. For an opaque pixel, each colour becomes A - C
     * + 1 before clamping, so a red of 200 gives 56 and a red of 0 gives 255. Alpha is kept.
     */
    private float[] invertMatrix = { -1.0f, 0, 0, 1.0f, 1.0f, 0, -1.0f, 0, 1.0f, 1.0f, 0, 0, -1.0f, 1.0f, 1.0f, 0, 0, 0, 1.0f, 0 };
    /**
     * This is the identity matrix, so colours pass through unchanged and the normal mode only
     * replaces any earlier filter.
     */
    private float[] grayMatrix = { 1.0f, 0, 0, 0, 0, 0, 1.0f, 0, 0, 0, 0, 0, 1.0f, 0, 0, 0, 0, 0, 1.0f, 0 };
    /**
     * Read once when the adapter is built, so a later preference change shows only in a new
     * adapter.
     */
    private boolean invertMode = PreferenceUtils.isImageColorStatus();

    /**
     * For each entry of selectedImagesModule, collects every non-null exam image whose path is in
     * that entry's img list. Order follows the HashMap's key iteration and then the exam's image
     * order. An image listed under two keys is added twice and so appears twice in the grid.
     * Example: key K1 with [a.jpg] and key K2 with [a.jpg, b.jpg] give a.jpg, a.jpg, b.jpg, in
     * whichever key order the map yields.
     */
    public MeasureReportImageAdapter(BaseActivity activity, CheckInfoItem examInfo, HashMap<String, MeasureItemBean.MeasureTableItemsBean.MeasureTableItemBean> selectedImagesModule) {
        ArrayList<DicomImage> images = new ArrayList<>();
        List<DicomImage> examImages = examInfo.getImg();
        for (String key : selectedImagesModule.keySet()) {
            MeasureItemBean.MeasureTableItemsBean.MeasureTableItemBean measureTableItemBean = selectedImagesModule.get(key);
            List<String> strings = measureTableItemBean.img;
            for (DicomImage image : examImages
            ) {
                if (image != null) {
                    if (strings.contains(image.getPath())) {
                        images.add(image);
                    }
                }
            }
        }
        this.activity = activity;
        this.examInfo = examInfo;
        this.images = images;
    }

    /**
     * Replaces any colour filter already on imageView, which matters because recycled views keep
     * their previous filter.
     */
    public static void applyColorMatrix(ImageView imageView, float[] matrix) {
        ColorMatrix cm = new ColorMatrix(matrix);
        ColorMatrixColorFilter cmfilter = new ColorMatrixColorFilter(cm);
        imageView.setColorFilter(cmfilter);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = View.inflate(activity, R.layout.patients_info_gallaysitem, null);
        MeasureReportImageAdapter.ImageViewHolder holder1 = new MeasureReportImageAdapter.ImageViewHolder(view);

        return holder1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The image and the listeners use the holder's current adapter position rather than the
        // position argument. Both click handlers capture this value as the viewer's start index.
        final int finalPosition = holder.getAdapterPosition();
        MeasureReportImageAdapter.ImageViewHolder viewholder = (MeasureReportImageAdapter.ImageViewHolder) holder;
        final DicomImage image = images.get(finalPosition);
        String path = image.getPath();
        // The filter is set on every bind so that a recycled tile never keeps the other mode's
        // colours.
        if (invertMode) {
            applyColorMatrix(viewholder.ivImage, invertMatrix);
        } else {
            applyColorMatrix(viewholder.ivImage, grayMatrix);
        }
        // The wide select area carries the checkbox as its tag. Tapping it toggles the box and, in
        // edit mode, runs the checked listener below.
        viewholder.selectView.setTag(viewholder.cbImage);
        viewholder.selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag instanceof CheckBox) {
                    CheckBox cb = (CheckBox) tag;
                    cb.setChecked(!cb.isChecked());
                }
            }
        });
        if (editMode) {
            viewholder.ivFrame.setVisibility(View.VISIBLE);
            // The checked state comes from selectedImages, not from the image's own check flag.
            final Boolean selected = selectedImages.contains(image);
            // The old listener is removed first. Otherwise setChecked on a recycled holder would
            // fire it and add or remove this image by mistake.
            viewholder.cbImage.setOnCheckedChangeListener(null);
            viewholder.cbImage.setChecked(selected);
            viewholder.cbImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Copies the box state into the image's own flag and gives the tile a blue
                    // frame while it is checked.
                    image.setCheck(isChecked);
                    if (isChecked) {
                        viewholder.ivFrame.setBackgroundResource(R.drawable.shape_frame_blue);
                        viewholder.rlImage.setBackgroundColor(activity.getResources().getColor(R.color.color_setting_probe_title_background));
                    } else {
                        viewholder.ivFrame.setBackgroundColor(activity.getResources().getColor(R.color.colorTransparent));
                        viewholder.rlImage.setBackgroundColor(activity.getResources().getColor(R.color.color_background));
                    }
                    // When the list is full, checking shifts every entry one slot left and puts
                    // the new image last. With [A, B, C, D] and E checked, the list becomes [B, C,
                    // D, E] and A's flag is cleared. Rechecking an image already in the list
                    // changes nothing.
                    if (isChecked) {
                        if (!selectedImages.contains(image)) {
                            if (selectedImages.size() < maxSelectCount) {
                                selectedImages.add(image);
                            } else {
                                if (!selectedImages.contains(image)) {
                                    // Selection is full: drop the oldest one and append the new image
                                    DicomImage o = selectedImages.get(0);
                                    if (o != null)
                                        o.setCheck(false);
                                    for (int i = 0; i < selectedImages.size() - 1; i++) {
                                        selectedImages.set(i, selectedImages.get(i + 1));
                                    }
                                    selectedImages.set(selectedImages.size() - 1, image);
                                }
                            }
                            // Rebinds all tiles so that a dropped image's checkbox is shown
                            // unchecked.
                            notifyDataSetChanged();
                        }
                    } else {
                        // Unchecking removes the image wherever it sits in the list.
                        selectedImages.remove(image);
                        notifyDataSetChanged();
                    }
                }
            });
            // In edit mode the frame opens the viewer, while the select area toggles the checkbox.
            viewholder.ivFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImageDisplayActivityone.class);
                    // The viewer gets a copy of the exam whose image list is replaced by this
                    // grid's filtered images, so selectImageItemPosition indexes the same list.
                    // The result comes back to activity with request code 7.
                    CheckInfoItem examCopy = examInfo.copy();
                    examCopy.setImg(new ArrayList<DicomImage>(images));
                    intent.putExtra("checkInof", examCopy);
                    intent.putExtra("showVideo", false);
                    intent.putExtra("showDelete", false);
                    intent.putExtra("selectImageItemPosition", finalPosition);
                    activity.startActivityForResult(intent, 7);
                }
            });
            viewholder.cbImage.setVisibility(View.VISIBLE);
        } else {
            // Outside edit mode the frame and checkbox are hidden, and the whole tile opens the
            // viewer with the same extras the frame sends in edit mode.
            viewholder.ivFrame.setVisibility(View.GONE);
            viewholder.cbImage.setVisibility(View.GONE);
            viewholder.rlImage.setBackgroundColor(activity.getResources().getColor(R.color.colorTransparent));
            viewholder.rlImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImageDisplayActivityone.class);
                    CheckInfoItem examCopy = examInfo.copy();
                    examCopy.setImg(new ArrayList<DicomImage>(images));
                    intent.putExtra("checkInof", examCopy);
                    intent.putExtra("showVideo", false);
                    intent.putExtra("showDelete", false);
                    intent.putExtra("selectImageItemPosition", finalPosition);
                    activity.startActivityForResult(intent, 7);
                }
            });

        }
        // INVISIBLE rather than GONE keeps the badge's space, so every tile keeps the same layout.
        if (image.getVideoPath() != null) {
            viewholder.ivVideo.setVisibility(View.VISIBLE);
        } else {
            viewholder.ivVideo.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(path)) {
            // Only paths ending in "jpg" are loaded. Any other non-empty path clears the tile.
            if (path.endsWith("jpg")) {
                // The error label is hidden before each load so a recycled tile does not show an
                // earlier failure. onException shows it again.
                viewholder.tvError.setText(activity.getString(R.string.LodingImageError));
                viewholder.tvError.setVisibility(View.INVISIBLE);
                // RESULT caches the transformed image on disk rather than the source file. Both
                // listener methods return false, so Glide still runs its own error and resource
                // handling after them.
                Glide.with(activity)
                        .load(path)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                viewholder.tvError.setVisibility(View.VISIBLE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(viewholder.ivImage);
            } else {
                // Cancels any load still running for this recycled view, so a late result cannot
                // overwrite the cleared tile.
                Glide.clear(viewholder.ivImage);
                viewholder.ivImage.setImageDrawable(null);
            }
        }
        LogUtils.logInfo("MyGridViewAdapter", "图片地址为:" + path);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        if (images == null)
            return 0;
        return images.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they stay stable only while the list is unchanged.
        return position;
    }

    /**
     * Inner class because it reads activity for the background colour. The constructor sets
     * activity before any holder is created.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivImage;
        public CheckBox cbImage;
        public ImageView ivVideo, ivFrame;
        public View selectView;
        public TextView tvError;
        public RelativeLayout rlImage;
        public TextView tvIndex;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.patientinfoitem);
            cbImage = itemView.findViewById(R.id.cb_image);
            selectView = itemView.findViewById(R.id.rl_select_image);
            ivVideo = itemView.findViewById(R.id.iv_video);
            ivFrame = itemView.findViewById(R.id.iv_frame);
            rlImage = itemView.findViewById(R.id.rl_image);
            // Each holder starts with the default background, which the checked listener changes
            // later.
            rlImage.setBackgroundColor(activity.getResources().getColor(R.color.color_background));

            tvIndex = itemView.findViewById(R.id.patientinfoindex);
            // The index label is hidden for every tile in this grid.
            tvIndex.setVisibility(View.GONE);
            tvError = itemView.findViewById(R.id.tv_error);
        }
    }

}
