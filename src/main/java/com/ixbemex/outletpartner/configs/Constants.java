/*
 * Shared constants: integer request and status codes, numeric settings, and string keys for stored
 * values. Most string constants hold their own name as their value. The POS_* strings are the keys
 * under which PreferencesPosOrder stores its cached JSON.
 */
package com.ixbemex.outletpartner.configs;

public class Constants {
    /**
     * Distinct integer codes; a result handler matches them by value, so two codes used by one
     * screen must differ.
     */
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    public static final int PICK_FROM_CAMERA = 9;

    /**
     * Three consecutive codes, 1 to 3.
     */
    public static final int PROJECT_POS = 1;
    public static final int PROJECT_SHOP = 2;
    public static final int PROJECT_HOTEL = 3;

    public static final String APP = "5";
    public static final String SENDER_ID = "YOUR_SENDER_ID";
    public static final String REPORT_URL = "http://wg.partner-portal.example/index.php/reports/";
    public static final String USER_MANUAL_URL = "http://partner-portal.example/support/android/guide.html";
    public static final String USER_PHOTO = "USER_PHOTO";
    public static final String TOKEN = "TOKEN";
    public static final String USER_ROLE = "USER_ROLE";
    public static final String GROUP_ID = "GROUP_ID";
    public static final String GROUP_NAME = "GROUP_NAME";
    public static final String USER_ID = "USER_ID";
    public static final String USER_NAME = "USER_NAME";
    public static final String PHONE = "PHONE";
    public static final String REGISTER_COOL_DOWN = "REGISTER_COOL_DOWN";
    public static final String ASK_BT = "ASK_BT";
    public static final String MAC_BT = "MAC_BT";
    public static final String NAME_BT = "NAME_BT";
    public static final String IP_WF = "IP_WF";
    public static final String PORT_WF = "PORT_WF";
    public static final String NAME_WF = "NAME_WF";
    public static final String TYPE_PRINT = "TYPE_PRINT";
    public static final String PAPER_SIZE = "PAPER_SIZE";

    /**
     * Keys inside PreferencesPosOrder's own preferences file, one for each kind of cached POS
     * data.
     */
    public static final String POS_ORDER = "POS_ORDER";
    public static final String POS_PRODUCT_ORDER = "POS_PRODUCT_ORDER";
    public static final String POS_TABLE_LIST = "POS_TABLE_LIST";
    public static final String POS_TABLE = "POS_TABLE";
    public static final String POS_OLD_ORDER = "POS_OLD_ORDER";

    public static final String ADDRESS = "ADDRESS";
    public static final String LIMITS = "LIMITS";

    public static final String LIMITS_CHILD = "LIMITS_CHILD";
    public static final String USER_PHONE = "USER_PHONE";

    public static final String USER_ROLE_ID = "USER_ROLE_ID";

    /**
     * Holds the same key string as GROUP_NAME, so both constants address one stored entry.
     */
    public static final String USER_GROUP_NAME = "GROUP_NAME";
    public static final String USER_LOGGED_IN = "USER_LOGGED_IN";
    public static final int PAGE_SIZE = 10;

    public static final String OUTLET_ID = "OUTLET_ID";
    public static final String OUTLET_NAME = "OUTLET_NAME";
    public static final String OUTLET_PHONE = "OUTLET_PHONE";

    /**
     * Width over height gives a 3:2 ratio, that is 1.5.
     */
    public static final int ASPECT_RATIO_WIDTH = 3;
    public static final int ASPECT_RATIO_HEIGHT = 2;
    /**
     * Three codes spaced by ten: 100, 110 and 120.
     */
    public static final int REFRESH_PRODUCT = 100;
    public static final int ADD_PRODUCT = 110;
    public static final int NEW_PRODUCT = 120;
    /**
     * Evaluates to 5000.
     */
    public static final int REFRESH_COOLDOWN = 5 * 1000;
    public static final String CURRENT_ACTIVITY = "CURRENT_ACTIVITY";

    public static final String CURRENT_VIEW = "CURRENT_VIEW";
    public static final String CURRENT_VIEW_PRODUCT = "CURRENT_VIEW_PRODUCT";

    public static final int MAP_ZOOM = 15;

    public static final int FINISH_ACTIVITY = 4545;

    /**
     * Five consecutive codes from 1 to 5. A value outside that range matches none of them.
     */
    public static final int CHUA_XAC_NHAN = 1;
    public static final int XAC_NHAN = 2;
    public static final int TU_CHOI = 3;
    public static final int THANH_TOAN = 4;
    public static final int HUY = 5;
}
