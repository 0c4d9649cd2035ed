// Part of the game server's stand-in: the block explorer under the string wallet_explorer_api,
// answering the calls the wallet makes (balance, tokenbalance, bnbprice, txlist, tokentx,
// eth_estimateGas) from the local node, and a page per transaction under /explorer/tx/.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;
import org.web3j.abi.FunctionEncoder;
import org.web3j.abi.FunctionReturnDecoder;
import org.web3j.abi.TypeReference;
import org.web3j.abi.datatypes.Address;
import org.web3j.abi.datatypes.Function;
import org.web3j.abi.datatypes.Type;
import org.web3j.abi.datatypes.Utf8String;
import org.web3j.abi.datatypes.generated.Uint256;
import org.web3j.abi.datatypes.generated.Uint8;
import org.web3j.protocol.Web3j;
import org.web3j.protocol.core.DefaultBlockParameter;
import org.web3j.protocol.core.DefaultBlockParameterName;
import org.web3j.protocol.core.methods.request.EthFilter;
import org.web3j.protocol.core.methods.request.Transaction;
import org.web3j.protocol.core.methods.response.EthBlock;
import org.web3j.protocol.core.methods.response.EthLog;
import org.web3j.protocol.core.methods.response.Log;
import org.web3j.protocol.core.methods.response.TransactionReceipt;
import org.web3j.protocol.http.HttpService;
import org.web3j.utils.Numeric;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests are routed by action alone, and module is ignored. For txlist and tokentx, the paging,
 * block-range and sort parameters a real explorer's API takes are ignored, and every match comes
 * back newest first.
 */
public class Explorer {
    static final String TRANSFER = "0xddf252ad1be2c89b69c2b068fc378daa952ba7f163c4a11628f55a4df523b3ef";
    private final Prices prices;
    private Web3j node;

    Explorer(GameServer server, Prices prices) {
        this.prices = prices;
        server.route("/explorer/api", this::api);
        server.route("/explorer/tx/", ex -> GameServer.send(ex, 200, ("<html><body>Transaction "
                + ex.getRequestURI().getPath().substring("/explorer/tx/".length()) + "</body></html>").getBytes(StandardCharsets.UTF_8)));
    }

    private synchronized Web3j node() {
        if (node == null) node = Web3j.build(new HttpService("http://127.0.0.1:" + Chain.PORT));
        return node;
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = GameServer.query(ex);
        GameServer.decode(new String(GameServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8), map);
        return map;
    }

    private void api(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex);
        Object result;
        try {
            result = answer(p);
        } catch (Exception e) {
            JSONObject fail = new JSONObject();
            GameServer.put(fail, "status", "0");
            GameServer.put(fail, "message", "NOTOK");
            GameServer.put(fail, "result", String.valueOf(e.getMessage()));
            GameServer.send(ex, 200, fail.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONObject reply = new JSONObject();
        // Proxy replies carry jsonrpc and result but no id field, unlike a real explorer's proxy
        // replies.
        if ("proxy".equals(p.get("module"))) GameServer.put(reply, "jsonrpc", "2.0");
        else {
            GameServer.put(reply, "status", "1");
            GameServer.put(reply, "message", "OK");
        }
        GameServer.put(reply, "result", result);
        GameServer.send(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private Object answer(Map<String, String> p) throws Exception {
        String action = p.getOrDefault("action", "");
        String address = p.getOrDefault("address", "");
        switch (action) {
            case "balance":
                return node().ethGetBalance(address, DefaultBlockParameterName.LATEST).send().getBalance().toString();
            case "tokenbalance": {
                // Like a real explorer, an address without the contract holds none of it.
                Object balance = call(p.get("contractaddress"), new Function("balanceOf", Collections.singletonList(new Address(address)),
                        Collections.singletonList(new TypeReference<Uint256>() {
                        })));
                return balance == null ? "0" : balance.toString();
            }
            case "bnbprice": {
                JSONObject price = new JSONObject();
                // Only ethusd is filled, from the price service's BNB price; a real explorer's
                // answer also carries the BTC price and timestamps.
                GameServer.put(price, "ethusd", String.valueOf(prices.usdOf("binancecoin")));
                return price;
            }
            case "txlist":
                return txlist(address);
            case "tokentx":
                return tokentx(address, p.get("contractaddress"));
            case "eth_estimateGas":
                return Numeric.toHexStringWithPrefix(node().ethEstimateGas(Transaction.createFunctionCallTransaction(
                        p.get("from"), null, null, null, p.get("to"), p.get("value") == null ? null : Numeric.decodeQuantity(p.get("value")),
                        p.get("data"))).send().getAmountUsed());
            default:
                throw new IllegalArgumentException("unknown action " + action);
        }
    }

    private Object call(String contract, Function f) throws Exception {
        String out = node().ethCall(Transaction.createEthCallTransaction(null, contract, FunctionEncoder.encode(f)),
                DefaultBlockParameterName.LATEST).send().getValue();
        List<Type> decoded = FunctionReturnDecoder.decode(out, f.getOutputParameters());
        return decoded.isEmpty() ? null : decoded.get(0).getValue();
    }

    /**
     * Items carry fewer fields than a real explorer's lists, with no nonce, input, gas limit or
     * confirmation count.
     */
    private JSONObject item(EthBlock.Block block, String hash, String from, String to, String value, String gasPrice) throws Exception {
        TransactionReceipt r = node().ethGetTransactionReceipt(hash).send().getTransactionReceipt().get();
        JSONObject o = new JSONObject();
        GameServer.put(o, "blockNumber", block.getNumber().toString());
        GameServer.put(o, "timeStamp", block.getTimestamp().toString());
        GameServer.put(o, "hash", hash);
        GameServer.put(o, "from", from);
        GameServer.put(o, "to", to == null ? "" : to);
        GameServer.put(o, "value", value);
        GameServer.put(o, "gasPrice", gasPrice);
        GameServer.put(o, "gasUsed", r.getGasUsed().toString());
        GameServer.put(o, "isError", r.isStatusOK() ? 0 : 1);
        GameServer.put(o, "contractAddress", r.getContractAddress() == null ? "" : r.getContractAddress());
        return o;
    }

    /** The address' transactions, newest first. */
    private JSONArray txlist(String address) throws Exception {
        List<JSONObject> items = new ArrayList<>();
        long latest = node().ethBlockNumber().send().getBlockNumber().longValue();
        // Every block down to zero is read on each request, so the time this takes grows with the
        // chain's length.
        for (long n = latest; n >= 0; n--) {
            EthBlock.Block block = node().ethGetBlockByNumber(DefaultBlockParameter.valueOf(BigInteger.valueOf(n)), true).send().getBlock();
            for (EthBlock.TransactionResult<?> tr : block.getTransactions()) {
                org.web3j.protocol.core.methods.response.Transaction tx = (org.web3j.protocol.core.methods.response.Transaction) tr.get();
                if (address.equalsIgnoreCase(tx.getFrom()) || address.equalsIgnoreCase(tx.getTo())) {
                    items.add(item(block, tx.getHash(), tx.getFrom(), tx.getTo(), tx.getValue().toString(), tx.getGasPrice().toString()));
                }
            }
        }
        return new JSONArray(items);
    }

    /** The address' token transfers (of contract, when given), newest first. */
    private JSONArray tokentx(String address, String contract) throws Exception {
        EthFilter filter = new EthFilter(DefaultBlockParameterName.EARLIEST, DefaultBlockParameterName.LATEST,
                contract == null || contract.isEmpty() ? Collections.<String>emptyList() : Collections.singletonList(contract));
        filter.addSingleTopic(TRANSFER);
        List<JSONObject> items = new ArrayList<>();
        Map<String, String[]> tokens = new HashMap<>();
        List<EthLog.LogResult> logs = new ArrayList<>(node().ethGetLogs(filter).send().getLogs());
        Collections.reverse(logs);
        for (EthLog.LogResult<?> lr : logs) {
            Log log = (Log) lr.get();
            String from = "0x" + log.getTopics().get(1).substring(26), to = "0x" + log.getTopics().get(2).substring(26);
            if (!address.equalsIgnoreCase(from) && !address.equalsIgnoreCase(to)) continue;
            String[] token = tokens.get(log.getAddress());
            if (token == null) {
                token = new String[]{(String) call(log.getAddress(), new Function("symbol", Collections.emptyList(),
                        Collections.singletonList(new TypeReference<Utf8String>() {
                        }))), String.valueOf(call(log.getAddress(), new Function("decimals", Collections.emptyList(),
                        Collections.singletonList(new TypeReference<Uint8>() {
                        }))))};
                tokens.put(log.getAddress(), token);
            }
            EthBlock.Block block = node().ethGetBlockByNumber(DefaultBlockParameter.valueOf(log.getBlockNumber()), false).send().getBlock();
            org.web3j.protocol.core.methods.response.Transaction tx = node().ethGetTransactionByHash(log.getTransactionHash()).send()
                    .getTransaction().get();
            JSONObject o = item(block, log.getTransactionHash(), from, to, Numeric.toBigInt(log.getData()).toString(), tx.getGasPrice().toString());
            GameServer.put(o, "contractAddress", log.getAddress());
            GameServer.put(o, "tokenSymbol", token[0]);
            GameServer.put(o, "tokenDecimal", token[1]);
            items.add(o);
        }
        return new JSONArray(items);
    }
}
