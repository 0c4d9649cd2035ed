/*
 * Collects string keys used across the app, grouped by area in nested interfaces: start-up
 * settings, network endpoint names, update and DLL messages, dialog buttons and SDK keys. It holds
 * no logic; other code looks values up by these names.
 */
package com.mobile.fps.cmstrike.com.plus;

public class CmswatApi {

    /**
     * These three top-level keys are plain static fields, so other code may reassign them.
     * Everything in the nested interfaces is implicitly public static final.
     */
    public static String APP_COUNTRY_TYPE = "APP_COUNTRY_TYPE";
    /**
     * Same text as the drawable name RegistReceiver.getIcon looks up, though that method writes
     * the literal.
     */
    public static String APP_ICON = "app_icon";
    /**
     * BaseMainVideo looks this name up as a mipmap for the image on its loading screen.
     */
    public static String APP_LOADING = "img_load";


    public interface Country {
        String IR = "IR";
        String EN = "EN";
    }

    public interface APP_START {
        String SCREEN_RATE = "app_screen_rate";
        String IS_SHOW_SLPASH = "app_is_show_slpash";
        String IS_SHOW_VIDEO = "app_is_show_video";
        String IS_OBB = "app_is_obb";
        String OBB_SIZE = "app_obb_size";
        String OBB_CODE = "app_obb_code";
        String HTTP_DNS = "app_httpdns";

    }

    /**
     * api网络接口
     */
    public interface API {
        String ENV = "API_ENV";
        String DLL = "API_DLL";
        String IP_API = "IP_API";
        String API_WAIGUA = "API_WAIGUA";
        String API_HEAD = "API_HEAD";
        String IP_ACCOUNT = "IP_ACCOUNT";
        String TEMP_ORDER = "API_GET_ORDER_TEMP";
        String UPDATE = "API_UPDATE";
    }

    /**
     * BaseMainVideo passes QG_ERROR and RG_ERROR to ResUtil.getString for the text of its retry
     * dialogs, after a failed forced update and after a failed DLL download.
     */
    public interface UPDATE {
        /**
         * 读取versionCode值
         */
        String RG_VERSION_CODE = "RG_VERSION_CODE";
        /**
         * 读取version2的值
         */
        String RG_VERSION2 = "RG_VERSION2";
        /**
         * 读取dll类型
         */
        String RG_TYPE = "RG_TYPE";

        /**
         * 强制更新失败，提示重试
         */
        String QG_ERROR = "QG_ERROR";
        /**
         * 发起重试弹框提示
         * DLL下载失败，重试
         */
        String RG_ERROR = "RG_ERROR";
        /**
         * 读取dll开关
         */
        String RG_DYC = "RG_DYC";
        /**
         * op版本，需要更新
         */
        String RG_AREA = "RG_AREA";

    }


    /**
     * api网络接口
     */
    public interface IR {
        String API_GET_PRODUCT_BAZAAR = "API_GET_PRODUCT_BAZAAR";
        String API_GET_RSA = "API_GET_RSA";
    }

    /**
     * api录像接口
     */
    public interface EN {
        String API_GET_RECORD = "API_GET_RECORD";
    }

    public interface CN {
        String CN_API_UC_LOGIN = "CN_API_UC_LOGIN";
        String CN_API_UC_TEMP_ORDER = "CN_API_UC_TEMP_ORDER";
        String CN_API_REC="CN_API_REC";
        String CN_API_ER_UID = "CN_API_ER_UID";
        String CN_API_ORDER_VIVO = "CN_API_ORDER_VIVO";
        String CN_API_GET_ORDER_TEMP = "CN_API_GET_ORDER_TEMP";
        String CN_API_DLL_UPDATE = "CN_API_DLL_UPDATE";
        String CN_PAY_UC = "CN_PAY_UC";
        String CN_PAY_YSDK = "CN_PAY_YSDK";

        String CN_API_ZHIBO_URL = "CN_API_ZHIBO_URL";

    }

    /**
     * 对话框ok、retry和cancel
     */
    public interface DIALOG {
        /**
         * The values carry an ND_ prefix that the field names lack, so match on the value, not the
         * name.
         */
        String OK = "ND_OK";
        String RETRY = "ND_RETRY";
        String CANCEL = "ND_CANCEL";
    }

    public interface KEY {
        String YAYA = "KEY_YAYA_SDK";
        String YAYA_RTV = "KEY_YAYA_SDK_RTV";

    }
}
