/*
 * Accepts file names by a prefix that kind selects, and ignores the directory.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public final class ReportFileFilter implements FilenameFilter {
    public final int kind;

    public ReportFileFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean accept(File dir, String name) {
        switch (this.kind) {
            case 0:
                return name.startsWith("aqs.");
            case 1:
                return name.startsWith(".ae");
            case 2:
                return name.startsWith("event");
            default:
                // The default kind takes names starting with "event" unless they end with "_". For
                // example, "event1" passes and "event1_" is rejected.
                if (!name.startsWith("event") || name.endsWith("_")) {
                    return false;
                }
                return true;
        }
    }
}
