package app.constants;

public class Constant {

    public static final Boolean showBanners = true;

    public static final Integer codeA = 9991;
    public static final Integer codeB = 9992;
    public static final Integer codeC = 9993;
    public static final Integer codeD = 6661;
    public static final Integer codeE = 10000;
    public static final Integer codeF = 6;
    /**
     * Mutable and shared across the whole process; both start false and any code may change them.
     */
    public static boolean flagOne = false;
    public static boolean purchaseFromDrawer = false;

    /* One native ad row after every LIST_AD_DELTA word rows */
    public static final int LIST_AD_DELTA = 10;

    /* Request codes of the screens that the tabs and the word details open */
    public static final Integer SETTINGS_REQUEST_CODE = codeA;
    public static final Integer REQUEST_HOME_CODE = codeB;
    public static final Integer TRANSLATE_REQUEST_CODE = codeD;

    /* Set once the "remove.ads" purchase is made: no banner, interstitial or native ad rows then */
    public static boolean adsRemoved = false;
    /* Banners in the word details; only the purchase (adsRemoved) turns them off */
    public static boolean adsEnabled = true;

}
