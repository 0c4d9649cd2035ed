/*
 * Builds the query-parameter maps that other code sends with its HTTP requests, through one lazily
 * created shared instance. Each method returns a new HashMap, so callers can change it without
 * affecting later calls. The account-based methods read the address of the current wallet from
 * ETHWalletDaoUtils each time they run, so a current wallet has to be set before they are called.
 * Most of them also add API.API_KEY.
 */
package com.base.nd.wallet.util;

import android.text.TextUtils;

import com.base.nd.wallet.API;
import com.base.nd.wallet.dao.ETHWalletDaoUtils;

import java.util.HashMap;
import java.util.Map;

public class ApiManager {

    /**
     * Volatile, so a thread that sees a non-null value also sees the fully constructed object
     * under the double-checked locking below.
     */
    private static volatile ApiManager ourInstance;

    /**
     * Double-checked lazy creation: the lock is taken only while the instance is still null, and
     * the second check stops two racing threads from each building one.
     */
    public static ApiManager getParams() {
        if (ourInstance == null) {
            synchronized (ApiManager.class) {
                if (ourInstance == null) {
                    ourInstance = new ApiManager();
                }
            }
        }
        return ourInstance;
    }

    /**
     * The action is tokenbalance, so despite the method name this asks for the current wallet's
     * balance of the given token contract.
     */
    public Map<String, String> getPrice(String contractaddress) {
        Map<String, String> map = new HashMap<>();
        map.put("module", "account");
        map.put("action", "tokenbalance");
        map.put("address", ETHWalletDaoUtils.getCurrent().getAddress());
        map.put("contractaddress", contractaddress);
        map.put("tag", "latest");
        map.put("apikey", API.API_KEY);
        return map;
    }

    public Map<String, String> getBalances() {
        Map<String, String> map = new HashMap<>();
        map.put("module", "account");
        map.put("action", "balance");
        map.put("address", ETHWalletDaoUtils.getCurrent().getAddress());
        map.put("tag","latest");
        map.put("apikey", API.API_KEY);
        return map;
    }

    /**
     * The ids string goes through unchanged, so the caller must already have formatted the list;
     * prices are always requested in usd.
     */
    public Map<String, String> getPriceByIds(String ids) {
        Map<String, String> map = new HashMap<>();
        map.put("ids", ids);
        map.put("vs_currencies", "usd");
        return map;
    }

    public Map<String, String> getPriceByTokenAdr(String contract_addresses) {
        Map<String, String> map = new HashMap<>();
        map.put("contract_addresses", contract_addresses);
        map.put("vs_currencies", "usd");
        return map;
    }

    public Map<String, String> getLastPrice() {
        Map<String, String> map = new HashMap<>();
        map.put("module", "stats");
        // The API.ISPOLYGON flag picks the action: true gives maticprice, false gives bnbprice.
        String action = (API.ISPOLYGON)?"maticprice":"bnbprice";
        map.put("action", action);
        map.put("apikey", API.API_KEY);
        return map;
    }

    public Map<String, String> getTransactions( ) {
        Map<String, String> map = new HashMap<>();
        map.put("module", "account");
        map.put("action", "txlist");
        map.put("address", ETHWalletDaoUtils.getCurrent().getAddress());
        map.put("startblock","0");
        map.put("endblock","99999999");
        // Page 1 with offset 1000 and sort desc returns at most the newest 1000 transactions.
        map.put("page","1");
        map.put("offset","1000");
        map.put("sort","desc");
        map.put("apikey", API.API_KEY);
        return map;
    }

    public Map<String, String> getTransactionsContract( String contractaddress) {
        Map<String, String> map = new HashMap<>();
        map.put("module", "account");
        map.put("action", "tokentx");
        map.put("address", ETHWalletDaoUtils.getCurrent().getAddress());
        // TextUtils.isEmpty is true for both null and "", so in either case no contract filter is
        // added and the request covers all token transfers of the address.
        if (!TextUtils.isEmpty(contractaddress)){
            map.put("contractaddress", contractaddress);
        }
        map.put("startblock","0");
        map.put("endblock","99999999");
        map.put("page","1");
        map.put("offset","1000");
        map.put("sort","desc");
        map.put("apikey", API.API_KEY);
        return map;
    }

    /**
     * Each optional section is set to false, which keeps the requested detail to the core fields.
     */
    public Map<String, String> getCoinDetail( ) {
        Map<String, String> map = new HashMap<>();
        map.put("localization", "false");
        map.put("tickers","false");
        map.put("community_data","false");
        map.put("developer_data","false");
        map.put("sparkline","false");
        return map;
    }

    public Map<String, String> getCoinList( ) {
        Map<String, String> map = new HashMap<>();
        map.put("include_platform", "true");
        return map;
    }

    public Map<String, String> estimateGas(String data, String to, String price,String value) {
        Map<String, String> map = new HashMap<>();
        map.put("module", "proxy");
        map.put("action", "eth_estimateGas");
        // Only data is optional. to, value and gasPrice are put even when they are null.
        if(data!=null){
            map.put("data", data);
        }
        map.put("to", to);
        map.put("value", value);
        map.put("gasPrice", price);
        map.put("apikey", API.API_KEY);
        return map;
    }

}
