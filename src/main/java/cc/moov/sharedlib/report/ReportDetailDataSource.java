/*
 * Fetches the report's detail rows, each a name and value with optional info title and text, from
 * native code through the shared report handle.
 */
package cc.moov.sharedlib.report;

public class ReportDetailDataSource {
    public static DetailItem[] getDetailItem(ReportDataSource dataSource)
    {
        // The handle is 0 once dataSource has been released.
        return nativeGetDetailItem(dataSource.getCppInstance());
    }

    public static class DetailItem
    {
        public String name;
        public String value;
        public String info_title;
        public String info_content;
    }

    private native static DetailItem[] nativeGetDetailItem(long cppInstance);
}
