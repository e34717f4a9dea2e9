package app;

import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Host stand-in for the system print service, which Robolectric lacks: print() keeps the job it
 * is handed (name, document adapter, attributes) and starts no print UI.
 */
@Implements(PrintManager.class)
public class RecordingPrintManagerShadow {

    public static String jobName;
    public static PrintDocumentAdapter adapter;
    public static PrintAttributes attributes;

    @Implementation
    protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes printAttributes) {
        jobName = printJobName;
        adapter = documentAdapter;
        attributes = printAttributes;
        return null;
    }

    @Resetter
    public static void reset() {
        jobName = null;
        adapter = null;
        attributes = null;
    }
}
