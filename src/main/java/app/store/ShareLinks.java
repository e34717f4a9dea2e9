/*
 * Builds share links: an image URL keyed by store, app code and edition, and a fixed Facebook page
 * per app. StoreLinks uses shareImageUrl for edition 3 and facebookUrl for edition 4.
 */
package app.store;

import lib.common.core.app.AppContext;

public class ShareLinks
{
    public static String shareImageUrl(int editionId)
    {
        return "http://i.example/" + storeCode() + AppContext.getInstance().getAppCode() + editionSuffix(editionId);
    }
    /**
     * editionId is ignored. Any app id without a case, including 5 and 6, throws, and appId 4
     * returns a Play Store page rather than a Facebook one.
     */
    public static String facebookUrl(int appId, int editionId)
    {
        switch(appId)
        {
            case 1:
                return "https://www.facebook.com/examplehoroscope/";

            case 2:
                return "https://www.facebook.com/exampleflashlight/";

            case 3:
                return "https://www.facebook.com/examplebattery/";

            case 4:
                return "https://play.google.com/store/apps/details?id=com.example.converter.free";

            case 7:
                return "https://www.facebook.com/examplerestaurants/";

	        case 8:
		        return "https://www.facebook.com/examplelist/";

            default:
                throw new RuntimeException("Wrong facebook share URL");
        }
    }
    private static String storeCode()
    {
        switch(AppContext.getInstance().getStore().getId())
        {
            case 1: return "amz"; //Amazon
            case 2: return "sam"; //Samsung
            case 3: return "tst"; //T-store
            case 0: return "a";   //Google Play
        }

        // Unknown store ids fall back to the same code as store 0.
        return "a";
    }
    private static String editionSuffix(int editionId)
    {
        switch (editionId)
        {
            case 1: return "free";
            case 2: return "pro";
            // Any edition other than 1 or 2 gets the "mail" suffix.
            default:					 return "mail";
        }
    }
}
