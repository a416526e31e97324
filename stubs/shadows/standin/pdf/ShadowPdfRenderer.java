/*
 * Stand-in for Android's PDF renderer (PdfRenderer and its Page, backed by the native pdfium
 * library, which Robolectric does not run). It reads the document's page count and page size from
 * the PDF's page objects and renders each page as a plain white sheet.
 */
package standin.pdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The constructor reads the whole PDF and closes the descriptor; openPage copies the parsed size
 * onto each page's shadow.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    private int pageCount;
    private int width = 612;
    private int height = 792;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(input)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
        }
        String text = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
        Matcher page = Pattern.compile("/Type\\s*/Page(?![s\\w])").matcher(text);
        while (page.find()) {
            pageCount++;
        }
        // Only the first MediaBox is read, so all pages share one size, unlike Android's per-page
        // sizes.
        Matcher box = Pattern.compile("/MediaBox\\s*\\[\\s*[-\\d.]+\\s+[-\\d.]+\\s+([\\d.]+)\\s+([\\d.]+)").matcher(text);
        if (box.find()) {
            width = (int) Float.parseFloat(box.group(1));
            height = (int) Float.parseFloat(box.group(2));
        }
    }

    @Implementation
    protected int getPageCount() {
        return pageCount;
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        if (index < 0 || index >= pageCount) {
            throw new IllegalArgumentException("page " + index + " of " + pageCount);
        }
        PdfRenderer.Page page = org.robolectric.util.ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(PdfRenderer.class, null),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, index));
        ShadowPage shadow = org.robolectric.shadow.api.Shadow.extract(page);
        shadow.width = width;
        shadow.height = height;
        return page;
    }

    @Implementation
    protected void close() {
    }

    @Implements(className = "android.graphics.pdf.PdfRenderer$Page")
    public static class ShadowPage {
        int width;
        int height;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
        }

        @Implementation
        protected int getWidth() {
            return width;
        }

        @Implementation
        protected int getHeight() {
            return height;
        }

        /**
         * Clip, transform and render mode are ignored, and no page content is drawn.
         */
        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            destination.eraseColor(Color.WHITE);
        }

        @Implementation
        protected void close() {
        }
    }
}
