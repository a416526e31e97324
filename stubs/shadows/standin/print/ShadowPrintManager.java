/*
 * Stand-in for Android's print service (PrintManager's system side: the print dialog and the
 * spooler, which Robolectric does not have). print() keeps the job's name and document adapter,
 * as the spooler receives them, so a test can drive the adapter's layout and write passes as the
 * print dialog would.
 */
package standin.print;

import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PrintManager.class)
public class ShadowPrintManager {
    public static String lastJobName;
    public static PrintDocumentAdapter lastAdapter;

    @Implementation
    protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
        lastJobName = printJobName;
        lastAdapter = documentAdapter;
        return null;
    }
}
