package app.store;

public class ProductLinks
{
    static String amazonUrl(int appId, int editionId)
    {
        return "http://www.amazon.com/gp/mas/dl/android?p=" + productPackage(appId, editionId);
    }
    public static String marketUrl(int appId, int editionId)
    {
        return "market://details?id=" + productPackage(appId, editionId);
    }
    static String samsungUrl(int appId, int editionId)
    {
        return "samsungapps://ProductDetail/" + productPackage(appId, editionId);
    }
    static String tstoreUrl(int appId, int editionId)
    {
        return "example://tstore/" + productCode(appId, editionId);
    }
    /**
     * Most app ids combine a base name with the edition postfix; appId 3 with edition 2 gives
     * "com.example.battery.pro". Ids 4, 7 and 8 return fixed packages that ignore the edition.
     */
    private static String productPackage(int appId, int editionId)
    {
        String basePackage = "com.example.";
        if (appId == 6)
            return basePackage + "alarmclock" + editionPostfix(editionId);
        else if (appId == 3)
            return basePackage + "battery" + editionPostfix(editionId);
        else if (appId == 4)
            return "com.example.converter.free";
        else if (appId == 2)
            return basePackage + "ledflashlight" + editionPostfix(editionId);
        else if (appId == 1)
            return basePackage + "horoscope" + editionPostfix(editionId);
        else if (appId == 5)
            return basePackage + "safesleep" + editionPostfix(editionId);
        else if (appId == 7)
            return "com.example.bestrestaurants";
        else if (appId == 8)
            return "com.example.smartlist";
        else
            return basePackage + editionPostfix(editionId);
    }
    /**
     * Edition 2 maps to ".pro", editions 1 and 3 map to ".free", and any other edition adds
     * nothing.
     */
    private static String editionPostfix(int editionId)
    {
        switch (editionId)
        {
            case 2:
                return ".pro";
            case 1:
            case 3:
                return ".free";
        }
        return "";
    }
    /**
     * Only edition 2 selects the PRO code; every other edition gets FREE. App ids outside 1 to 3
     * yield an empty string.
     */
    private static String productCode(int appId, int editionId)
    {
        boolean isPro = editionId == 2;
        switch (appId)
        {
            case 1:
                return isPro ? "TSTORE_PRODUCT_ID_1_PRO" : "TSTORE_PRODUCT_ID_1_FREE";
            case 2:
                return isPro ? "TSTORE_PRODUCT_ID_2_PRO" : "TSTORE_PRODUCT_ID_2_FREE";
            case 3:
                return isPro ? "TSTORE_PRODUCT_ID_3_PRO" : "TSTORE_PRODUCT_ID_3_FREE";
        }
        return "";
    }
}
