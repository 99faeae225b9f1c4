/*
 * Holds the web service addresses as string constants: private prefixes for the host and for each
 * service path are joined into public full addresses, grouped by area such as outlet, POS and
 * inventory, programs, products, expenses, users, images and orders. Every public field except
 * POS_material_sel_product is static final and built only from literals and other constants, so it
 * is a compile-time constant copied into each class that reads it. A change to HOST or to a prefix
 * therefore takes effect in those classes only after they are recompiled. The class has no methods
 * and no state besides these fields.
 */
package com.ixbemex.outletpartner.configs;

/**
 * Only static fields, read as APIs.NAME without creating an instance.
 */
public class APIs {
    /**
     * Base of almost every public address below: each is HOST, then a service path, then a method
     * name. For example, POS_GET_REPORT is HOST + "/posservice" + "/pos_report", so its path part
     * is "/posservice/pos_report".
     */
    private static final String HOST = "http://api.partner-service.example";
    private static final String UTIL_SERVICE = "/utilservice";
    /**
     * Ends in "/json/", so addresses built on it differ from those built on OUTLET_SERVICE2, which
     * is just "/outletservice"; OUTLET_PAYMENT_BY_POINT uses the latter and gets the path
     * "/outletservice/payment_by_point".
     */
    private static final String OUTLET_SERVICE = "/outletservice/json/";
    /**
     * Holds the same text as OUTLET_SERVICE_2; the two payment endpoints are the ones built on
     * this field.
     */
    private static final String OUTLET_SERVICE2 = "/outletservice";
    /**
     * Program, client, product and order prefixes carry a "/json" segment, while the POS, util,
     * expense and sync prefixes do not, so a method name moved between groups ends up under a
     * different path.
     */
    private static final String PROGRAM_SERVICE = "/programservice/json";
    /**
     * Read only by SYN_ALL_PRODUCT below.
     */
    private static final String SYN_DATA = "/syndata";
    private static final String CLIENT_SERVICE = "/clientservice/json";
    private static final String POS_SERVICE = "/posservice";
    /**
     * The only public prefix, so code outside this class can read it as well as the full product
     * addresses built from it.
     */
    public static final String PRODUCT_SERVICE = "/productservice/json";
    private static final String EXPENSE_SERVICE = "/expenseservice";
    private static final String OUTLET_SERVICE_2 = "/outletservice";
    private static final String ORDER_SERVICE = "/orderservice/json";
    /**
     * These first endpoints spell their service path inline instead of using the prefix constants,
     * most with a ".svc" segment and mixed case such as "UtilService.svc" next to the lower-case
     * "/utilservice" of UTIL_SERVICE, so they reach different paths on the same host.
     */
    public static final String get_client_by_phone = HOST + "/outletservice.svc/get_client_by_phone";
    public static final String get_outlet_group = HOST + "/UtilService.svc/get_outlet_group";
    public static final String get_order_by_reverses = HOST + "/posservice.svc/get_reverses_by_outlet";
    public static final String set_reverse = HOST + "/posservice.svc/set_reverse";
    public static final String set_user_status_reverse = HOST + "/posservice.svc/set_user_status_reverse";
    /**
     * These two join "/outletservice" and the method name as two literals, giving
     * "/outletservice/set_sms_user_activity_password", the same form that OUTLET_SERVICE2 would
     * produce.
     */
    public static final String set_sms_user_activity_password = HOST + "/outletservice" + "/set_sms_user_activity_password";
    public static final String set_sms_client_password = HOST + "/outletservice" + "/set_sms_client_password";
    /**
     * The method part of this path is set_code_outlet_register, under "UtilService.svc".
     */
    public static final String set_sms_client_activity_register = HOST + "/UtilService.svc/set_code_outlet_register";

    //Version check
    public static final String CHECK_VERSION = HOST + UTIL_SERVICE + "/check_version";
    //Outlet
    public static final String SIGN_UP = HOST + UTIL_SERVICE + "/set_sms_outlet_register";
    /**
     * The password reset endpoints all sit under OUTLET_SERVICE, which includes the json segment.
     */
    public static final String RESET_PASSWORD = HOST + OUTLET_SERVICE + "/reset_password";
    public static final String RESET_PASSWORD_SMS = HOST + OUTLET_SERVICE + "/reset_password_sms";
    public static final String RESET_PASSWORD_EMAIL = HOST + OUTLET_SERVICE + "/reset_password_email";
    public static final String RESET_PASSWORD_CHECK_KEY = HOST + OUTLET_SERVICE + "/reset_password_check_key";
    /**
     * Writes "/utilservice" inline instead of using UTIL_SERVICE; the resulting string equals HOST
     * + UTIL_SERVICE + "/outlet_uploadfile".
     */
    public static final String OUTLET_UPLOADFILE = HOST + "/utilservice/outlet_uploadfile";
    public static final String OUTLET_ADD = HOST + OUTLET_SERVICE + "/outlet_add";
    public static final String OUTLET_STATUS_UPDATE = HOST + OUTLET_SERVICE + "/outlet_status_update";
    /**
     * This and OUTLET_SCAN_QRCODE2 differ only in letter case ("QRCode" versus "qrcode"), so they
     * are distinct strings and hit distinct paths wherever the server treats paths as
     * case-sensitive.
     */
    public static final String OUTLET_SCAN_QRCODE = HOST + OUTLET_SERVICE + "/outlet_scan_QRCode";
    public static final String OUTLET_SCAN_QRCODE2 = HOST + OUTLET_SERVICE + "/outlet_scan_qrcode";
    public static final String OUTLET_SERVICES_TRANS_ALL = HOST + OUTLET_SERVICE + "/outlet_services_trans_all";
    public static final String OUTLET_LOGIN = HOST + OUTLET_SERVICE + "/outlet_login_1";
    public static final String OUTLET_GET_LIST = HOST + OUTLET_SERVICE + "/outlet_get_list";
    public static final String OUTLET_GET_INFO = HOST + OUTLET_SERVICE + "/outlet_get_details";
    public static final String OUTLET_OFFER = HOST + OUTLET_SERVICE + "/offer";
    public static final String OUTLET_PHOTOS = HOST + OUTLET_SERVICE + "/outlet_get_photos";
    public static final String OUTLET_POST_COMMENT = HOST + OUTLET_SERVICE + "/outlet_post_comment";
    public static final String OUTLET_GET_REVIEWS = HOST + OUTLET_SERVICE + "/outlet_get_reviews";
    public static final String OUTLET_GET_COMMENTS = HOST + OUTLET_SERVICE + "/outlet_get_comments";
    public static final String OUTLET_DEL_COMMENT = HOST + OUTLET_SERVICE + "/outlet_del_comment";
    /**
     * The path ends with an underscore, as do OUTLET_NOTIFY, PRODUCT_ADD_UP, CLIENT_GET_PROGRAMS
     * and ORDER_SEL2; the underscore is part of the constant, so code using these as they stand
     * sends it to the server.
     */
    public static final String OUTLET_GET_POINT = HOST + OUTLET_SERVICE + "/outlet_get_point_";
    public static final String OUTLET_GET_CATEGORY_LIST = HOST + OUTLET_SERVICE + "/outlet_get_category_list";
    public static final String OUTLET_NOTIFY = HOST + OUTLET_SERVICE + "/outlet_nofity_";
    public static final String GET_COUNTRY_LIST = HOST + OUTLET_SERVICE + "/outlet_get_country_list";
    public static final String GET_PROVINCE_LIST = HOST + OUTLET_SERVICE + "/outlet_get_province_list";
    public static final String GET_DISTRICT_LIST = HOST + OUTLET_SERVICE + "/outlet_get_district_list";
    public static final String OUTLET_GET_TABLE_LIST = HOST + OUTLET_SERVICE + "/outlet_get_table_list";
    public static final String OUTLET_RESEVSE_UPDATE = HOST + OUTLET_SERVICE + "/outlet_reserve_update";
    public static final String OUTLET_MEMBER_DEFINE_SEL_ALL = HOST + OUTLET_SERVICE + "/outlet_member_define_default_sel_all";
    public static final String OUTLET_MEMBER_DEFINE_ADD = HOST + OUTLET_SERVICE + "/outlet_member_define_add";
    public static final String OUTLET_MEMBER_DEFINE_SEL = HOST + OUTLET_SERVICE + "/outlet_member_define_sel";
    public static final String OUTLET_MEMBER_DEFINE_ADD_MORE = HOST + OUTLET_SERVICE + "/outlet_member_define_add_more";
    public static final String OUTLET_GET_CLIENT_VISIT = HOST + OUTLET_SERVICE + "/outlet_get_client_visit";
    public static final String OUTLET_GET_UTILITIES_ALL = HOST + OUTLET_SERVICE + "/outlet_get_utilities";
    public static final String OUTLET_REVERSE_LIST = HOST + OUTLET_SERVICE + "/outlet_reverse_list";
    public static final String OUTLET_REVERSE_DETAIL = HOST + OUTLET_SERVICE + "/outlet_reverse_detail";
    /**
     * Built on OUTLET_SERVICE2, so there is no json segment: the path is
     * "/outletservice/payment_by_point", and the coupon one likewise ends in "/payment_by_coupon".
     */
    public static final String OUTLET_PAYMENT_BY_POINT = HOST + OUTLET_SERVICE2 + "/payment_by_point";
    public static final String OUTLET_PAYMENT_BY_COUPON = HOST + OUTLET_SERVICE2 + "/payment_by_coupon";
    public static final String OUTLET_CHECK_MEMBER = HOST + OUTLET_SERVICE + "/outlet_check_member";

    //POS
    public static final String POS_CATEGORY_REPORT = HOST + POS_SERVICE + "/POS_report_list";
    /**
     * POS endpoints use POS_SERVICE, "/posservice" with no json segment. Method names mix
     * upper-case "POS_" and lower-case "pos_" starts, and each is kept exactly as written, since a
     * change of case produces a different path string.
     */
    public static final String POS_GET_ALL_TABLE = HOST + POS_SERVICE + "/pos_table_get_all_order";
    public static final String POS_ORDER_ADD_UP = HOST + POS_SERVICE + "/pos_order_addup";
    public static final String POS_ORDER_SERVICE_ADD_UP = HOST + POS_SERVICE + "/pos_order_service_addup";
    public static final String POS_CLIENT_LIST_BY_OUTLET = HOST + POS_SERVICE + "/client_by_outlet";
    public static final String POS_CLIENT_ADD = HOST + POS_SERVICE + "/outlet_client_add";
    public static final String POS_TRAN_CLIENT_LIST = HOST + POS_SERVICE + "/client_transaction";
    public static final String POS_CLIENT_LIST = HOST + POS_SERVICE + "/pos_checkin_list";
    public static final String POS_PAYMENT = HOST + POS_SERVICE + "/pos_payment_addup";
    public static final String POS_GET_ORDER = HOST + POS_SERVICE + "/pos_order_get";
    public static final String POS_STATUS_TABLE = HOST + POS_SERVICE + "/pos_table_update_status";
    public static final String POS_PAYMENT_UP_DEBIT = HOST + POS_SERVICE + "/pos_payment_up_debit";
    public static final String POS_PAYMENT_GET = HOST + POS_SERVICE + "/pos_payment_get";
    /**
     * The path is pos_order_combine; the constant name speaks of a table join, but the request
     * goes to the path shown here.
     */
    public static final String POS_STATUS_TABLE_JOIN = HOST + POS_SERVICE + "/pos_order_combine";
    public static final String POS_GROUP_TABLE_ADD_UP = HOST + POS_SERVICE + "/POS_table_group_addup";
    public static final String POS_TABLE_ADD_UP = HOST + POS_SERVICE + "/pos_table_addup";
    public static final String POS_GROUP_TABLE_GET = HOST + POS_SERVICE + "/POS_table_group_get_all";
    public static final String POS_TABLE_GET = HOST + POS_SERVICE + "/POS_table_get_all_by_group";
    public static final String POS_DELETE_GROUP_TABLE = HOST + POS_SERVICE + "/POS_table_group_del";
    public static final String POS_DELETE_TABLE = HOST + POS_SERVICE + "/pos_table_del";
    public static final String POS_GET_REPORT = HOST + POS_SERVICE + "/pos_report";
    public static final String POS_GET_PRODUCT_QUEUE = HOST + POS_SERVICE + "/pos_product_queue";
    public static final String POS_CONFIRM_PRODUCT = HOST + POS_SERVICE + "/pos_product_status";

    /**
     * From here on the field name repeats the server method name, e.g. POS_unit_sel is HOST +
     * "/posservice/POS_unit_sel".
     */
    public static final String POS_report_get = HOST + POS_SERVICE + "/POS_report_get";
    public static final String POS_GET_REPORT_USER = HOST + POS_SERVICE + "/POS_report_list_by_user";
    public static final String POS_unit_sel = HOST + POS_SERVICE + "/POS_unit_sel";
    public static final String POS_unit_addup = HOST + POS_SERVICE + "/POS_unit_addup";
    public static final String POS_unit_del = HOST + POS_SERVICE + "/POS_unit_del";
    public static final String POS_unit_sel_all = HOST + POS_SERVICE + "/POS_unit_sel_all";
    public static final String POS_store_sel_all = HOST + POS_SERVICE + "/POS_store_sel_all";
    public static final String POS_store_sel = HOST + POS_SERVICE + "/POS_store_sel";
    public static final String POS_store_addup = HOST + POS_SERVICE + "/POS_store_addup";
    public static final String POS_material_sel = HOST + POS_SERVICE + "/POS_material_sel";
    /**
     * The only public field that is neither final nor built from HOST: it names a different host.
     * Because it is not a compile-time constant, any code may reassign it at run time, and readers
     * get its current value instead of a copy fixed when they were compiled.
     */
    public static String POS_material_sel_product = "https://api.outletpos.example/posservice/POS_material_sel_product";
    public static final String POS_material_sel_all = HOST + POS_SERVICE + "/POS_material_sel_all";
    public static final String POS_material_addup = HOST + POS_SERVICE + "/POS_material_addup";
    public static final String POS_inventory_item_sel = HOST + POS_SERVICE + "/POS_inventory_item_sel";
    public static final String POS_inventory_items_addup = HOST + POS_SERVICE + "/POS_inventory_items_addup";
    public static final String POS_supplier_addup = HOST + POS_SERVICE + "/POS_supplier_addup";
    public static final String POS_supplier_sel = HOST + POS_SERVICE + "/POS_supplier_sel";
    public static final String POS_supplier_sel_all = HOST + POS_SERVICE + "/POS_supplier_sel_all";
    public static final String POS_supplier_del = HOST + POS_SERVICE + "/POS_supplier_del";
    public static final String POS_inventory_get = HOST + POS_SERVICE + "/POS_inventory_get";
    public static final String POS_inventory_in_out = HOST + POS_SERVICE + "/POS_inventory_in_out";
    public static final String POS_inventory_in = HOST + POS_SERVICE + "/POS_inventory_in";
    public static final String POS_inventory_items_status_get = HOST + POS_SERVICE + "/POS_inventory_items_status_get";
    /**
     * Built on SYN_DATA, so its path after the host is "/syndata/s_p_g_0001".
     */
    public static final String SYN_ALL_PRODUCT = HOST + SYN_DATA + "/s_p_g_0001";
    //PROGRAM
    public static final String PROGRAM_1_ADDUP = HOST + PROGRAM_SERVICE + "/program_1_addup";
    /**
     * Program types 1 to 6 each have an addup and a sel endpoint of the form
     * "/programservice/json/program_N_addup" and "/programservice/json/program_N_sel"; for N = 3
     * these are PROGRAM_3_ADDUP and PROGRAM_3_SEL.
     */
    public static final String PROGRAM_1_SEL = HOST + PROGRAM_SERVICE + "/program_1_sel";
    public static final String PROGRAM_2_ADDUP = HOST + PROGRAM_SERVICE + "/program_2_addup";
    public static final String PROGRAM_2_SEL = HOST + PROGRAM_SERVICE + "/program_2_sel";
    public static final String PROGRAM_3_ADDUP = HOST + PROGRAM_SERVICE + "/program_3_addup";
    public static final String PROGRAM_3_SEL = HOST + PROGRAM_SERVICE + "/program_3_sel";
    public static final String PROGRAM_4_ADDUP = HOST + PROGRAM_SERVICE + "/program_4_addup";
    public static final String PROGRAM_4_SEL = HOST + PROGRAM_SERVICE + "/program_4_sel";
    public static final String PROGRAM_5_ADDUP = HOST + PROGRAM_SERVICE + "/program_5_addup";
    public static final String PROGRAM_5_SEL = HOST + PROGRAM_SERVICE + "/program_5_sel";
    public static final String PROGRAM_6_ADDUP = HOST + PROGRAM_SERVICE + "/program_6_addup";
    public static final String PROGRAM_6_SEL = HOST + PROGRAM_SERVICE + "/program_6_sel";
    public static final String PROGRAM_EXISTS = HOST + PROGRAM_SERVICE + "/program_exists";
    public static final String PROGRAM_DEL = HOST + PROGRAM_SERVICE + "/program_del";
    public static final String PROGRAMS_SEL_ALL = HOST + PROGRAM_SERVICE + "/programs_sel_all";
    public static final String PROGRAMS_BY_OUTLET_OFFER = HOST + PROGRAM_SERVICE + "/programs_by_outlet_offer";
    public static final String PROGRAMS_COUPON_SEL_SYSTEM = HOST + PROGRAM_SERVICE + "/programs_coupon_system_sel";
    public static final String PROGRAM_STATUS_UPDATE = HOST + PROGRAM_SERVICE + "/program_status_update";
    /**
     * Upload endpoints for programs, products, users and outlets all sit under "/utilservice", not
     * under their own service prefix.
     */
    public static final String PROGRAM_UPLOADFILE = HOST + UTIL_SERVICE + "/program_uploadfile";
    //PRODUCT
    public static final String PRODUCT_ADD_UP = HOST + PRODUCT_SERVICE + "/product_addup_";
    /**
     * Product endpoints use the public PRODUCT_SERVICE prefix, so their paths start with
     * "/productservice/json".
     */
    public static final String PRODUCT_SEL = HOST + PRODUCT_SERVICE + "/product_sel";
    public static final String PRODUCT_BY_CATEGORY = HOST + PRODUCT_SERVICE + "/products_by_category";
    public static final String PRODUCT_CATEGORY = HOST + PRODUCT_SERVICE + "/category_sel_all";
    public static final String PRODUCT_UPLOADFILE = HOST + UTIL_SERVICE + "/product_uploadfile";
    public static final String PRODUCT_CATEGORY_ADD_UP = HOST + PRODUCT_SERVICE + "/category_addup";
    public static final String PRODUCT_DELETE = HOST + PRODUCT_SERVICE + "/product_del";
    public static final String PRODUCT_CATEGORY_DELETE = HOST + PRODUCT_SERVICE + "/product_category_del";
    public static final String PRODUCT_STATUS_UPDATE = HOST + PRODUCT_SERVICE + "/product_status_update";
    //CLIENT
    public static final String CLIENT_GET_PROGRAMS = HOST + CLIENT_SERVICE + "/client_get_programs_";
    //EXPENSE
    public static final String EPS_EXPENSE_ADD_UP = HOST + EXPENSE_SERVICE + "/expense_addup";
    /**
     * Expense endpoints use "/expenseservice" with no json segment; each method name is kept
     * exactly as the server expects it.
     */
    public static final String EPS_EXPENSE_SEL = HOST + EXPENSE_SERVICE + "/expense_sel";
    public static final String EPS_EXPENSE_SEL_BY_DATE = HOST + EXPENSE_SERVICE + "/expense_sel_by_date";
    public static final String EPS_CATEGORY_EXPENSE_ADD_UP = HOST + EXPENSE_SERVICE + "/expense_catgegory_addup";
    public static final String EPS_EXPENSE_SEL_BY_CATEGORY = HOST + EXPENSE_SERVICE + "/expense_sel_by_category";
    public static final String EPS_CATEGORY_EXPENSE_SEL = HOST + EXPENSE_SERVICE + "/expense_category_sel";
    public static final String EPS_CATEGORY_EXPENSE_SEL_BY_DATE = HOST + EXPENSE_SERVICE + "/category_expense_sel_by_date";
    public static final String EPS_CATEGORY_EXPENSE_SEL_ALL = HOST + EXPENSE_SERVICE + "/expense_category_sel_all";
    //USER OUTLET
    public static final String ACCOUNT_USER = HOST + OUTLET_SERVICE + "/user_sel";
    /**
     * User account endpoints sit under OUTLET_SERVICE, the prefix that includes the json segment,
     * not under a separate user service.
     */
    public static final String ACCOUNT_USER_ADD = HOST + OUTLET_SERVICE + "/user_addup";
    public static final String ACCOUNT_USER_DELETE = HOST + OUTLET_SERVICE + "/user_del";
    public static final String ACCOUNT_GET_LIST_GROUP = HOST + OUTLET_SERVICE + "/user_group_sel";
    public static final String ACCOUNT_UP_GROUP = HOST + OUTLET_SERVICE + "/user_group_add";
    public static final String USER_PROFILE_UPDATE = HOST + OUTLET_SERVICE + "/user_profile_update";
    public static final String USER_PASSWORD_UPDATE = HOST + OUTLET_SERVICE + "/user_password_update";
    public static final String USER_UPLOADFILE = HOST + UTIL_SERVICE + "/user_uploadfile";
    public static final String ACCOUNT_GET_LIST = HOST + OUTLET_SERVICE + "/user_sel_all";
    public static final String ACCOUNT_UP_GROUP2 = HOST + OUTLET_SERVICE + "/user_group_details";
    public static final String ACCOUNT_GET_USER_GROUP_DEFAULT = HOST + OUTLET_SERVICE + "/user_group_default_1";
    //image default
    public static final String IMAGE_SET_DEFAULT = HOST + UTIL_SERVICE + "/image_set_default";
    /**
     * Image endpoints sit under "/utilservice", like the upload endpoints.
     */
    public static final String GALLERY_UPDATE = HOST + UTIL_SERVICE + "/gallery_update";

    //ORDER
    public static final String ORDER_UPDATE = HOST + ORDER_SERVICE + "/order_update";
    /**
     * Order endpoints use ORDER_SERVICE, "/orderservice/json"; this path stops at "order_sel_",
     * with the trailing underscore included in the constant.
     */
    public static final String ORDER_SEL2 = HOST + ORDER_SERVICE + "/order_sel_";
    public static final String ORDER_SEL_BY_OUTLET = HOST + ORDER_SERVICE + "/order_sel_by_outlet";
}
