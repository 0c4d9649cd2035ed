/*
 * Exercises the wallet helpers against the database that the APP application sets up at start.
 * Imported addresses are compared with addresses web3j derives on its own: bip44Address for
 * mnemonics and Credentials for raw keys. Each successful import is expected to become the current
 * wallet. Bad inputs must throw and leave no rows behind. The password gates key and keystore
 * export, and deleting a wallet removes both its row and its keystore file.
 */
package com.quaveren.csmwat.unity.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.base.nd.util.APP;
import com.base.nd.wallet.dao.ETHWallet;
import com.base.nd.wallet.dao.ETHWalletDaoUtils;
import com.base.nd.wallet.util.AppFilePath;
import com.base.nd.wallet.util.ETHWalletUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Keys;
import org.web3j.crypto.Wallet;
import org.web3j.crypto.WalletFile;
import org.web3j.crypto.Bip32ECKeyPair;
import org.web3j.crypto.MnemonicUtils;
import org.web3j.protocol.ObjectMapperFactory;
import org.web3j.utils.Numeric;

import java.nio.file.Files;
import java.nio.file.Paths;

/** The wallet's data layer as the app sets it up at start. */
@RunWith(RobolectricTestRunner.class)
public class WalletDataTest {

    /**
     * Derives the account at the BIP-44 Ethereum path m/44'/60'/0'/0/0 from the mnemonic's seed
     * with an empty passphrase; OR-ing in HARDENED_BIT marks the first three levels as hardened.
     */
    static String bip44Address(String mnemonic) {
        Bip32ECKeyPair master = Bip32ECKeyPair.generateKeyPair(MnemonicUtils.generateSeed(mnemonic, ""));
        int h = Bip32ECKeyPair.HARDENED_BIT;
        return Credentials.create(Bip32ECKeyPair.deriveKeyPair(master, new int[]{44 | h, 60 | h, h, 0, 0})).getAddress();
    }

    @Test
    public void startSetsUpTheWalletDatabaseAndACreatedWalletMatchesItsMnemonic() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof APP);
        assertNotNull(APP.getsInstance().getDaoSession());
        String mnemonic = ETHWalletUtils.generateMnemonic();
        // A generated mnemonic must have exactly twelve space-separated words.
        assertEquals(12, mnemonic.split(" ").length);
        ETHWallet wallet = ETHWalletUtils.importMnemonic(mnemonic, "pass1234", "Main");
        assertEquals(bip44Address(mnemonic), wallet.getAddress());
        // The wallet just imported becomes the current one.
        assertEquals(wallet.getId(), ETHWalletDaoUtils.getCurrent().getId());
        assertTrue(wallet.getKeystorePath().startsWith(AppFilePath.Wallet_DIR));
    }

    @Test
    public void importsByPrivateKeyAndKeystoreGiveTheKeysAddress() throws Exception {
        ECKeyPair key = Keys.createEcKeyPair();
        String address = Credentials.create(key).getAddress();
        // Pads the key to 64 hex digits (32 bytes) after the 0x prefix, so a key with leading zero
        // bytes still gives full-length input.
        String hex = Numeric.toHexStringWithPrefixZeroPadded(key.getPrivateKey(), 64);
        assertEquals(address, ETHWalletUtils.importPrivateKey(hex, "pass1234", "Key").getAddress());

        ECKeyPair other = Keys.createEcKeyPair();
        // createLight uses web3j's lighter scrypt settings, which keeps the keystore round trip
        // quick.
        WalletFile file = Wallet.createLight("ks-pass", other);
        String json = ObjectMapperFactory.getObjectMapper().writeValueAsString(file);
        ETHWallet imported = ETHWalletUtils.importKeystore(json, "ks-pass", "Keystore");
        assertEquals(Credentials.create(other).getAddress(), imported.getAddress());
        assertEquals(imported.getId(), ETHWalletDaoUtils.getCurrent().getId());
    }

    @Test
    public void badInputsAreRefused() {
        // Each of the three inputs must throw: an invalid mnemonic, a two-byte key and an empty
        // JSON object.
        for (ThrowingRunnable r : new ThrowingRunnable[]{
                () -> ETHWalletUtils.importMnemonic("not a real mnemonic at all", "p", "x"),
                () -> ETHWalletUtils.importPrivateKey("0x1234", "p", "x"),
                () -> ETHWalletUtils.importKeystore("{}", "p", "x")}) {
            try {
                r.run();
                // AssertionError is an Error, not an Exception, so the catch below does not
                // swallow it, and an accepted input fails the test.
                throw new AssertionError("accepted");
            } catch (Exception expected) {
            }
        }
        // None of the refused imports may have left a row in the wallet table.
        assertTrue(ETHWalletDaoUtils.loadAll().isEmpty());
    }

    /**
     * Runnable cannot throw checked exceptions; this interface lets the lambdas call import
     * methods that declare them.
     */
    interface ThrowingRunnable {
        void run() throws Exception;
    }

    @Test
    public void passwordIsCheckedForExportAndDeleteRemovesTheWallet() throws Exception {
        ECKeyPair key = Keys.createEcKeyPair();
        String hex = Numeric.toHexStringWithPrefixZeroPadded(key.getPrivateKey(), 64);
        ETHWallet first = ETHWalletUtils.importPrivateKey(hex, "right-pass", "One");
        ETHWallet second = ETHWalletUtils.importMnemonic(ETHWalletUtils.generateMnemonic(), "other", "Two");
        // isInvalidPwd answers true for a wrong password and false for the one used at import.
        assertTrue(ETHWalletUtils.isInvalidPwd(first.getId(), "wrong"));
        assertFalse(ETHWalletUtils.isInvalidPwd(first.getId(), "right-pass"));
        // A wrong password gives null rather than an exception, while the right one returns the
        // same padded hex that was imported.
        assertNull(ETHWalletUtils.derivePrivateKey(first.getId(), "wrong"));
        assertEquals(hex, ETHWalletUtils.derivePrivateKey(first.getId(), "right-pass"));
        String exported = ETHWalletUtils.deriveKeystore(first.getId(), "right-pass");
        // deriveKeystore returns a file path; the file's JSON is checked for the address without
        // its 0x prefix.
        assertTrue(new String(Files.readAllBytes(Paths.get(exported))).contains(first.getAddress().substring(2)));

        // The second wallet was imported last and so was current; deleting it leaves one row,
        // removes its keystore file and makes the first wallet current again.
        ETHWalletUtils.deleteWallet(second.getId());
        assertEquals(1, ETHWalletDaoUtils.loadAll().size());
        assertFalse(Files.exists(Paths.get(second.getKeystorePath())));
        assertEquals(first.getId(), ETHWalletDaoUtils.getCurrent().getId());
    }
}
