package com.quaveren.csmwat.unity.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.base.nd.activity.MainActivity;
import com.base.nd.util.TokenSP;
import com.base.nd.wallet.dao.ETHWallet;
import com.base.nd.wallet.dao.Token;
import com.base.nd.wallet.dao.TokenDaoUtils;
import com.base.nd.wallet.into.WalletMainAct;
import com.base.nd.wallet.util.ETHWalletUtils;
import com.base.nd.wallet.widget.MainNavigateTabBar;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.Keys;
import org.web3j.utils.Convert;
import org.web3j.utils.Numeric;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import standin.Chain;
import standin.GameServer;

/** The wallet home and its screens, against the local node, the explorer and the price service. */
@RunWith(RobolectricTestRunner.class)
public class WalletHomeTest {
    static Chain chain;
    static Credentials deployer, holder;
    static String tokenAddress;
    GameServer server;
    Launch launch;

    @BeforeClass
    public static void startChain() throws Exception {
        deployer = Credentials.create(Keys.createEcKeyPair());
        holder = Credentials.create(Keys.createEcKeyPair());
        Map<String, BigInteger> accounts = new HashMap<>();
        accounts.put(Numeric.toHexStringWithPrefixZeroPadded(deployer.getEcKeyPair().getPrivateKey(), 64), Convert.toWei("100", Convert.Unit.ETHER).toBigInteger());
        accounts.put(Numeric.toHexStringWithPrefixZeroPadded(holder.getEcKeyPair().getPrivateKey(), 64), Convert.toWei("2", Convert.Unit.ETHER).toBigInteger());
        chain = new Chain(accounts);
        tokenAddress = chain.deployToken(deployer, "Test Token", "TT", 18, Convert.toWei("1000", Convert.Unit.ETHER).toBigInteger());
        chain.transferToken(deployer, tokenAddress, holder.getAddress(), Convert.toWei("50", Convert.Unit.ETHER).toBigInteger());
    }

    @AfterClass
    public static void stopChain() throws Exception {
        chain.stop();
    }

    @Before
    public void start() throws Exception {
        server = new GameServer(GameServer.PORT);
        server.prices.addCoin("test-token", "tt", "Test Token", tokenAddress, 2.0);
        ETHWallet wallet = ETHWalletUtils.importPrivateKey(Numeric.toHexStringWithPrefixZeroPadded(holder.getEcKeyPair().getPrivateKey(), 64), "password1", "Holder");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TokenSP.saveWalletAdr(main, wallet.getAddress());
        launch = new Launch(main);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Opens the wallet from Unity and shows its home tab. */
    WalletMainAct home() {
        ((MainActivity) launch.current).PlatformOpenNormalWeb("http://127.0.0.1:18080/explorer/tx/0");
        WalletMainAct wallet = (WalletMainAct) launch.next();
        ((MainNavigateTabBar) wallet.findViewById(R.id.mainTabBar)).setCurrentSelectedTab(1);
        return wallet;
    }

    String text(WalletMainAct w, int id) {
        return ((TextView) w.findViewById(id)).getText().toString();
    }

    void runUntil(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) Launch.run(100);
    }

    @Test
    public void homeShowsCoinAndTokenBalancesPricesAndTheTotal() {
        Token token = new Token();
        token.set_id(tokenAddress);
        token.setAddress(tokenAddress);
        token.setDecimals(18);
        token.setName("Test Token");
        token.setSymbol("TT");
        token.setNet_type("BNB");
        token.setSelected(true);
        TokenDaoUtils.insertToken(token);
        WalletMainAct w = home();
        runUntil(() -> text(w, R.id.tv_eth_balance).equals("700.0000"));
        assertEquals("2.0000", text(w, R.id.tv_coin_price));
        assertEquals("US$300.0", text(w, R.id.tv_usd_price));
        RecyclerView list = w.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("700.0000", text(w, R.id.tv_eth_balance));
    }
}
