/*
 * Shows a list of image file paths as print preview cells, decoding each jpg path into its cell's
 * image view. Resources and strings come from the base class's activity field, so it must be
 * assigned before the first bind.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.util.ImageUtils;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.R;

import java.util.ArrayList;

public class PrintOBImageAdapter extends RecyclerViewBaseAdapter {

    /**
     * Paths to show, one cell each; a null list gives zero items.
     */
    private ArrayList<String> imagePaths;

    private boolean mirrored;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(MyApplication.getAppContext(), R.layout.item_print_image, null);
        return new OBMeasureShowImgHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OBMeasureShowImgHolder viewHolder = (OBMeasureShowImgHolder) holder;
        //获取数据
        String imagePath = imagePaths.get(position);
        //设置勾选控件与边框状态恢复默认
        viewHolder.ivItemPrintFrame.setVisibility(View.GONE);
        viewHolder.cbItemPrint.setVisibility(View.GONE);
        // The frame and checkbox are hidden and the background cleared on every bind, so a reused
        // holder starts from the default state.
        viewHolder.rlItemPrint.setBackgroundColor(activity.getResources().getColor(R.color.colorTransparent));

        // Empty paths and paths not ending in "jpg" (case-sensitive, so "a.JPG" is skipped) leave
        // the image and error text as the reused holder last had them.
        if (!TextUtils.isEmpty(imagePath)){
            //如果图片位置是jpg格式的进行解析
            if (imagePath.endsWith("jpg")){
                viewHolder.tvItemPrintError.setText(activity.getString(R.string.LodingImageError));
                // The error text is kept INVISIBLE so it holds its place; loadBitmap runs directly
                // inside onBindViewHolder, on the thread that binds views.
                viewHolder.tvItemPrintError.setVisibility(View.INVISIBLE);
                //加载图片
                Bitmap image = ImageUtils.loadBitmap(imagePath);
                viewHolder.ivItemPrintImage.setImageBitmap(image);
            }
        }
    }

    @Override
    public int getItemCount() {
        return imagePaths == null ? 0 : imagePaths.size();
    }

    class OBMeasureShowImgHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_item_print_image)
        ImageView ivItemPrintImage;
        @BindView(R.id.tv_item_print_error)
        TextView tvItemPrintError;
        @BindView(R.id.cb_item_print)
        CheckBox cbItemPrint;
        @BindView(R.id.iv_item_print_frame)
        ImageView ivItemPrintFrame;
        @BindView(R.id.rl_item_print)
        RelativeLayout rlItemPrint;

        public OBMeasureShowImgHolder(View itemView) {
            super(itemView);
            // Fills the fields through PrintOBImageAdapter$OBMeasureShowImgHolder_ViewBinding.
            ButterKnife.bind(this, itemView);

            if (mirrored){
                float[] array = {
                        -1.0f, 0.0f, 0.0f, 1.0f, 1.0f,
                        0.0f, -1.0f, 0.0f, 1.0f, 1.0f,
                        0.0f, 0.0f, -1.0f, 1.0f, 1.0f,
                        0.0f, 0.0f, 0.0f, 1.0f, 0.0f};
                ImageUtils.applyColorMatrix(ivItemPrintImage, array);
            }
        }
    }
}
