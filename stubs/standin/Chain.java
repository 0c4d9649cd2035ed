// Stand-in for the BSC node: ganache (from the npm registry) on loopback with chain id 56, its
// accounts funded from the keys it is given, and the test token (stubs/chain/Token.sol, compiled
// with solcjs) deployed on demand. Needs `npm install` in the project's folder.
package standin;

import org.web3j.abi.FunctionEncoder;
import org.web3j.abi.datatypes.Address;
import org.web3j.abi.datatypes.Function;
import org.web3j.abi.datatypes.Utf8String;
import org.web3j.abi.datatypes.generated.Uint256;
import org.web3j.abi.datatypes.generated.Uint8;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.RawTransaction;
import org.web3j.crypto.TransactionEncoder;
import org.web3j.protocol.Web3j;
import org.web3j.protocol.core.DefaultBlockParameterName;
import org.web3j.protocol.core.methods.response.TransactionReceipt;
import org.web3j.protocol.http.HttpService;
import org.web3j.utils.Numeric;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Ganache mines each sent transaction at once by default, so the receipt poll in send (100 tries,
 * 50 ms apart, about 5 s) normally ends within its first tries. Gas is never estimated: every
 * transaction pays the fixed 2 gwei price with a fixed limit.
 */
public class Chain {
    public static final int PORT = 8545;
    public static final long CHAIN_ID = 56;
    public static final BigInteger GAS_PRICE = BigInteger.valueOf(2_000_000_000L);
    private final Process process;
    public final Web3j web3j;

    /** Starts the node with each private key (hex) funded with its balance in wei. */
    public Chain(Map<String, BigInteger> accounts) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList(new File("node_modules/.bin/ganache").getAbsolutePath(),
                "--server.host", "127.0.0.1", "--server.port", String.valueOf(PORT), "--chain.chainId", String.valueOf(CHAIN_ID),
                "--logging.quiet", "true"));
        for (Map.Entry<String, BigInteger> a : accounts.entrySet()) {
            cmd.add("--wallet.accounts");
            cmd.add(Numeric.prependHexPrefix(a.getKey()) + "," + Numeric.toHexStringWithPrefix(a.getValue()));
        }
        process = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File("target/ganache.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy)); // the node ends with this program, however it ends
        web3j = Web3j.build(new HttpService("http://127.0.0.1:" + PORT));
        for (int i = 0; ; i++) {
            try {
                web3j.ethChainId().send();
                return;
            } catch (Exception e) {
                if (i > 300 || !process.isAlive()) {
                    process.destroy();
                    throw new IllegalStateException("ganache did not start; see target/ganache.log", e);
                }
                Thread.sleep(100);
            }
        }
    }

    public void stop() throws InterruptedException {
        web3j.shutdown();
        process.destroy();
        process.waitFor();
    }

    private static String tokenBin;

    /** The test token's creation code, compiled once. */
    static synchronized String tokenBin() throws Exception {
        if (tokenBin == null) {
            File out = new File("target/solc");
            Process solc = new ProcessBuilder(new File("node_modules/.bin/solcjs").getAbsolutePath(), "--bin", "--optimize",
                    "-o", out.getAbsolutePath(), new File("stubs/chain/Token.sol").getAbsolutePath())
                    .redirectErrorStream(true).redirectOutput(new File("target/solc.log")).start();
            if (solc.waitFor() != 0) throw new IllegalStateException("solcjs failed; see target/solc.log");
            File[] bins = out.listFiles((d, n) -> n.endsWith("_Token.bin"));
            tokenBin = new String(Files.readAllBytes(bins[0].toPath())).trim();
        }
        return tokenBin;
    }

    /** Sends data (or a contract's creation code when to is null) from sender; returns the receipt. */
    public TransactionReceipt send(Credentials sender, String to, BigInteger value, String data) throws Exception {
        BigInteger nonce = web3j.ethGetTransactionCount(sender.getAddress(), DefaultBlockParameterName.PENDING).send().getTransactionCount();
        RawTransaction tx = to == null
                ? RawTransaction.createContractTransaction(nonce, GAS_PRICE, BigInteger.valueOf(3_000_000), value, data)
                : RawTransaction.createTransaction(nonce, GAS_PRICE, BigInteger.valueOf(300_000), to, value, data);
        String hash = web3j.ethSendRawTransaction(Numeric.toHexString(TransactionEncoder.signMessage(tx, CHAIN_ID, sender)))
                .send().getTransactionHash();
        for (int i = 0; i < 100; i++) {
            TransactionReceipt r = web3j.ethGetTransactionReceipt(hash).send().getTransactionReceipt().orElse(null);
            if (r != null) return r;
            Thread.sleep(50);
        }
        throw new IllegalStateException("transaction not mined: " + hash);
    }

    /** Deploys the test token with all of supply owned by owner; returns its address. */
    public String deployToken(Credentials owner, String name, String symbol, int decimals, BigInteger supply) throws Exception {
        String args = FunctionEncoder.encodeConstructor(Arrays.asList(new Utf8String(name), new Utf8String(symbol),
                new Uint8(decimals), new Uint256(supply)));
        return send(owner, null, BigInteger.ZERO, tokenBin() + args).getContractAddress();
    }

    public void transferToken(Credentials from, String token, String to, BigInteger amount) throws Exception {
        Function transfer = new Function("transfer", Arrays.asList(new Address(to), new Uint256(amount)), Collections.emptyList());
        send(from, token, BigInteger.ZERO, FunctionEncoder.encode(transfer));
    }
}
