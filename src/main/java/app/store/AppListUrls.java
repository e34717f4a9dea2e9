/*
 * Returns the app-list URL template for the current store id, with the "##" and "$" placeholders
 * left unexpanded. Store 100 gets an empty string. Ids 0 and any unknown id share the plain
 * template, and ids 1 to 3 add a store flag.
 */
package app.store;

import lib.common.core.app.AppContext;

public class AppListUrls
{
    public static String appListUrl()
    {
        switch(AppContext.getInstance().getStore().getId())
        {
            case 1: return "http://www.example/applist_##?android=1&api=$api&bra=$bra&dev=$dev&amz=1";
            case 2: return "http://www.example/applist_##?android=1&api=$api&bra=$bra&dev=$dev&sam=1";
            case 3: return "http://www.example/applist_##?android=1&api=$api&bra=$bra&dev=$dev&tst=1";
            case 100: return "";
            case 0: //Google Play
            default: return "http://www.example/applist_##?android=1&api=$api&bra=$bra&dev=$dev";
        }
    }
}
