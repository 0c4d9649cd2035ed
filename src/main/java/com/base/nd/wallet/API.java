/*
 * Holds the wallet's network settings as mutable static fields and picks the node, explorer, chain
 * id and currency unit from two switches, ISPOLYGON and ISTEST. Each getter reads both flags when
 * it is called, so a change through setNet or to ISPOLYGON affects every later call, including
 * getWeb3j. init overwrites the BSC mainnet and testnet fields with the same string-resource
 * values. After init, the testnet flag on BSC changes only the chain id, not the URLs. setNet also
 * stores the chain id it produces in shared preferences under "net_type".
 */
package com.base.nd.wallet;

import android.content.Context;

import com.base.nd.R;
import com.base.nd.util.SharedPreferencesUtil;

import org.web3j.protocol.Web3j;
import org.web3j.protocol.http.HttpService;

public class API {

    public static boolean ISPOLYGON = false; /*true 是 polygin,false是 bsc平台*/

    public static boolean ISTEST = false;   /*测试网开关*/

    public static String API_KEY = "YOUR_BSCSCAN_API_KEY";

    public static String RPC_POLYGON = "https://polygon-mainnet.infura.io/v3/YOUR_INFURA_PROJECT_ID";

    public static String RPC_POLYGON_TEST = "https://matic-mumbai.chainstacklabs.com";

    public static String RPC_BSC = "https://bsc-dataseed1.defibit.io";

    public static String RPC_BSC_TEST = "https://bsc-testnet.blockvision.org/v1/YOUR_BLOCKVISION_API_KEY";

    public static String API_POLYGON = "https://api.polygonscan.com";

    public static String API_POLYGON_TEST = "https://api-testnet.polygonscan.com";

    public static String API_BSC = "https://api.bscscan.com";

    public static String API_BSC_TEST = "https://api-testnet.bscscan.com";

    public static String POLYGON_BASE_REFER = "https://polygonscan.com";

    public static String BSC_BASE_REFER = "https://bscscan.com";

    public static String POLYGON_TEST_BASE_REFER = "https://mumbai.polygonscan.com";

    public static String BSC_TEST_BASE_REFER = "https://testnet.bscscan.com";


    /////////////////////////////////// 阅读地址
    public static String KEYSTORE_URL = "https://www.wallet-docs.example/doc/keystore.html";

    public static String MNEMONIC_URL = "https://www.wallet-docs.example/doc/code.html";

    public static String SECRET_PUBLIC_KEY_URL = "https://www.wallet-docs.example/doc/secretpublickey.html";

    public static String AGREEMENT_URL = "https://www.wallet-docs.example/doc/service.html";
    /////////////////////////////


    public static String getPlatform(){
        return ISPOLYGON?"polygon-pos":"binance-smart-chain";
    }

    public static String getUnit(){
        return ISPOLYGON?"MATIC":"BNB";
    }

    public static int ChainId_BSC = 56;

    public static int ChainId_BSC_TEST = 97;

    public static int ChainId_POLYGON = 137;

    public static int ChainId_POLYGON_TEST = 80001;

    /**
     * Picks the explorer key for the current platform from ISPOLYGON; API_KEY keeps its last value
     * until this runs again after the flag changes.
     */
    public static void setAPI_KEY() {
        if (ISPOLYGON) {
            API_KEY = "YOUR_POLYGONSCAN_API_KEY";
        } else {
            API_KEY = "YOUR_BSCSCAN_API_KEY";
        }
    }

    public static String COIN_URL = "https://api.coingecko.com";

    public static String getCoinUrl() {
        return COIN_URL;
    }

    /** Points the BSC node, block explorer and price service at the app's settings. */
    public static void init(Context context) {
        // The chained assignment gives the test and main BSC fields the same value, so ISTEST no
        // longer switches BSC URLs, while the Polygon fields keep their defaults; getters called
        // before init return the defaults above.
        RPC_BSC = RPC_BSC_TEST = context.getString(R.string.wallet_rpc);
        API_BSC = API_BSC_TEST = context.getString(R.string.wallet_explorer_api);
        BSC_BASE_REFER = BSC_TEST_BASE_REFER = context.getString(R.string.wallet_explorer_web);
        COIN_URL = context.getString(R.string.wallet_price_api);
    }

    public static String getReferNet() {
        String refer = "";
        if (ISPOLYGON) {
            refer = ISTEST ? POLYGON_TEST_BASE_REFER : POLYGON_BASE_REFER;
        } else {
            refer = ISTEST ? BSC_TEST_BASE_REFER : BSC_BASE_REFER;
        }
        return refer;
    }


    public static String getEthNet() {
        String refer = "";
        if (ISPOLYGON) {
            refer = ISTEST ? API_POLYGON_TEST : API_POLYGON;
        } else {
            refer = ISTEST ? API_BSC_TEST : API_BSC;
        }
        return refer;
    }


    public static String getInfuraNet() {
        String refer = "";
        if (ISPOLYGON) {
            refer = ISTEST ? RPC_POLYGON_TEST : RPC_POLYGON;
        } else {
            refer = ISTEST ? RPC_BSC_TEST : RPC_BSC;
        }
        return refer;
    }

    /**
     * Example: ISPOLYGON false and ISTEST true give 97; ISPOLYGON true and ISTEST false give 137.
     * Both branches assign, so the initial 0 is never returned.
     */
    public static int getChainId() {
        int chainId = 0;
        if (ISPOLYGON) {
            chainId = ISTEST ? ChainId_POLYGON_TEST : ChainId_POLYGON;
        } else {
            chainId = ISTEST ? ChainId_BSC_TEST : ChainId_BSC;
        }
        return chainId;
    }


    /**
     * Builds a new client on each call against the RPC URL chosen at that moment, so a held
     * instance keeps talking to the old node after a network switch.
     */
    public static Web3j getWeb3j() {
        return Web3j.build(new HttpService(API.getInfuraNet()));        //获取链节点Web3j 。
    }

    public static void setNet(boolean isTest) {
        // ISTEST must be set before getChainId runs; in the other order the previous network's id
        // would be stored.
        ISTEST = isTest;
        SharedPreferencesUtil.getInstance().putInt("net_type", API.getChainId());
    }

}
