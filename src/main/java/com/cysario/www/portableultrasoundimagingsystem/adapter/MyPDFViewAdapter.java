/*
 * Shows each page of a PdfRenderer document as an image row in a RecyclerView. The item count is
 * the renderer's page count. Binding a row opens that page, renders it into a double-size bitmap,
 * closes it, and hands the bitmap to the row's PhotoView.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.customercontrol.photoview.PhotoView;
import com.cysario.www.portableultrasoundimagingsystem.R;

public class MyPDFViewAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;

    private PdfRenderer renderer;

    /**
     * At most one page is open at a time, since PdfRenderer refuses to open a page while another
     * is still open.
     */
    private PdfRenderer.Page currentPage;

    public MyPDFViewAdapter(LayoutInflater inflater, PdfRenderer renderer) {
        this.inflater = inflater;
        this.renderer = renderer;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_my_pdfview, parent, false);
        return new MyPDFViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyPDFViewHolder viewHolder = (MyPDFViewHolder) holder;
        // Closes any page left open before opening the next one.
        if (currentPage != null) {
            currentPage.close();
        }
        currentPage = renderer.openPage(position);
        // Each dimension is doubled for sharper zooming, so a 612 by 792 page gives a 1224 by 1584
        // ARGB_8888 bitmap of four bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(currentPage.getWidth() * 2, currentPage.getHeight() * 2, Bitmap.Config.ARGB_8888);
        currentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        // Closed right after rendering, so the next bind can open its page.
        currentPage.close();
        currentPage = null;
        viewHolder.ivMyPdfview.setImageBitmap(bitmap);
    }

    @Override
    public int getItemCount() {
        // A null renderer yields an empty list.
        if (renderer != null) {
            return renderer.getPageCount();
        }
        return 0;
    }

    public class MyPDFViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_my_pdfview)
        PhotoView ivMyPdfview;

        public MyPDFViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
