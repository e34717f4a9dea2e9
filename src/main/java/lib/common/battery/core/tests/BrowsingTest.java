package lib.common.battery.core.tests;

/**
 * The browsing test: the screen loads one page after another from a fixed set of pages.
 */
public class BrowsingTest extends BatteryTest {

    public static final int TYPE = 1;

    private static final String[] PAGES = {
            "http://pages.example/browsing/news.html",
            "http://pages.example/browsing/weather.html",
            "http://pages.example/browsing/sports.html",
            "http://pages.example/browsing/travel.html"
    };

    private int pageIndex;

    @Override
    public int getTestType() {
        return TYPE;
    }

    /** The next page to load; the pages are taken in turn. */
    public String getUrl() {
        String url = PAGES[pageIndex];
        pageIndex = (pageIndex + 1) % PAGES.length;
        return url;
    }
}
