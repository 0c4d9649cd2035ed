/*
 * Defines string constants grouped into nested interfaces by area: country-specific API keys,
 * general API names, update state, country codes, SDK keys, startup settings and dialog button
 * identifiers. Interface fields are implicitly public static final, while the three top-level
 * fields are mutable statics.
 */
package com.mobile.fps.cmstrike.com.net;

public class CmswatApi {
    public static String APP_COUNTRY_TYPE = "APP_COUNTRY_TYPE";
    public static String APP_LOADING = "img_load";
    public static String APP_ICON = "app_icon";

    public interface EN {
        String API_GET_RECORD = "API_GET_RECORD";
    }

    public interface IR {
        String API_GET_RSA = "API_GET_RSA";
        String API_GET_PRODUCT_BAZAAR = "API_GET_PRODUCT_BAZAAR";
    }

    public interface CN {
        String CN_API_REC = "CN_API_REC";
        String CN_API_DLL_UPDATE = "CN_API_DLL_UPDATE";
        String CN_API_GET_ORDER_TEMP = "CN_API_GET_ORDER_TEMP";
        String CN_API_UC_TEMP_ORDER="CN_API_UC_TEMP_ORDER";
        String CN_API_ORDER_VIVO="CN_API_ORDER_VIVO";
        String CN_API_ZHIBO_URL="CN_API_ZHIBO_URL";
        String CN_API_UC_LOGIN="CN_API_UC_LOGIN";
        String CN_PAY_UC="CN_PAY_UC";
        String CN_PAY_YSDK="CN_PAY_YSDK";
        String CN_API_ER_UID="CN_API_ER_UID";
    }

    public interface API {
        /**
         * The constant name and its value differ here, and the value matches the tail of
         * CN.CN_API_GET_ORDER_TEMP, so search by value when tracing uses.
         */
        String TEMP_ORDER = "API_GET_ORDER_TEMP";
        String API_WAIGUA = "API_WAIGUA";
        String DLL = "API_DLL";
        String UPDATE = "API_UPDATE";
        String ENV = "API_ENV";
        String API_HEAD = "API_HEAD";
        String IP_ACCOUNT = "IP_ACCOUNT";
        String IP_API = "IP_API";
    }

    public interface UPDATE {
        String RG_ERROR = "RG_ERROR";
        String QG_ERROR = "QG_ERROR";
        String RG_VERSION_CODE = "RG_VERSION_CODE";
        String RG_VERSION2 = "RG_VERSION2";
        String RG_DYC = "RG_DYC";
        String RG_AREA = "RG_AREA";
        String RG_TYPE = "RG_TYPE";
    }

    public interface Country {
        /**
         * These country codes match the names of the EN and IR interfaces above.
         */
        String EN = "EN";
        //iran
        String IR = "IR";
    }

    public interface KEY {
        String YAYA = "KEY_YAYA_SDK";
        String YAYA_RTV = "KEY_YAYA_SDK_RTV";
    }

    public interface APP_START{
        /**
         * Unlike the other nested interfaces, APP_START values are lowercase and start with app_.
         */
        String IS_OBB="app_is_obb";
        String IS_SHOW_VIDEO="app_is_show_video";
        String OBB_SIZE="app_obb_size";
        String OBB_CODE="app_obb_code";
        String HTTP_DNS="app_httpdns";
        String IS_SHOW_SLPASH="app_is_show_slpash";
        String SCREEN_RATE="app_screen_rate";
    }
    public interface DIALOG{
        /**
         * Each dialog identifier carries the ND_ prefix.
         */
        String CANCEL="ND_CANCEL";
        String OK="ND_OK";
        String RETRY="ND_RETRY";
    }
}
