/*
 * Resolves and opens the link for an app in the current store. getStoreUrl first switches on the
 * store id and then on editionId, which here selects the kind of link. Editions 1 and 2 give that
 * store's product link, 3 gives the share image URL and 4 gives the Facebook URL. openStore
 * launches a link either as a custom T-store intent or as a plain VIEW intent, and shows a toast
 * when launching fails.
 */
package app.store;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import lib.common.core.app.AppContext;
import ch.garmevio.common.tools.Tools;

public class StoreLinks
{
    /**
     * Store 3 uses tstoreUrl, 2 uses samsungUrl, 1 uses amazonUrl and 0 uses marketUrl. Unknown
     * store ids and unlisted editions return an empty string. Edition 4 can throw through
     * facebookUrl for app ids it does not know.
     */
    public static String getStoreUrl(int appId, int editionId)
    {
        switch(AppContext.getInstance().getStore().getId())
        {
            case 3:
                switch(editionId)
                {
                    case 1:
                    case 2:
                        return ProductLinks.tstoreUrl(appId, editionId);
                    case 3:
                        return ShareLinks.shareImageUrl(editionId);
                    case 4:
                        return ShareLinks.facebookUrl(appId, editionId);
                }
                return "";
            case 2:
                switch(editionId)
                {
                    case 1:
                    case 2:
                        return ProductLinks.samsungUrl(appId, editionId);
                    case 3:
                        return ShareLinks.shareImageUrl(editionId);
                    case 4:
                        return ShareLinks.facebookUrl(appId, editionId);
                }
                return "";
            case 1:
                switch(editionId)
                {
                    case 1:
                    case 2:
                        return ProductLinks.amazonUrl(appId, editionId);
                    case 3:
                        return ShareLinks.shareImageUrl(editionId);
                    case 4:
                        return ShareLinks.facebookUrl(appId, editionId);
                }
                return "";
            case 0:
                switch(editionId)
                {
                    case 1:
                    case 2:
                    {
                        return ProductLinks.marketUrl(appId, editionId);
                    }
                    case 3:
                        return ShareLinks.shareImageUrl(editionId);
                    case 4:
                        return ShareLinks.facebookUrl(appId, editionId);
                }
                return "";
            default:
                return "";
        }
    }

    /**
     * Returns only 1 or 2. So getDefaultStoreUrl always reaches the product-link branch and never
     * the share or Facebook branches.
     */
    private static int getStoreType()
    {
        if      (AppContext.getInstance().isFreeEdition())
        {
            return 1;
        }
        else if (AppContext.getInstance().isPro())
        {
            return 2;
        } else
        {
            return 1;
        }
    }

    public static String getDefaultStoreUrl()
    {
        return getStoreUrl(AppContext.getInstance().getAppId(), getStoreType());
    }

    /**
     * The product code is wrapped as "PRODUCT_UPDATE/<code>/0" and passed as bytes in the platform
     * default charset. The component, action and extra names are fixed values that the intent's
     * receiver expects.
     */
    private static Intent buildTStoreIntent(String productCode)
    {
        String uri = "PRODUCT_UPDATE/" + productCode + "/0";
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
        intent.setAction("COLLAB_ACTION");
        intent.putExtra("com.skt.skaf.COL.URI", uri.getBytes());
        intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
        return intent;
    }

    public static void openStore(Context context, String link)
    {
        try
        {
	        if(link.indexOf("example://") == 0) {
	        	link = link.substring("example://".length());
		        if (link.indexOf("tstore/") == 0) {
			        String productCode = link.substring("tstore/".length());
			        Intent intent = buildTStoreIntent(productCode);
			        context.startActivity(intent);
		        }
	        } else {
		        // Market, Amazon, Samsung and http links all go through a VIEW intent, and the
		        // system picks an app that handles the scheme.
		        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		        context.startActivity(intent);
	        }
        }
        catch (Exception ex)
        {
            // The toast text is chosen by matching substrings of the link, with a generic message
            // when neither store name is found.
            String linkLow = link.toLowerCase();
            if (linkLow.contains("samsung"))
                Tools.showLongToast("Cannot find 'Samsung Apps' on your device");
            else if (linkLow.contains("vfstore"))
                Tools.showLongToast("Cannot find 'Vodafone Store' on your device");
            else
                Tools.showLongToast("Cannot find Google Play or analog on your device");
        }
    }
}
