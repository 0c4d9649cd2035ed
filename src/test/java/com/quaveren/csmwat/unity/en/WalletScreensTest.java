/*
 * Drives the wallet's account screens one at a time, each built directly with Robolectric, and
 * checks what they store and start. The screen field holds the current activity, and type and
 * click act on it; click then runs 300 so posted work completes. A GameServer runs per test, and
 * write-storage permission is granted beforehand. Dialog steps go through confirmPassword, which
 * acts on the latest dialog shown, whichever screen opened it. Stored results are checked through
 * ETHWalletDaoUtils, TokenSP, the network setting and the server's record of bound wallets.
 */
package com.quaveren.csmwat.unity.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.base.nd.activity.LoginNewActivity;
import com.base.nd.activity.MainActivity;
import com.base.nd.util.SharedPreferencesUtil;
import com.base.nd.util.TokenSP;
import com.base.nd.wallet.dao.ETHWallet;
import com.base.nd.wallet.dao.ETHWalletDaoUtils;
import com.base.nd.wallet.into.CreateWalletActivity;
import com.base.nd.wallet.into.LoadWalletActivity;
import com.base.nd.wallet.into.LoadWalletByMnemonicFragment;
import com.base.nd.wallet.into.LoadWalletByPrivateKeyFragment;
import com.base.nd.wallet.into.MnemonicBackupActivity;
import com.base.nd.wallet.into.SelectNetActivity;
import com.base.nd.wallet.into.SettingActivity;
import com.base.nd.wallet.into.WalletDetailActivity;
import com.base.nd.wallet.into.WalletMainAct;
import com.base.nd.wallet.into.WalletsActivity;
import com.base.nd.wallet.util.ETHWalletUtils;
import com.quaveren.cmswat.baseapi.utils.FastClickUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Keys;
import org.web3j.utils.Numeric;

import standin.GameServer;

/** The wallet's account screens: create, import, list and verify, detail, settings. */
@RunWith(RobolectricTestRunner.class)
public class WalletScreensTest {
    GameServer server;
    Activity screen;

    @Before
    public void start() throws Exception {
        server = new GameServer(GameServer.PORT);
        // Granted before each test so any check for this permission in the screens passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @After
    public void stop() {
        server.stop();
    }

    void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Runs 300 after the click so work the handler posts has finished before the assertions.
     */
    void click(int id) {
        screen.findViewById(id).performClick();
        Launch.run(300);
    }

    @Test
    public void unityOpensTheWalletWhichAsksForAWalletUntilOneIsBound() {
        // Unity's repeated opens within two seconds are dropped; this test opens once.
        ReflectionHelpers.setStaticField(FastClickUtil.class, "lastClickTime", 0L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Launch launch = new Launch(main);
        main.PlatformOpenNormalWeb("http://127.0.0.1:18080/zhibo/page/dapp");
        assertTrue(launch.next() instanceof WalletMainAct);
        Launch.run(300);
        // With no wallet bound, the wallet screen asks for one by starting WalletsActivity for a
        // result.
        Intent pick = shadowOf(launch.current).getNextStartedActivityForResult().intent;
        assertEquals(WalletsActivity.class.getName(), pick.getComponent().getClassName());
    }

    @Test
    public void createdWalletMatchesTheMnemonicShownForBackup() {
        screen = Robolectric.buildActivity(WalletsActivity.class).setup().get();
        click(R.id.new_account_action);
        // The new-account action starts CreateWalletActivity for a result; the intent is reused to
        // build that screen.
        Intent create = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CreateWalletActivity.class.getName(), create.getComponent().getClassName());

        screen = Robolectric.buildActivity(CreateWalletActivity.class, create).setup().get();
        // The checks go in order: an empty name is refused first, then mismatched passwords, then
        // creation succeeds.
        click(R.id.btn_create_wallet);
        assertEquals("Give the wallet a name.", ShadowToast.getTextOfLatestToast());
        type(R.id.et_wallet_name, "Main");
        type(R.id.et_wallet_pwd, "password1");
        type(R.id.et_wallet_pwd_again, "password2");
        click(R.id.btn_create_wallet);
        assertEquals("The passwords differ.", ShadowToast.getTextOfLatestToast());
        type(R.id.et_wallet_pwd_again, "password1");
        click(R.id.btn_create_wallet);
        assertEquals(CreateWalletActivity.CREATE_WALLET_RESULT, shadowOf(screen).getResultCode());

        Intent backup = shadowOf(screen).getNextStartedActivity();
        // The backup screen gets the mnemonic as an extra. It must show that mnemonic, and the
        // current wallet must match its BIP-44 address.
        String mnemonic = backup.getStringExtra("walletMnemonic");
        screen = Robolectric.buildActivity(MnemonicBackupActivity.class, backup).setup().get();
        assertEquals(mnemonic, ((TextView) screen.findViewById(R.id.tv_mnemonic)).getText().toString());
        assertEquals(WalletDataTest.bip44Address(mnemonic), ETHWalletDaoUtils.getCurrent().getAddress());
    }

    <T extends Fragment> T page(Class<T> cls) {
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError(cls + " not shown");
    }

    /**
     * Fills the import form on the given page and presses load; the page must already have its
     * view.
     */
    void load(Fragment page, String input, String name, String pwd) {
        View v = page.getView();
        ((EditText) v.findViewById(R.id.et_input)).setText(input);
        ((EditText) v.findViewById(R.id.et_wallet_name)).setText(name);
        ((EditText) v.findViewById(R.id.et_wallet_pwd)).setText(pwd);
        v.findViewById(R.id.btn_load_wallet).performClick();
    }

    @Test
    public void importByMnemonicAndPrivateKeyAndABadMnemonicIsRefused() throws Exception {
        screen = Robolectric.buildActivity(LoadWalletActivity.class).setup().get();
        // An invalid mnemonic shows the load-failed toast and stores nothing.
        load(page(LoadWalletByMnemonicFragment.class), "not a mnemonic", "Bad", "password1");
        assertEquals(screen.getString(R.string.str_load_wallet_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(ETHWalletDaoUtils.loadAll().isEmpty());

        String mnemonic = ETHWalletUtils.generateMnemonic();
        load(page(LoadWalletByMnemonicFragment.class), mnemonic, "Words", "password1");
        assertEquals(WalletDataTest.bip44Address(mnemonic), ETHWalletDaoUtils.getCurrent().getAddress());
        assertEquals(CreateWalletActivity.CREATE_WALLET_RESULT, shadowOf(screen).getResultCode());

        // A fresh LoadWalletActivity is built for the private-key page, because the first one has
        // already returned its result.
        screen = Robolectric.buildActivity(LoadWalletActivity.class).setup().get();
        ECKeyPair key = Keys.createEcKeyPair();
        load(page(LoadWalletByPrivateKeyFragment.class), Numeric.toHexStringWithPrefixZeroPadded(key.getPrivateKey(), 64), "Key", "password1");
        assertEquals(Credentials.create(key).getAddress(), ETHWalletDaoUtils.getCurrent().getAddress());
    }

    @Test
    public void addressCheckNotLoggedInOpensTheLoginAndTheRetryBindsTheWallet() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ETHWallet first = ETHWalletUtils.importMnemonic(ETHWalletUtils.generateMnemonic(), "password1", "One");
        ETHWallet second = ETHWalletUtils.importMnemonic(ETHWalletUtils.generateMnemonic(), "password2", "Two");
        // Keeps a reference to the wallet list so screen can point back to it after the login
        // screen.
        Activity wallets = screen = Robolectric.buildActivity(WalletsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getCount());

        // Newest first: the first wallet is the second row.
        list.performItemClick(null, 1, 1);
        confirmPassword("wrong");
        // A wrong password must not bind the first wallet.
        assertFalse(first.getAddress().equalsIgnoreCase(TokenSP.getWalletAdr(screen)));

        // The server knows no user token of this app yet: it answers 13001 and MainActivity opens the login.
        list.performItemClick(null, 1, 1);
        confirmPassword("password1");
        Launch.run(1000);
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        // The login is built from the intent MainActivity started; after registering, it must
        // finish.
        screen = Robolectric.buildActivity(LoginNewActivity.class, login).setup().get();
        Launch.run(500);
        click(R.id.ugamefun_register_button);
        Launch.run(500);
        assertTrue(screen.isFinishing());

        // screen goes back to the list, which serves as the context for TokenSP and as the
        // activity whose result code is checked.
        screen = wallets;
        list.performItemClick(null, 1, 1);
        confirmPassword("password1");
        Launch.run(1000);
        // After login, the retry binds the wallet on the server under MainActivity's user token,
        // stores it locally and makes it current.
        assertEquals(first.getAddress(), server.nd.walletOf(MainActivity.user_token));
        assertEquals(first.getAddress(), TokenSP.getWalletAdr(screen));
        assertEquals(first.getId(), ETHWalletDaoUtils.getCurrent().getId());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /**
     * Fills the password in the most recently shown dialog and confirms; it acts on whichever
     * dialog came last.
     */
    void confirmPassword(String pwd) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_pwd)).setText(pwd);
        dialog.findViewById(R.id.tv_confirm).performClick();
        Launch.run(300);
    }

    /**
     * Builds the extras the detail screen is opened with: a balance of "0", and fromList set to
     * true.
     */
    Intent detail(ETHWallet w) {
        return new Intent(RuntimeEnvironment.getApplication(), WalletDetailActivity.class).putExtra("walletId", w.getId())
                .putExtra("walletAddress", w.getAddress()).putExtra("walletName", w.getName()).putExtra("walletBalance", "0")
                .putExtra("walletIcon", w.getIcon()).putExtra("keystorePath", w.getKeystorePath()).putExtra("fromList", true);
    }

    @Test
    public void detailExportsTheKeyRenamesAndDeletesWithThePassword() throws Exception {
        ECKeyPair key = Keys.createEcKeyPair();
        String hex = Numeric.toHexStringWithPrefixZeroPadded(key.getPrivateKey(), 64);
        // Keep is imported first so that, once the later wallet is deleted, Keep becomes current.
        ETHWallet keep = ETHWalletUtils.importMnemonic(ETHWalletUtils.generateMnemonic(), "password9", "Keep");
        ETHWallet wallet = ETHWalletUtils.importPrivateKey(hex, "password1", "Old");
        screen = Robolectric.buildActivity(WalletDetailActivity.class, detail(wallet)).setup().get();
        click(R.id.rl_derive_private_key);
        confirmPassword("password1");
        Launch.run(2500);
        // The private key appears in the latest dialog in the same padded hex that was imported.
        assertEquals(hex, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_private_key)).getText().toString());

        type(R.id.et_wallet_name, "New");
        click(R.id.tv_btn);
        Launch.run(2500);
        assertEquals("New", ETHWalletDaoUtils.load(wallet.getId()).getName());

        // A fresh detail screen is built for the delete flow after the rename.
        screen = Robolectric.buildActivity(WalletDetailActivity.class, detail(wallet)).setup().get();
        click(R.id.btn_delete_wallet);
        confirmPassword("password1");
        Launch.run(1500);
        // Deleting with the right password leaves only Keep.
        assertEquals(1, ETHWalletDaoUtils.loadAll().size());
        assertEquals(keep.getId(), ETHWalletDaoUtils.getCurrent().getId());
    }

    @Test
    public void settingsShowTheNetworkAndSelectingOneKeepsIt() {
        screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(R.id.rl_net_settings);
        Intent select = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SelectNetActivity.class.getName(), select.getComponent().getClassName());
        // With no network stored the test network shows as chosen, and confirming keeps it.
        assertEquals(0, SharedPreferencesUtil.getInstance().getInt("net_type"));
        screen = Robolectric.buildActivity(SelectNetActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_bsc_test).getVisibility());
        click(R.id.tv_sure);
        // Confirming the preselected entry stores 97.
        assertEquals(97, SharedPreferencesUtil.getInstance().getInt("net_type"));
        int before = SharedPreferencesUtil.getInstance().getInt("net_type");
        screen = Robolectric.buildActivity(SelectNetActivity.class).setup().get();
        // Picks whichever entry is not stored now; the assertion below requires the stored value
        // to change.
        click(before == 97 ? R.id.rl_bsc : R.id.rl_bsc_test);
        click(R.id.tv_sure);
        assertNotNull(SharedPreferencesUtil.getInstance());
        assertTrue(before != SharedPreferencesUtil.getInstance().getInt("net_type"));
    }
}
