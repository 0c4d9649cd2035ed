package com.base.nd.wallet.dao;

import com.base.nd.util.APP;
import com.base.nd.wallet.API;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The price service's coin catalogue.
 */
public class CoinsAllDaoUtils {

    private static CoinsAllDao dao() {
        return APP.getsInstance().getDaoSession().getCoinsAllDao();
    }

    public static void insertCoinList(List<CoinsAll> coins) {
        dao().insertOrReplaceInTx(coins);
    }

    /** The coins that have a contract on this wallet's network, each with that address set. */
    public static List<CoinsAll> loadBNB() {
        List<CoinsAll> onNetwork = new ArrayList<>();
        for (CoinsAll coin : dao().loadAll()) {
            try {
                String address = new JSONObject(coin.platforms).optString(API.getPlatform());
                if (!address.isEmpty()) {
                    coin.address = address;
                    onNetwork.add(coin);
                }
            } catch (Exception e) {
                // a coin without platforms is on no network
            }
        }
        return onNetwork;
    }
}
