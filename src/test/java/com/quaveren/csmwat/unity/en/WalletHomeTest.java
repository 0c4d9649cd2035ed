/*
 * Drives the wallet home and its screens against a local Chain, the explorer and the price service
 * served by GameServer. Once per class, a deployer and a holder are funded, a token is deployed,
 * and 50 of it goes to the holder. Before each test the price service learns that token at 2.0,
 * the holder's key is imported, and its address is saved as the bound wallet. home() opens the
 * wallet through MainActivity's Unity entry point. Results appear only after Launch.run advances
 * time, so tests poll with runUntil before asserting.
 */
package com.quaveren.csmwat.unity.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.base.nd.activity.MainActivity;
import com.base.nd.util.TokenSP;
import com.base.nd.activity.H5Activity;
import com.base.nd.wallet.adapter.ContractTradRecordAdapter;
import com.base.nd.wallet.dao.CoinsAllDaoUtils;
import com.base.nd.wallet.dao.ETHWallet;
import com.base.nd.wallet.dao.Token;
import com.base.nd.wallet.dao.TokenDaoUtils;
import com.base.nd.wallet.into.CustomTokenActivity;
import com.base.nd.wallet.into.GatheringQrCodeActivity;
import com.base.nd.wallet.into.SearchTokenActivity;
import com.base.nd.wallet.into.WalletMainAct;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import com.quaveren.cmswat.baseapi.utils.FastClickUtil;
import org.robolectric.shadows.ShadowToast;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.Keys;
import org.web3j.protocol.core.DefaultBlockParameterName;
import org.web3j.utils.Convert;

import java.math.BigDecimal;
import java.text.DecimalFormat;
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
        // The genesis accounts hold 100 and 2 ether in wei, keyed by Launch.key of each
        // credential.
        accounts.put(Launch.key(deployer), Convert.toWei("100", Convert.Unit.ETHER).toBigInteger());
        accounts.put(Launch.key(holder), Convert.toWei("2", Convert.Unit.ETHER).toBigInteger());
        chain = new Chain(accounts);
        // With 18 decimals, toWei of 1000 ether gives 1000×10^18 base units, so the whole supply
        // is 1000 TT.
        tokenAddress = chain.deployToken(deployer, "Test Token", "TT", 18, Convert.toWei("1000", Convert.Unit.ETHER).toBigInteger());
        // The holder ends up with 50 TT, which the home and history tests rely on.
        chain.transferToken(deployer, tokenAddress, holder.getAddress(), Convert.toWei("50", Convert.Unit.ETHER).toBigInteger());
    }

    @AfterClass
    public static void stopChain() throws Exception {
        chain.stop();
    }

    @Before
    public void start() throws Exception {
        server = new GameServer(GameServer.PORT);
        // Unity's repeated opens within two seconds are dropped; each test opens once.
        ReflectionHelpers.setStaticField(FastClickUtil.class, "lastClickTime", 0L);
        // Registers the deployed contract at price 2.0, so the TT row shows US$2 and 50 TT add 100
        // to the total.
        server.prices.addCoin("test-token", "tt", "Test Token", tokenAddress, 2.0);
        // Imports the holder's own key so the wallet address is the address funded on the chain.
        ETHWallet wallet = ETHWalletUtils.importPrivateKey(Launch.key(holder), "password1", "Holder");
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
        // The cast fails unless the next activity from Launch is the wallet's main screen.
        WalletMainAct wallet = (WalletMainAct) launch.next();
        ((MainNavigateTabBar) wallet.findViewById(R.id.mainTabBar)).setCurrentSelectedTab(1);
        return wallet;
    }

    String text(WalletMainAct w, int id) {
        return ((TextView) w.findViewById(id)).getText().toString();
    }

    void runUntil(java.util.function.BooleanSupplier done) {
        // Polls at most 50 times, running 100 each time, and stops as soon as done is true; it
        // never fails by itself, so the assertions after it catch a condition that was never
        // reached.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) Launch.run(100);
    }

    @Test
    public void homeShowsCoinAndTokenBalancesPricesAndTheTotal() throws Exception {
        TokenDaoUtils.insertToken(token("TT"));
        // A contract the price service does not know gets no price.
        Token unknown = token("XX");
        // Uses the deployer's address as the contract, for which the price service has no coin.
        unknown.set_id(deployer.getAddress());
        unknown.setAddress(deployer.getAddress());
        TokenDaoUtils.insertToken(unknown);
        // Reads the holder's balance live rather than assuming 2 ether, because the shared chain
        // may carry sends from other tests, such as the 1 ether in the history test.
        BigDecimal bnb = Convert.fromWei(new BigDecimal(chain.web3j.ethGetBalance(holder.getAddress(),
                DefaultBlockParameterName.LATEST).send().getBalance()), Convert.Unit.ETHER);
        // 50 TT at US$2 beside the coin at US$300.
        String total = new DecimalFormat("0.0000").format(bnb.multiply(BigDecimal.valueOf(300)).add(BigDecimal.valueOf(100)));
        WalletMainAct w = home();
        runUntil(() -> text(w, R.id.tv_eth_balance).equals(total));
        assertEquals(new DecimalFormat("0.0000").format(bnb), text(w, R.id.tv_coin_price));
        assertEquals("US$300.0", text(w, R.id.tv_usd_price));
        RecyclerView list = w.findViewById(R.id.list);
        // Both selected tokens are listed, TT and the unknown XX.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(total, text(w, R.id.tv_eth_balance));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String symbol = ((TextView) row.findViewById(R.id.tv_token_name)).getText().toString();
            // Only TT has a price; the unknown token's price field stays empty.
            assertEquals(symbol.equals("TT") ? "US$2" : "", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
        }
    }

    /**
     * Builds a token entry for the deployed contract with 18 decimals on the BNB net; it is marked
     * selected so the home list shows it.
     */
    Token token(String symbol) {
        Token token = new Token();
        token.set_id(tokenAddress);
        token.setAddress(tokenAddress);
        token.setDecimals(18);
        token.setName(symbol);
        token.setSymbol(symbol);
        token.setNet_type("BNB");
        token.setSelected(true);
        return token;
    }

    Activity open(Activity from) {
        // Takes the intent that the given activity last started, then builds that class with the
        // intent through the full lifecycle. It then runs 500 so the new screen's loading can
        // finish.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            Launch.run(500);
            return a;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void hidingATokenTakesItOffTheHome() {
        TokenDaoUtils.insertToken(token("TT"));
        WalletMainAct w = home();
        RecyclerView list = w.findViewById(R.id.list);
        // Waits for the single TT row before opening the token screen.
        runUntil(() -> list.getAdapter().getItemCount() == 1);
        w.findViewById(R.id.iv_add_token).performClick();
        Activity tokens = open(w);
        RecyclerView all = tokens.findViewById(R.id.list);
        // Toggling the first row's switch unselects TT, and the home list should empty as a
        // result.
        all.getChildAt(0).findViewById(R.id.switch_button).performClick();
        runUntil(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
        // The stored token row stays but is flagged as not selected.
        assertFalse(TokenDaoUtils.loadAll().get(0).getSelected());
    }

    @Test
    public void searchAddsACatalogueTokenAndACustomDuplicateIsRefused() {
        WalletMainAct w = home();
        // Search draws on the BNB coin catalogue, so the test waits until that catalogue has
        // loaded.
        runUntil(() -> !CoinsAllDaoUtils.loadBNB().isEmpty());
        Activity search = Robolectric.buildActivity(SearchTokenActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("tt");
        Launch.run(300);
        RecyclerView found = search.findViewById(R.id.list);
        assertEquals(1, found.getAdapter().getItemCount());
        found.getChildAt(0).performClick();
        assertEquals(search.getString(R.string.str_token_collection_success), ShadowToast.getTextOfLatestToast());
        // Addresses are compared case-insensitively because the stored casing may differ from the
        // deploy result.
        assertEquals(tokenAddress.toLowerCase(), TokenDaoUtils.loadAll().get(0).getAddress().toLowerCase());

        Activity custom = Robolectric.buildActivity(CustomTokenActivity.class).setup().get();
        ((EditText) custom.findViewById(R.id.et_adr)).setText("0x1234");
        ((CustomTokenActivity) custom).onSave(null);
        assertEquals(custom.getString(R.string.str_input_tips) + custom.getString(R.string.token_adr), ShadowToast.getTextOfLatestToast());
        ((EditText) custom.findViewById(R.id.et_adr)).setText(TokenDaoUtils.loadAll().get(0).getAddress());
        ((EditText) custom.findViewById(R.id.et_sym)).setText("TT");
        ((EditText) custom.findViewById(R.id.et_digt)).setText("18");
        ((CustomTokenActivity) custom).onSave(null);
        assertEquals(custom.getString(R.string.str_token_collection_fail_because_same), ShadowToast.getTextOfLatestToast());
        assertEquals(1, TokenDaoUtils.loadAll().size());
    }

    @Test
    public void historyIsNewestFirstAndADetailOpensTheExplorerPage() throws Exception {
        // Together with the class's earlier token transfer to the holder, this send gives the two
        // history entries asserted below.
        chain.send(deployer, holder.getAddress(), Convert.toWei("1", Convert.Unit.ETHER).toBigInteger(), "");
        WalletMainAct w = home();
        ((MainNavigateTabBar) w.findViewById(R.id.mainTabBar)).setCurrentSelectedTab(2);
        // The history list lives in the fragment tagged "tab2", not in the activity's own layout.
        RecyclerView list = (RecyclerView) w.getSupportFragmentManager().findFragmentByTag("tab2").getView().findViewById(R.id.list);
        runUntil(() -> list.getAdapter().getItemCount() >= 2);
        ContractTradRecordAdapter adapter = (ContractTradRecordAdapter) list.getAdapter();
        assertEquals(2, adapter.getData().size());
        // Each adjacent pair must have non-increasing timestamps, so the list runs newest first.
        for (int i = 1; i < adapter.getData().size(); i++) {
            assertTrue(adapter.getItem(i - 1).getTimeStamp() >= adapter.getItem(i).getTimeStamp());
        }
        // The first row is the newest entry, so its hash must appear in the explorer URL.
        list.getChildAt(0).performClick();
        Activity detail = open(w);
        detail.findViewById(R.id.btn_more_detail).performClick();
        Intent page = shadowOf(detail).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/explorer/tx/" + adapter.getItem(0).hash, page.getStringExtra("url"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void receiveQrCodeDecodesToTheAddress() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GatheringQrCodeActivity.class)
                .putExtra("walletAddress", holder.getAddress());
        Activity qr = Robolectric.buildActivity(GatheringQrCodeActivity.class, intent).setup().get();
        // The image loader sets the code from a worker thread; a busy machine takes longer.
        String text = null;
        // Tries up to ten times, running 500 before each try. NotFoundException means no readable
        // code is present yet, and the loop tries again.
        for (int i = 0; i < 10 && text == null; i++) {
            Launch.run(500);
            Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_gathering_qrcode)).getDrawable()).getBitmap();
            // getPixels fills ARGB ints row by row, which is the layout RGBLuminanceSource
            // expects.
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
            try {
                text = new QRCodeReader().decode(image).getText();
            } catch (NotFoundException notYet) {
            }
        }
        assertEquals(holder.getAddress(), text);
    }
}
