package com.base.nd.wallet.dao;

import android.content.Context;

import com.base.nd.R;
import com.base.nd.util.APP;

import org.web3j.crypto.Credentials;
import org.web3j.crypto.WalletUtils;

import java.util.List;

/**
 * The stored wallets; exactly one of them is in use (current) while any exist.
 */
public class ETHWalletDaoUtils {
    private static final int[] ICONS = {R.drawable.wallet_icon_0, R.drawable.wallet_icon_1, R.drawable.wallet_icon_2,
            R.drawable.wallet_icon_3};

    private static ETHWalletDao dao() {
        return APP.getsInstance().getDaoSession().getETHWalletDao();
    }

    public static int getIcon(int index) {
        return ICONS[Math.abs(index) % ICONS.length];
    }

    /** Stores a new wallet and puts it in use. */
    public static void insertNewWallet(ETHWallet wallet) {
        wallet.setIcon((int) dao().count());
        dao().insert(wallet);
        updateCurrent(wallet.getId());
    }

    public static ETHWallet getCurrent() {
        for (ETHWallet w : loadAll()) if (w.getIsCurrent()) return w;
        return null;
    }

    public static List<ETHWallet> loadAll() {
        return dao().loadAll();
    }

    public static ETHWallet load(long id) {
        return dao().load(id);
    }

    /** Whether from is the address of one of these wallets. */
    public static boolean isSent(String from) {
        for (ETHWallet w : loadAll()) if (w.getAddress().equalsIgnoreCase(from)) return true;
        return false;
    }

    /** The wallet's keys, decrypted from its keystore; throws on a wrong password. */
    public static Credentials getFullWallet(Context context, String password, String address, String keystorePath) throws Exception {
        Credentials credentials = WalletUtils.loadCredentials(password, keystorePath);
        if (!credentials.getAddress().equalsIgnoreCase(address)) throw new IllegalStateException("keystore of another address");
        return credentials;
    }

    public static void updateCurrent(long id) {
        for (ETHWallet w : loadAll()) {
            w.setIsCurrent(w.getId() == id);
            dao().update(w);
        }
    }

    public static void updateWalletBalance(Long id, String wei) {
        ETHWallet w = dao().load(id);
        w.setBalance(wei);
        dao().update(w);
    }

    public static void updateWalletName(long id, String name) {
        ETHWallet w = dao().load(id);
        w.setName(name);
        dao().update(w);
    }

    public static void updateBackup(long id) {
        ETHWallet w = dao().load(id);
        w.setIsBackup(true);
        dao().update(w);
    }

    /** Removes a wallet; when it was in use, the first one left takes its place. */
    public static void delete(long id) {
        dao().deleteByKey(id);
        setSafe();
    }

    /** Keeps one wallet in use: when none is, the first one is. */
    public static void setSafe() {
        List<ETHWallet> all = loadAll();
        if (!all.isEmpty() && getCurrent() == null) updateCurrent(all.get(0).getId());
    }
}
