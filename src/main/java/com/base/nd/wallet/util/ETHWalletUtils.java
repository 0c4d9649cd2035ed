/*
 * Turns each kind of secret into a keystore file and a wallet row. importMnemonic and
 * importPrivateKey go through store, which writes a new keystore encrypted with the password.
 * importKeystore saves the given JSON as it is, after checking that the password opens it. All
 * three end in insert, which adds the row and makes it the wallet in use. The password is not
 * stored; isInvalidPwd, deriveKeystore and derivePrivateKey each prove it by decrypting the
 * keystore and matching its address to the row.
 */
package com.base.nd.wallet.util;

import com.base.nd.wallet.dao.ETHWallet;
import com.base.nd.wallet.dao.ETHWalletDaoUtils;

import org.web3j.crypto.Bip32ECKeyPair;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.MnemonicUtils;
import org.web3j.crypto.WalletUtils;
import org.web3j.utils.Numeric;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;

/**
 * Creates and imports wallets (BIP39 mnemonic on the path m/44'/60'/0'/0/0, keystore, private
 * key), each kept as a keystore file under AppFilePath.Wallet_DIR encrypted with its password, and
 * checks, exports and deletes them.
 */
public class ETHWalletUtils {
    /**
     * This is the path m/44'/60'/0'/0/0. The first three levels are hardened by setting
     * HARDENED_BIT, so the third element is 0' and the last two are plain 0.
     */
    private static final int[] PATH = {44 | Bip32ECKeyPair.HARDENED_BIT, 60 | Bip32ECKeyPair.HARDENED_BIT,
            Bip32ECKeyPair.HARDENED_BIT, 0, 0};

    /** Twelve new mnemonic words. */
    public static String generateMnemonic() {
        // 16 bytes give 128 bits of entropy, which BIP39 turns into 12 words.
        byte[] entropy = new byte[16];
        new SecureRandom().nextBytes(entropy);
        return MnemonicUtils.generateMnemonic(entropy);
    }

    public static ETHWallet importMnemonic(String mnemonic, String password, String name) throws Exception {
        // Trimming and collapsing whitespace lets words pasted with line breaks or double spaces
        // validate and give the same seed.
        String words = mnemonic.trim().replaceAll("\\s+", " ");
        if (!MnemonicUtils.validateMnemonic(words)) throw new IllegalArgumentException("Invalid mnemonic");
        // The seed uses an empty BIP39 passphrase. The wallet password only encrypts the keystore,
        // so it does not change the derived address.
        Bip32ECKeyPair master = Bip32ECKeyPair.generateKeyPair(MnemonicUtils.generateSeed(words, ""));
        return store(Bip32ECKeyPair.deriveKeyPair(master, PATH), password, name);
    }

    public static ETHWallet importPrivateKey(String privateKey, String password, String name) throws Exception {
        // The key is rejected before any file is written.
        if (!WalletUtils.isValidPrivateKey(privateKey)) throw new IllegalArgumentException("Invalid private key");
        return store(ECKeyPair.create(Numeric.toBigInt(privateKey)), password, name);
    }

    /** Imports a keystore, checked with its password; the wallet keeps that password. */
    public static ETHWallet importKeystore(String keystoreJson, String password, String name) throws Exception {
        // The JSON must be on disk first, because loadCredentials here reads from a file.
        File file = new File(AppFilePath.Wallet_DIR, "import-" + System.currentTimeMillis() + ".json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(keystoreJson.getBytes(StandardCharsets.UTF_8));
        }
        Credentials credentials;
        try {
            credentials = WalletUtils.loadCredentials(password, file);
        } catch (Exception e) {
            file.delete();
            throw e;
        }
        // The address comes from the decrypted keys, not from the JSON text.
        return insert(credentials.getAddress(), file.getAbsolutePath(), name);
    }

    private static ETHWallet store(ECKeyPair keyPair, String password, String name) throws Exception {
        // The false argument selects web3j's light scrypt parameters. The returned name is
        // relative to Wallet_DIR, which is why the line below joins the two.
        String fileName = WalletUtils.generateWalletFile(password, keyPair, new File(AppFilePath.Wallet_DIR), false);
        return insert(Credentials.create(keyPair).getAddress(), new File(AppFilePath.Wallet_DIR, fileName).getAbsolutePath(), name);
    }

    private static ETHWallet insert(String address, String keystorePath, String name) {
        ETHWallet wallet = new ETHWallet();
        wallet.setAddress(address);
        wallet.setName(name);
        wallet.setKeystorePath(keystorePath);
        // A new wallet starts with balance "0" until updateWalletBalance sets it.
        wallet.setBalance("0");
        ETHWalletDaoUtils.insertNewWallet(wallet);
        return wallet;
    }

    private static Credentials credentials(long walletId, String password) throws Exception {
        ETHWallet w = ETHWalletDaoUtils.load(walletId);
        // getFullWallet throws on a wrong password, or when the keystore's address differs from
        // the row's.
        return ETHWalletDaoUtils.getFullWallet(null, password, w.getAddress(), w.getKeystorePath());
    }

    public static boolean isInvalidPwd(long walletId, String password) {
        try {
            credentials(walletId, password);
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    public static void deleteWallet(long walletId) {
        ETHWallet w = ETHWalletDaoUtils.load(walletId);
        if (w == null) return;
        // The file is deleted first, then the row. ETHWalletDaoUtils.delete also moves the in-use
        // mark to the first remaining wallet if this one had it.
        new File(w.getKeystorePath()).delete();
        ETHWalletDaoUtils.delete(walletId);
    }

    /** A copy of the wallet's keystore in AppFilePath.Export_DIR; its path, or null. */
    public static String deriveKeystore(long walletId, String password) {
        try {
            // Called only to check the password; the keys it returns are not used.
            credentials(walletId, password);
            ETHWallet w = ETHWalletDaoUtils.load(walletId);
            File out = new File(AppFilePath.Export_DIR, w.getAddress() + ".json");
            // An earlier export for the same address is overwritten.
            Files.copy(new File(w.getKeystorePath()).toPath(), out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /** The private key in hex, or null on a wrong password. */
    public static String derivePrivateKey(long walletId, String password) {
        try {
            // Padding to 64 hex digits keeps a key with leading zero bytes at its full 32 bytes;
            // the result has the 0x prefix.
            return Numeric.toHexStringWithPrefixZeroPadded(credentials(walletId, password).getEcKeyPair().getPrivateKey(), 64);
        } catch (Exception e) {
            return null;
        }
    }
}
