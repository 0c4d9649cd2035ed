/*
 * Robolectric tests that drive the wallet's send screens and its DApp browser bridge against a
 * local chain, then check the outcome through on-chain balances and the JavaScript the page is
 * answered with. Class setup funds two fresh accounts, deploys a 6-decimal token and gives the
 * holder 50 of it; the chain and its balances carry across every test in the class. Before each
 * test a GameServer is started on GameServer.PORT and the holder's key is imported as the wallet,
 * with password "password1". send walks TransferActivity from address and amount through the
 * summary to the password dialog. bridge, post and lastScript open the browser, call its page
 * interface and read the reply.
 */
package com.quaveren.csmwat.unity.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.base.nd.activity.MainActivity;
import com.base.nd.util.APP;
import com.base.nd.util.TokenSP;
import com.base.nd.wallet.dao.ETHWallet;
import com.base.nd.wallet.into.ETHDetailActivity;
import com.base.nd.wallet.into.SignTransferActivity;
import com.base.nd.wallet.into.TransferActivity;
import com.base.nd.wallet.into.WalletMainAct;
import com.base.nd.wallet.util.ETHWalletUtils;
import com.quaveren.cmswat.baseapi.utils.FastClickUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.web3j.abi.FunctionEncoder;
import org.web3j.abi.FunctionReturnDecoder;
import org.web3j.abi.TypeReference;
import org.web3j.abi.datatypes.Address;
import org.web3j.abi.datatypes.Function;
import org.web3j.abi.datatypes.Type;
import org.web3j.abi.datatypes.generated.Uint256;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.Keys;
import org.web3j.crypto.Sign;
import org.web3j.protocol.core.DefaultBlockParameterName;
import org.web3j.protocol.core.methods.request.Transaction;
import org.web3j.utils.Convert;
import org.web3j.utils.Numeric;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.Chain;
import standin.GameServer;

/** Sending coins and tokens, and a DApp's requests, against the local node. */
@RunWith(RobolectricTestRunner.class)
public class WalletTransferTest {
    /**
     * Static because the chain is started once per class, so a test's balances start where earlier
     * tests left them.
     */
    static Chain chain;
    static Credentials deployer, holder;
    static String tokenAddress;
    GameServer server;
    ETHWallet wallet;

    @BeforeClass
    public static void startChain() throws Exception {
        // Fresh random keys each run, so addresses never repeat between runs.
        deployer = Credentials.create(Keys.createEcKeyPair());
        holder = Credentials.create(Keys.createEcKeyPair());
        Map<String, BigInteger> accounts = new HashMap<>();
        // Convert.toWei("100", ETHER) is 100 × 10^18 wei; the holder gets 10 × 10^18.
        accounts.put(Launch.key(deployer), Convert.toWei("100", Convert.Unit.ETHER).toBigInteger());
        accounts.put(Launch.key(holder), Convert.toWei("10", Convert.Unit.ETHER).toBigInteger());
        chain = new Chain(accounts);
        // With 6 decimals, 1000_000000 base units is 1000 TT.
        tokenAddress = chain.deployToken(deployer, "Test Token", "TT", 6, BigInteger.valueOf(1000_000000));
        // 50_000000 base units is 50 TT, leaving the holder 50 TT and the deployer 950 TT.
        chain.transferToken(deployer, tokenAddress, holder.getAddress(), BigInteger.valueOf(50_000000));
    }

    @AfterClass
    public static void stopChain() throws Exception {
        chain.stop();
    }

    @Before
    public void start() throws Exception {
        // A new server for each test, since tokenWithNoHistoryIsSentInItsOwnDecimals stops and
        // restarts it.
        server = new GameServer(GameServer.PORT);
        // A static field, so it is reset here rather than carried over from an earlier test.
        APP.psd = "";
        // Every send below that gives "password1" signs as the holder.
        wallet = ETHWalletUtils.importPrivateKey(Launch.key(holder), "password1", "Holder");
    }

    @After
    public void stop() {
        server.stop();
    }

    static BigInteger coins(String address) throws Exception {
        // The balance is in wei.
        return chain.web3j.ethGetBalance(address, DefaultBlockParameterName.LATEST).send().getBalance();
    }

    static BigInteger tokens(String address) throws Exception {
        // The ERC-20 balanceOf(address) call, decoded as one uint256.
        Function f = new Function("balanceOf", Collections.singletonList(new Address(address)),
                Collections.singletonList(new TypeReference<Uint256>() {
                }));
        // A read-only eth_call with no sender, so nothing is mined and no gas is spent.
        String out = chain.web3j.ethCall(Transaction.createEthCallTransaction(null, tokenAddress, FunctionEncoder.encode(f)),
                DefaultBlockParameterName.LATEST).send().getValue();
        List<Type> v = FunctionReturnDecoder.decode(out, f.getOutputParameters());
        // In base units: 5 TT reads as 5_000000.
        return (BigInteger) v.get(0).getValue();
    }

    /** Fills the send screen, confirms its summary and gives the password. */
    TransferActivity send(Intent intent, String to, String amount, String password, boolean advancedGas) {
        // setup() takes the activity through create, start and resume.
        TransferActivity t = Robolectric.buildActivity(TransferActivity.class, intent).setup().get();
        // The screen asks the node for the gas price first and shows the cost.
        TextView cost = t.findViewById(R.id.tv_gas_cost);
        // Up to 50 calls of Launch.run(100), stopping as soon as the cost text is no longer empty.
        for (int i = 0; i < 50 && cost.getText().length() == 0; i++) Launch.run(100);
        ((EditText) t.findViewById(R.id.et_transfer_address)).setText(to);
        ((EditText) t.findViewById(R.id.tv_amount)).setText(amount);
        Launch.run(500);
        if (advancedGas) {
            // The screen fills in its own estimate from the node first; the person then sets more.
            EditText gas = t.findViewById(R.id.et_gas_num);
            // 21000 is the gas limit of a plain coin transfer. The loop waits, up to 50 rounds,
            // until the screen's own estimate replaces it, so that estimate can't later overwrite
            // the values typed below.
            for (int i = 0; i < 50 && gas.getText().toString().equals("21000"); i++) Launch.run(100);
            ((Switch) t.findViewById(R.id.advanced_switch)).setChecked(true);
            ((EditText) t.findViewById(R.id.et_gas_price)).setText("2");
            ((EditText) t.findViewById(R.id.et_gas_num)).setText("100000");
        }
        // The next button opens the summary; its confirm is then reached through onClick.
        t.findViewById(R.id.btn_next).performClick();
        // A bare view with the tvConfirm id lets onClick run the confirm branch without looking up
        // the summary's own button.
        View confirm = new View(t);
        confirm.setId(R.id.tvConfirm);
        t.onClick(confirm);
        // The password dialog that confirm opened is the most recent dialog.
        Dialog pwd = ShadowDialog.getLatestDialog();
        ((EditText) pwd.findViewById(R.id.et_pwd)).setText(password);
        pwd.findViewById(R.id.tv_confirm).performClick();
        // By the time the test reads balances after this, the transaction is expected to be mined.
        Launch.run(1000);
        return t;
    }

    Intent transfer() {
        // 18 decimals, so an amount of "1.5" means 1.5 × 10^18 wei.
        return new Intent(RuntimeEnvironment.getApplication(), TransferActivity.class).putExtra("type", "BNB").putExtra("decimal", 18);
    }

    @Test
    public void coinTransferMovesTheAmountAndAWrongPasswordSendsNothing() throws Exception {
        // A new address, so its balance starts at zero.
        String to = Keys.toChecksumAddress(Credentials.create(Keys.createEcKeyPair()).getAddress());
        BigInteger before = coins(holder.getAddress());
        // With the wrong password neither balance moves, so no gas is paid either.
        send(transfer(), to, "1.5", "wrong", false);
        assertEquals(BigInteger.ZERO, coins(to));
        assertEquals(before, coins(holder.getAddress()));

        TransferActivity t = send(transfer(), to, "1.5", "password1", false);
        assertEquals(Convert.toWei("1.5", Convert.Unit.ETHER).toBigInteger(), coins(to));
        // The holder loses more than 1.5 ether because the gas fee is also paid.
        assertTrue(before.subtract(coins(holder.getAddress())).compareTo(Convert.toWei("1.5", Convert.Unit.ETHER).toBigInteger()) > 0);
        // After a send, the screen starts an activity whose url is the local explorer page of the
        // transaction hash.
        assertTrue(shadowOf(t).getNextStartedActivity().getStringExtra("url").startsWith("http://127.0.0.1:18080/explorer/tx/0x"));
    }

    @Test
    public void tokenWithNoHistoryIsSentInItsOwnDecimals() throws Exception {
        // The server is stopped so the detail screen's history request fails.
        server.stop(); // the explorer gives the coin detail no history
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), ETHDetailActivity.class).putExtra("type", "TT")
                .putExtra("contract_address", tokenAddress).putExtra("decimals", 6);
        ETHDetailActivity d = Robolectric.buildActivity(ETHDetailActivity.class, detail).setup().get();
        Launch.run(500);
        // The send button starts the transfer screen; its intent is taken from
        // getNextStartedActivity below.
        d.findViewById(R.id.lly_send).performClick();
        // Started again on the same port for the send that follows.
        server = new GameServer(GameServer.PORT);
        BigInteger before = tokens(deployer.getAddress());
        // advancedGas sets gas price 2 and gas limit 100000 by hand for the token call.
        send(shadowOf(d).getNextStartedActivity(), deployer.getAddress(), "5", "password1", true);
        // 5 TT at 6 decimals is 5_000000 base units. The holder goes from 50 to 45 TT, which holds
        // only while no other test moves tokens.
        assertEquals(before.add(BigInteger.valueOf(5_000000)), tokens(deployer.getAddress()));
        assertEquals(BigInteger.valueOf(45_000000), tokens(holder.getAddress()));
    }

    /** Unity opens the DApp browser on the wallet bound to the account; returns its page's bridge. */
    Object bridge(Launch launch) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The browser opens on the wallet address saved here.
        TokenSP.saveWalletAdr(main, wallet.getAddress());
        // The static field is set to 0 so a time left by an earlier test does not reach this open
        // call.
        ReflectionHelpers.setStaticField(FastClickUtil.class, "lastClickTime", 0L);
        launch.current = main;
        main.PlatformOpenNormalWeb("http://127.0.0.1:18080/explorer/tx/0");
        // launch.next() is expected to return the DApp browser started by the open call above.
        WalletMainAct w = (WalletMainAct) launch.next();
        Launch.run(300);
        // The interface is returned as a plain Object, so its methods are called by reflection.
        return shadowOf((WebView) w.findViewById(R.id.web)).getJavascriptInterface("_tkb_");
    }

    static void post(Object bridge, String json) {
        // Calls postMessage(String) as the page's script would, then runs Launch.run(300) so the
        // reply can be evaluated.
        ReflectionHelpers.callInstanceMethod(bridge, "postMessage", ReflectionHelpers.ClassParameter.from(String.class, json));
        Launch.run(300);
    }

    String lastScript(Launch launch) {
        // Reads launch.current, which must by then be the browser, since its web view is looked
        // up.
        return shadowOf((WebView) launch.current.findViewById(R.id.web)).getLastEvaluatedJavascript();
    }

    @Test
    public void dappTransactionIsSignedSentAndAnswered() throws Exception {
        Launch launch = new Launch(null);
        Object bridge = bridge(launch);
        // Request id 1 must be answered with the wallet address in lower case.
        post(bridge, "{\"name\":\"requestAccounts\",\"id\":1,\"object\":{}}");
        assertEquals("window.ethereum.sendResponse(1, [\"" + wallet.getAddress().toLowerCase() + "\"])", lastScript(launch));

        String to = Credentials.create(Keys.createEcKeyPair()).getAddress();
        // value 0xde0b6b3a7640000 is 10^18 wei (1 ether, checked below), gas 0x5208 is 21000 and
        // gasPrice 0x77359400 is 2,000,000,000 wei.
        post(bridge, "{\"name\":\"signTransaction\",\"id\":2,\"object\":{\"from\":\"" + wallet.getAddress() + "\",\"to\":\"" + to
                + "\",\"value\":\"0xde0b6b3a7640000\",\"gas\":\"0x5208\",\"gasPrice\":\"0x77359400\"}}");
        Activity host = launch.current;
        // The browser asks for SignTransferActivity with startActivityForResult. Robolectric does
        // not start it, so the test builds it from that intent.
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        SignTransferActivity sign = Robolectric.buildActivity(SignTransferActivity.class, request.intent).setup().get();
        Launch.run(1000);
        sign.findViewById(R.id.btn_next).performClick();
        // popHolder holds the summary views, read by reflection to check the from and to
        // addresses.
        SignTransferActivity.ViewHolder summary = ReflectionHelpers.getField(sign, "popHolder");
        assertEquals(wallet.getAddress(), summary.tvTransactionFrom.getText().toString());
        assertEquals(to, summary.tvTransactionTo.getText().toString());
        View confirm = new View(sign);
        confirm.setId(R.id.tvConfirm);
        sign.onClick(confirm);
        Dialog pwd = ShadowDialog.getLatestDialog();
        ((EditText) pwd.findViewById(R.id.et_pwd)).setText("password1");
        pwd.findViewById(R.id.tv_confirm).performClick();
        Launch.run(1000);
        assertEquals(Convert.toWei("1", Convert.Unit.ETHER).toBigInteger(), coins(to));
        // Hands the sign screen's result back to the browser by hand. The browser then answers id
        // 2 with the transaction hash.
        shadowOf(host).receiveResult(request.intent, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        Launch.run(300);
        assertTrue(lastScript(launch).startsWith("window.ethereum.sendResponse(2, \"0x"));

        // An address typed in the address bar and sent with its keyboard's own action key is loaded.
        EditText address = host.findViewById(R.id.url);
        address.setText("http://127.0.0.1:18080/zhibo/page/dapp");
        // Masking imeOptions with IME_MASK_ACTION gives the field's own action, as its keyboard
        // key would send.
        address.onEditorAction(address.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        assertEquals("http://127.0.0.1:18080/zhibo/page/dapp", shadowOf((WebView) host.findViewById(R.id.web)).getLastLoadedUrl());
    }

    @Test
    public void personalMessageSignatureRecoversToTheWallet() throws Exception {
        Launch launch = new Launch(null);
        Object bridge = bridge(launch);
        // A request the person cancels is answered as rejected.
        post(bridge, "{\"name\":\"signPersonalMessage\",\"id\":4,\"object\":{\"data\":\"0x00\"}}");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        Launch.run(300);
        assertEquals("window.ethereum.sendError(4, \"Message rejected\")", lastScript(launch));

        // The message is signed as the bytes it is, not as text.
        byte[] message = Numeric.hexStringToByteArray("0x4c6f6720696ec3a900ff80");
        // Numeric.toHexString writes the bytes back as 0x-prefixed hex for the data field.
        post(bridge, "{\"name\":\"signPersonalMessage\",\"id\":3,\"object\":{\"data\":\"" + Numeric.toHexString(message) + "\"}}");
        Dialog pwd = ShadowDialog.getLatestDialog();
        ((EditText) pwd.findViewById(R.id.et_pwd)).setText("password1");
        pwd.findViewById(R.id.tv_confirm).performClick();
        Launch.run(300);
        String script = lastScript(launch);
        // The signature is the reply's string argument, between the quote before "0x" and the last
        // quote.
        String sig = script.substring(script.indexOf("\"0x") + 1, script.lastIndexOf('"'));
        byte[] b = Numeric.hexStringToByteArray(sig);
        // The 65 bytes are split into r (0–31) and s (32–63), with v at byte 64.
        Sign.SignatureData data = new Sign.SignatureData(b[64], Arrays.copyOfRange(b, 0, 32), Arrays.copyOfRange(b, 32, 64));
        // signedPrefixedMessageToKey adds Ethereum's personal-message prefix and recovers the
        // public key. Keys.getAddress gives lower-case hex with no 0x.
        String signer = "0x" + Keys.getAddress(Sign.signedPrefixedMessageToKey(message, data));
        assertEquals(wallet.getAddress().toLowerCase(), signer);
    }
}
