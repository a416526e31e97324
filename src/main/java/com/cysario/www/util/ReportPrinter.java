/*
 * Prints a patient report as a PDF through the Android print framework. printReport hands the
 * system a PrintDocumentAdapter. Its onLayout works out the printable area in printer pixels,
 * builds a context at that density and counts pages on a background task by measuring every row
 * from AvfPrintReportAdapter. onWrite repeats the same row-by-row paging, drawing rows onto pages
 * in the requested ranges, with drawPage adding header and footer. The adapter's fields pageWidth,
 * pageHeight, context, attributes and info are set by onLayout and read by onWrite, so a write
 * relies on a finished layout, and both passes must page rows identically for page numbers to
 * match.
 */
package com.cysario.www.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.pdf.PdfDocument.Page;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.animal.www.PUISColour_32_Animal.R;
import com.cysario.www.db.measure.CheckInfoItem;
import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.portableultrasoundimagingsystem.adapter.AvfPrintReportAdapter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReportPrinter {

    BaseActivity activity;
    PatientInfo patient;
    CheckInfoItem reportData;
    LayoutInflater inflater;
    /**
     * Keeps only references. The inflater field stays unset until the first layout.
     */
    public ReportPrinter(BaseActivity act,PatientInfo patient,CheckInfoItem checkInfoItem) {
        activity = act;
        this.patient = patient;
        this.reportData = checkInfoItem;
    }

    public void printReport() {
        PrintManager pmgr = (PrintManager) activity .getSystemService(Context.PRINT_SERVICE);

        String jobName = "MotoGP stats";
        // One adapter instance lives for the whole print job, so its fields carry the last
        // layout's size, context and page info into later layout and write calls.
        PrintDocumentAdapter pda = new PrintDocumentAdapter() {
            Context context;
            PrintAttributes attributes;
            PrintDocumentInfo info;
            int pageWidth,pageHeight;
            @Override
            public void onLayout(final PrintAttributes oldAttributes, final PrintAttributes newAttributes,
                                 final CancellationSignal signal, final LayoutResultCallback callback,
                                 final Bundle metadata) {
                if (signal .isCanceled()) {
                    callback.onLayoutCancelled();
                    return;
                }
                //计算页面的实际高度
                int dpi = Math .max(newAttributes.getResolution().getHorizontalDpi(), newAttributes.getResolution().getVerticalDpi());

                int margeinHosPixels = (int) (dpi * (float) newAttributes.getMinMargins().getLeftMils() / 1000f);
                int marginVerPixels = (int) (dpi * (float) newAttributes.getMinMargins().getRightMils() / 1000f);
                // Example: at 300 dpi an 8500-mil-wide medium with 250-mil left and right margins
                // gives 2550 − 75 − 75 = 2400 px. This local shadows the field it is compared with
                // next.
                int pageWidth = (int) (dpi * (float) newAttributes.getMediaSize().getWidthMils() / 1000f) - margeinHosPixels - marginVerPixels;
                // Set by either a width or a height change. The page count is recomputed when this is
                // true or no finished info is kept; otherwise the stored info is reported as
                // unchanged.
                boolean pageWidthChanged = false;
                if(this.pageWidth != pageWidth){
                    this.pageWidth = pageWidth;
                    pageWidthChanged = true;
                }
                // Same conversion for height, taking the top and bottom minimum margins.
                int margeinHosPixels1 = (int) (dpi * (float) newAttributes.getMinMargins().getTopMils() / 1000f);
                int marginVerPixels1 = (int) (dpi * (float) newAttributes.getMinMargins().getBottomMils() / 1000f);
                int pageHeight = (int) (dpi * (float) newAttributes.getMediaSize().getHeightMils() / 1000f) - margeinHosPixels1 - marginVerPixels1;
                if(this.pageHeight != pageHeight){
                    this.pageHeight = pageHeight;
                    pageWidthChanged = true;
                }

                // The context is rebuilt only on the first layout or when the printer dpi differs
                // from the cached context. Rows are then inflated at printer density with the app
                // language and a light theme applied.
                if (context == null ||
                        context.getResources().getConfiguration().densityDpi != dpi) {
                    Configuration config = new Configuration();
                    config.densityDpi = dpi;
                    context = activity.createConfigurationContext(config);
                    LanguageUtils.applyLanguage(context);
                    context.setTheme(android.R.style.Theme_Holo_Light);
                    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                }

                final AsyncTask<Void, Void, PrintDocumentInfo> updateTask = new AsyncTask<Void, Void, PrintDocumentInfo>() {
                    @Override
                    protected void onPreExecute() {
                        // Cancelling the print signal cancels this task, which makes the loop's
                        // isCancelled check stop early.
                        signal .setOnCancelListener(new CancellationSignal.OnCancelListener() {
                            @Override
                            public void onCancel() {
                                cancel(true);
                            }
                        });
                        // Stored for onWrite, whose PrintedPdfDocument takes its page size and
                        // margins from these attributes.
                        attributes = newAttributes;
                    }

                    @Override
                    protected PrintDocumentInfo doInBackground(final Void... not) {
                        try {
                            // A fresh report adapter is built per pass, so layout and write see
                            // the same rows in the same order.
                            AvfPrintReportAdapter reportAdapter = new AvfPrintReportAdapter(activity, patient,
                                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE), reportData);



                            // Serves only as the parent passed to getView. Rows are never added to
                            // it.
                            LinearLayout template = new LinearLayout( context);
                            template.setOrientation(LinearLayout.VERTICAL);

                            // Each page reserves 600 px at its top, as the write pass does.
                            int contentHeight = 600;
                            int currentPageAll = 0;
                            int count = reportAdapter .getCount();
                            int typeId = -1;
                            View convertView = null;
                            for (int ix = 0; ix < count; ix ++) {
                                if (isCancelled()) {
                                    return null;
                                }

                                // A previous view is reused only when the next row has the same
                                // view type. Otherwise null makes the adapter create a new one.
                                int typeId1 = reportAdapter.getItemViewType(ix);
                                if (typeId == typeId1) {
                                    convertView = reportAdapter.getView(ix, convertView, template);
                                } else {
                                    convertView = reportAdapter.getView(ix, null, template);
                                }
                                // Rows must be measured before their height can be read.
                                measureView(convertView);
                                //每个view都计算是否会导致总高度超过可显示区域
                                contentHeight += convertView.getMeasuredHeight();
                                // When a row overflows the page, a new page starts with this row's
                                // height plus 600 px of reserved space at the top.
                                if (contentHeight > pageHeight) {
                                    contentHeight = convertView.getMeasuredHeight() + 600;
                                    currentPageAll += 1;
                                }

                                typeId = typeId1;
                            }
                            // The break count plus one is the page count, so an empty adapter
                            // still reports one page. It is kept before it is reported, as the
                            // write pass numbers its pages against it.
                            info = new PrintDocumentInfo.Builder(patient.getShowPatientName(activity) + "-内瘘" + DateUtils.getFileTimestamp() + ".pdf")
                                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                                    .setPageCount(currentPageAll + 1)//不足一页按照一页计算
                                    .build();
                            // Reports with content marked changed so the framework asks for a
                            // fresh write. It is called from the background thread.
                            callback.onLayoutFinished(info, true);
                            return info;

                        } catch (Exception e) {
                            // The failure goes to the print framework; the task ends without a
                            // result.
                            callback.onLayoutFailed(null);
                            return null;
                        }
                    }

                    @Override
                    protected void onPostExecute(final PrintDocumentInfo info) {
                        // Stores the finished info again on the main thread, so later unchanged
                        // layouts can report it.
                        setDocumentInfo(info);
                    }

                    @Override
                    protected void onCancelled(final PrintDocumentInfo result)
                    {
                        // A cancelled task reports a cancelled layout instead of a result.
                        reportCancelled(result);
                    }
                    protected void setDocumentInfo(final PrintDocumentInfo documentInfo) {
                        info = documentInfo;
                    }
                    protected void reportCancelled(final PrintDocumentInfo result) {
                        callback.onLayoutCancelled();
                    }

                };
                // Until the new task has finished, no info is kept, so a call that arrives while
                // it runs or after it was cancelled lays out again.
                if (pageWidthChanged || info == null) {
                    info = null;
                    updateTask .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                }
                else {
                    // Same size as before: the stored info is reported as unchanged and no work is
                    // repeated.
                    callback .onLayoutFinished(info, false);
                }
            }



            @Override
            public void onWrite(final PageRange[] pageRanges, final ParcelFileDescriptor destination,
                                final CancellationSignal signal, final WriteResultCallback callback) {
                if (signal.isCanceled()) {
                    callback.onWriteCancelled();
                    return;
                }
                final AsyncTask<Void, Void, Void> writeTask = new AsyncTask<Void, Void, Void>() {
                    // Created from the attributes kept by the last layout. pageIndexMap collects
                    // the page numbers actually written, keyed 0, 1, 2 in write order.
                    private final PrintedPdfDocument pdfDocument = new PrintedPdfDocument(activity,attributes);
                    private final SparseIntArray pageIndexMap = new SparseIntArray();
                    @Override
                    protected void onPreExecute() {
                        signal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
                            @Override
                            public void onCancel() {
                                cancel(true);
                            }
                        });
                    }

                    @Override
                    protected Void doInBackground(final Void... not) {

                        /**
                         * 开始写入pdf
                         */
                        AvfPrintReportAdapter reportAdapter = new AvfPrintReportAdapter(activity, patient,
                                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE), reportData);

                        LinearLayout template = new LinearLayout( context);
                        template.setOrientation(LinearLayout.VERTICAL);

                        // Maps layout pixels into the PDF content rectangle. Taking the smaller
                        // factor keeps rows in proportion and inside both edges. Example: a
                        // 552-unit-wide rect over 2400 px gives 0.23.
                        float scale =  Math.min( pdfDocument.getPageContentRect().width()/(float)pageWidth, pdfDocument.getPageContentRect().height()/( float )pageHeight);
                        int contentHeight = 0;
                        // Starting at −1 makes the first row open page 0 through the check below.
                        int currentPageAll = -1;
                        int count = reportAdapter .getCount();
                        int typeId = -1;
                        View convertView = null;
                        Page cuttentPageInfo = null;
                        for (int ix = 0; ix < count; ix ++) {
                            if (isCancelled()) {
                                // The open page is finished so that handleCancel can close the
                                // document.
                                if (cuttentPageInfo != null) {
                                    pdfDocument.finishPage(cuttentPageInfo);
                                }
                                return null;
                            }

                            int typeId1 = reportAdapter.getItemViewType(ix);
                            if (typeId == typeId1) {
                                convertView = reportAdapter.getView(ix, convertView, template);
                            } else {
                                convertView = reportAdapter.getView(ix, null, template);

                            }
                            measureView(convertView);
                            //每个view都计算是否会导致总高度超过可显示区域
                            contentHeight += convertView.getMeasuredHeight();
                            boolean pageStarted = false;
                            // Opens a page on the first row or on overflow, resetting the height
                            // exactly as the layout pass does so page numbers agree.
                            if(currentPageAll < 0 || contentHeight > pageHeight) {
                                pageStarted = true;
                                contentHeight = convertView.getMeasuredHeight() + 600;//页面起始有一部分空白
                                //switch to a new page
                                currentPageAll += 1;
                                 // The previous page must be finished first, because a PdfDocument
                                 // accepts only one open page at a time.
                                 if(cuttentPageInfo != null){
                                     pdfDocument.finishPage(cuttentPageInfo);
                                 }
                                // Pages outside the requested ranges are still counted but not
                                // created. Their rows are skipped because no page is open.
                                if(isPageInRanges(pageRanges, currentPageAll)) {
                                    cuttentPageInfo = pdfDocument.startPage(currentPageAll);
                                    // The header and footer are drawn before scaling, so drawPage
                                    // works in PDF units. The total comes from the layout pass.
                                    drawPage(cuttentPageInfo, info.getPageCount());
                                    // Scale first, then translate. The 500 offset is therefore in
                                    // layout pixels and pushes rows below the header area.
                                    cuttentPageInfo.getCanvas().scale(scale,scale);
                                    // Keys are the current map size, so entries stay in write
                                    // order for buildPageRanges.
                                    pageIndexMap.append(pageIndexMap.size(), currentPageAll);
                                    LogUtils.logInfo("PrintUtil","mRenderPageHeight :" + pageHeight +  "mRenderPageWidth :"+ pageWidth);
                                    Canvas canvas = cuttentPageInfo.getCanvas();
                                    LogUtils.logInfo("PrintUtil", "canvas.getHeight() :" + canvas.getHeight() +  "canvas.getWidth() :"+ canvas.getWidth());
                                    //留出页头
                                    cuttentPageInfo.getCanvas().translate(0,500);
                                }else{
                                    cuttentPageInfo = null;
                                }
                            }
                            if (cuttentPageInfo != null) {
                                // Rows are laid out at the origin because the canvas translation
                                // places them on the page.
                                convertView.layout(0, 0, convertView.getMeasuredWidth(), convertView.getMeasuredHeight());
                                convertView.draw(cuttentPageInfo.getCanvas());

                            	int paddingStart = convertView.getPaddingStart() ;
					            int paddingEnd = convertView.getPaddingEnd();
                                Paint paint = new Paint();
					            paint.setColor(Color.BLACK);
				    			// A rule is drawn above the first row of each page. The canvas
				    			// then moves down by the row height, and a rule is drawn under the
				    			// row, where the next row will start.
				    			if(pageStarted)
				    				cuttentPageInfo.getCanvas().drawLine(paddingStart, 0, convertView.getWidth()-paddingEnd, 0, paint);
				    			cuttentPageInfo.getCanvas().translate(0, convertView.getHeight());
				    			cuttentPageInfo.getCanvas().drawLine(paddingStart, 0, convertView.getWidth()-paddingEnd, 0, paint);
                            }
                            typeId = typeId1;
                        }
                        // Finishes the last open page. When no requested page was reached, nothing
                        // is open.
                        if (cuttentPageInfo != null) {
                            pdfDocument.finishPage(cuttentPageInfo);
                        }

                        /**
                         * 写入文件
                         */
                        try {
                            // Writes all finished pages to the framework's file descriptor, then
                            // reports only the pages that were actually written.
                            pdfDocument.writeTo(new FileOutputStream(destination.getFileDescriptor()));
                            PageRange[] writtenPagesArray = buildPageRanges(pageIndexMap);
                            callback.onWriteFinished(writtenPagesArray);
                        } catch (IOException e) {
                            callback.onWriteFailed(null);
                        } finally {
                            // Closes the document whether writing succeeded or failed.
                            pdfDocument.close();
                        }
                        return null;
                    }
                    @Override
                    protected void onCancelled(final Void result) {
                        // Runs instead of the normal end after cancellation. It reports the cancel
                        // and closes the document.
                        handleCancel(result);
                    }
                    protected void handleCancel(final Void result) {
                        callback.onWriteCancelled();
                        pdfDocument.close();
                    }

                    // Builds the ranges passed to onWriteFinished from the written page numbers.
                    // For example, pages 0, 1 and 2 give the single range 0–2; pages 0 and 2
                    // give 0–0 and 2–2.
                    private PageRange[] buildPageRanges(final SparseIntArray pageIndexes) {
                        List<PageRange> pageRanges = new ArrayList<PageRange>();
                        final int size = pageIndexes.size();
                        for (int i = 0; i < size; i++) {
                            final int start = pageIndexes.valueAt(i);
                            int end = start;
                            while (i + 1 < size
                                    && pageIndexes.valueAt(i + 1) - end == 1) {
                                i++;
                                end = pageIndexes.valueAt(i);
                            }
                            pageRanges.add(new PageRange(start, end));
                        }
                        PageRange[] pageRangesArray = new PageRange[pageRanges.size()];
                        pageRanges.toArray(pageRangesArray);
                        return pageRangesArray;
                    }
                };
                writeTask .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            }

            private void measureView(View view) {
                // Gives each row the page width and height as an exact parent size combined with
                // its own layout params. A match_parent row takes the full width, and a
                // wrap_content row is capped by it. The row must have layout params.
                view.measure(
                        ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(pageWidth, View.MeasureSpec.EXACTLY), 
                                0, view.getLayoutParams().width),
                        ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(pageHeight, View.MeasureSpec.EXACTLY),
                                0, view.getLayoutParams().height));
            }

            final boolean isPageInRanges(final PageRange[] ranges, final int page) {
                // Ranges are inclusive at both ends. The framework's all-pages range spans 0 to
                // Integer.MAX_VALUE, so it matches any page.
                for (int i = 0, len = ranges.length; i < len; i++) {
                    final PageRange range = ranges[i];
                    if (range.getStart() <= page
                            && range.getEnd() >= page) {
                        return true;
                    }
                }
                return false;
            }
        };
        // Null attributes leave the print dialog's defaults in place.
        pmgr .print(jobName, pda, null);

    }

    /**
     * Draws the page header and footer in unscaled PDF units. The hospital name is at y=48, the
     * title at 72, the exam time at 88, and the name, gender and age row at 108, with 30-unit side
     * insets. The footer shows the page's number from 1 over the page count of the last layout.
     */
    final void drawPage(final Page page, final int pageCount) {
        final Canvas canvas = page.getCanvas();
        final Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Align.CENTER);
        paint.setTextSize(20);
        canvas.drawText(PreferenceUtils.getHospitalName(), canvas.getWidth() / 2, 48, paint);
        paint.setTextSize(10);
        // The page number is zero-based in the document, so one is added for display.
        canvas.drawText(((page.getInfo().getPageNumber() + 1) + "/" + pageCount), canvas.getWidth() / 2, canvas.getHeight() - 20, paint);
        canvas.drawText(ResourceUtils.getString(R.string.AVF_Show), canvas.getWidth() / 2, 72, paint);
        paint.setTextSize(15);
        String probeInfoId = MyApplication.probeName;
        if(!TextUtils.isEmpty(patient.getPatientID())) {
            probeInfoId = patient .getPatientID();
        }
        java.lang.String realName = "";
        java.lang.String realAge = "";
        java.lang.String realGender = "";
        java.lang.String realTime = "";
        String name = patient.getShowPatientName(activity);
        realName = ResourceUtils.getString(R.string.OBReportName) + name;

        String age = patient.getAge();
        // An empty age prints the localized unknown-age text instead.
        if (TextUtils.isEmpty(age)) {
            age = activity.getResources().getString(R.string.AgeUnknown);
        }
        realAge = ResourceUtils.getString(R.string.OBReportAge) + age;
        realGender = ResourceUtils.getString(R.string.OBReportGender) + patient.getShowGender(activity);
        if (!TextUtils.isEmpty(patient.getExamTime())) {
            // The exam time is parsed as a millisecond count and divided by 1000 because the
            // formatter takes seconds. A non-numeric value throws NumberFormatException.
            realTime = DateUtils.formatSlashDateTimeFromSeconds("" + new Long(patient.getExamTime()) / 1000);
        }
        realTime = ResourceUtils.getString(R.string.OBReportTime) + realTime;
        paint.setTextSize(10);
        paint.setTextAlign(Align.LEFT);
        // Exam time sits on its own line. Name, gender and age share the row at 108, aligned left,
        // centre and right.
        canvas.drawText(realTime, 30, 88, paint);
        canvas.drawText(realName, 30, 108, paint);
        paint.setTextAlign(Align.CENTER);
        canvas.drawText(realGender, canvas.getWidth() / 2, 108, paint);
        paint.setTextAlign(Align.RIGHT);
        canvas.drawText(realAge, canvas.getWidth() - 30, 108, paint);
    }
}
