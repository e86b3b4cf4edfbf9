package unnamed;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Matches file names by prefix, selected by kind; the directory argument is ignored.
 */
public final class ReportFileFilter implements FilenameFilter {
    public final int kind;

    public ReportFileFilter(int i) {
        this.kind = i;
    }

    @Override
    public final boolean accept(File file, String str) {
        switch (this.kind) {
            case 0:
                return str.startsWith("aqs.");
            case 1:
                return str.startsWith(".ae");
            case 2:
                return str.startsWith("event");
            default:
                // Like kind 2, but also rejects names ending in an underscore.
                if (!str.startsWith("event") || str.endsWith("_")) {
                    return false;
                }
                return true;
        }
    }
}
