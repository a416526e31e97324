/*
 * Copies the help PDF out of the assets into the cache, opens it with PdfRenderer, and gives the
 * renderer to a page adapter in a vertical list scrolled to the requested page. The renderer is
 * held until onDestroy closes it.
 */
package com.cysario.www.portableultrasoundimagingsystem.activity;

import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.adapter.MyPDFViewAdapter;
import com.cysario.www.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the pages of the help PDF (asset help/help.pdf), opened at the page given by the int extra
 * "page".
 */
public class PDFHelpActivity extends BaseActivity {

    private static final String HELP_ASSET = "help/help.pdf";

    /**
     * This stays null if opening fails. Otherwise it stays open for the activity's lifetime,
     * because the adapter renders pages from it.
     */
    private PdfRenderer renderer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_help);
        showBackButton();
        RecyclerView pages = (RecyclerView) findViewById(R.id.rv_pdf_help);
        pages.setLayoutManager(new LinearLayoutManager(this));
        try {
            // PdfRenderer needs a seekable file, so the asset is copied to the cache first.
            File file = new File(getCacheDir(), "help.pdf");
            // Try-with-resources closes both streams before the renderer opens the file, so the
            // copy is complete. Each create overwrites the earlier cached copy.
            try (InputStream in = getAssets().open(HELP_ASSET); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, which ends the loop. With a non-empty
                // buffer it does not return 0.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
        } catch (IOException e) {
            LogUtils.logError("PDFHelpActivity", "cannot open " + HELP_ASSET + ": " + e);
        }
        pages.setAdapter(new MyPDFViewAdapter(getLayoutInflater(), renderer));
        // The "page" extra is used as a list position and defaults to 0, which is the first page.
        pages.scrollToPosition(getIntent().getIntExtra("page", 0));
    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where opening the PDF failed in onCreate.
        if (renderer != null) {
            renderer.close();
        }
        super.onDestroy();
    }
}
