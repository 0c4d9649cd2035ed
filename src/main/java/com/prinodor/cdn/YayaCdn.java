/*
 * Sends HTTP requests through lists of CDN hosts on an OkHttp client, trying hosts one after
 * another. A lazily created singleton holds a store for its own host list and a token-to-hosts
 * map. Each public entry point picks a host list, builds a template request whose URL is replaced
 * for each host, and hands it to sendRequest, which starts recursiveAsyncReq at index 0. Every
 * attempt is enqueued asynchronously with a callback object that carries the whole retry state.
 * getInstance(Context) must run before the no-argument getInstance returns anything but null.
 */
package com.prinodor.cdn;

import android.content.Context;

import com.prinodor.cdn.b.b;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * <pre>
 * 提供以下功能
 *
 * 1. 获取 app 对应 cdn 列表
 * 2. 出错上报
 * 3. 更新自身 cdn 列表
 * </pre>
 */
public class YayaCdn {
    private final static String TAG = "YayaCdn";

    private static final String EMPTY_URL = "http://s01.cdn-host.example:8083";
    /**
     * The two defaults added in the static block are merged into every self host list, so self
     * requests always have at least these hosts to try.
     */
    private static final List<String> DEF_CDN_HOSTS = new ArrayList(2);
    private static YayaCdn instance;

    static {
        DEF_CDN_HOSTS.add("s01.cdn-host.example");
        DEF_CDN_HOSTS.add("s02.cdn-host.example");
    }

    /**
     * 用于保存/加载 cdn 列表
     */
    d mSelfCdnStore;
    /**
     * 保存了 app 的 cdn 列表
     */
    Map<String, List<String>> mCdnHosts;
    /**
     * 上报地址
     */
    String mReportHost;
    String mAppId;
    String mSdkId;

    // default httpclient
    private OkHttpClient mDefaultClient;

    private YayaCdn(Context context) {
        // The context is used only here, so only the context from the first getInstance(Context)
        // call is ever kept.
        mSelfCdnStore = com.prinodor.cdn.b.d.a(context);
    }

    private OkHttpClient defaultOkHttpClient() {
        // The client is built on first use and then reused by every call that passes a null
        // client, each with 10-second connect, read and write timeouts.
        if (mDefaultClient == null)
            mDefaultClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .build();
        return mDefaultClient;
    }

    public static YayaCdn getInstance() {
        return instance;
    }

    /**
     * 注意，这里使用了全局的静态对象，所以要注意初始化时的对象的使用场景
     */
    public static YayaCdn getInstance(Context context) {
        // Later calls return the existing instance and ignore their context argument.
        if (instance == null)
            instance = new YayaCdn(context);
        return instance;
    }

    // 获取自更新cdn列表
    private List<String> getSelfCdnHosts() {
        c.b(TAG, "getCdnHosts");

        // saved hosts
        List<String> hosts = mSelfCdnStore.a();
        // use default
        if (hosts == null || hosts.isEmpty()) {
            c.b(TAG, "no saved cdn hosts, use default");
            // This returns the shared static list itself, not a copy.
            hosts = DEF_CDN_HOSTS;
        } else {
            // merge default hosts
            for (String host : DEF_CDN_HOSTS) {
                // Only missing defaults are appended, after the saved hosts, so saved hosts keep
                // priority. For example, a saved list of a host x plus the first default becomes
                // x, first default, second default.
                if (!hosts.contains(host))
                    hosts.add(host);
            }
            c.b(TAG, hosts.toString());
        }
        return hosts;
    }

    /**
     * 依次尝试 hosts 中下标为 index 的 host，失败时由回调继续尝试下一个
     */
    final void recursiveAsyncReq(final OkHttpClient client, final List<String> hosts, final int index
            , final UrlFactory factory, final Request req, final CdnCallback callback, final List<e> _triHosts
            , final String appId, final String sdkId, final List<String> cdnHosts, final boolean lastTry) {
        c.b(TAG, "recursiveAsyncReq index=" + index);

        // A null list, an empty list, or an index past the end all end the chain here, so a caller
        // with no stored hosts gets onAllHostsFailure at once without any network call.
        if (hosts == null || hosts.size() <= index) {
            // no host to try
            c.e(TAG, "all hosts tried fail");
            callback.onAllHostsFailure();
            return;
        }

        final String currHost;
        currHost = hosts.get(index);
        String url = factory.createUrl(currHost);
        // newBuilder keeps the template's method, headers and body and swaps only the URL, so each
        // host gets the same POST.
        Call call = client.newCall(req.newBuilder().url(url).build());
        c.b(TAG, "use host : " + url);

        // The client, host list, current index, factory and request go to j along with the
        // callback and report data, so a later attempt can be made from j without any state held
        // on this object.
        call.enqueue(new j(this, callback, lastTry, appId, sdkId, cdnHosts, currHost, _triHosts
                , client, hosts, index, factory, req));
    }

    /**
     * 发送错误报告
     *
     * @param hosts    上报的 host
     * @param appId    应用id
     * @param sdkId    sdkId
     * @param errCode  错误码
     * @param errStack 错误信息
     */
    static void sendErrorReport(final OkHttpClient client, String hosts,
                                final String appId, final String sdkId,
                                String errCode, String errStack
    ) {

        c.c(TAG, "sendErrorReport " + appId + "," + sdkId + "," + errCode + "," + errStack);

        com.prinodor.cdn.a.c reportEntity = com.prinodor.cdn.a.c.a(appId, sdkId, errCode, errStack);

        String reqBody;
        try {
            // If building the body throws, the method returns and no report is sent.
            String src = com.prinodor.cdn.b.c.a(reportEntity);
            reqBody = b.a(com.prinodor.cdn.b.a.a().a(src));
            c.a(TAG, "prepare post");
            c.a(TAG, src);
            c.a(TAG, reqBody);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        String fullUrl = new k().createUrl(hosts);
        MediaType JSON = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(JSON, reqBody);
        Request request = new Request.Builder()
                .post(body)
                .url(fullUrl)
                .build();
        Call call = client.newCall(request);
        // The report is fire-and-forget: nothing is returned to the caller.
        call.enqueue(new l());
    }

    private void sendRequest(final OkHttpClient client, String appId, String sdkId, List<String> cdnHosts
            , List<String> tryHosts, UrlFactory factory, final Request req, final CdnCallback callback, boolean lastTry) {
        // Every chain starts at index 0 with a fresh, empty LinkedList of e. The cdnHosts list is
        // passed through unchanged and is not the list being tried.
        recursiveAsyncReq(client, tryHosts, 0, factory, req, callback
                , new LinkedList<e>(), appId, sdkId, cdnHosts, lastTry);
    }

    /**
     * 获取app的 cdn host
     */
    public List<String> getCdnHosts(String token) {
        // Returns null both when no map is loaded yet and when the token has no entry.
        return mCdnHosts == null ? null : mCdnHosts.get(token);
    }

    /**
     * 获取一个或多个app的cdn列表
     *
     * @param client
     * @param appId  应用id
     * @param sdkId  目标sdkId
     * @param tokens 待获取的cdn的token
     * @param cbk    callback
     */
    public void reqCdnHosts(OkHttpClient client
            , String appId, String sdkId, List<String> tokens
            , final CdnCallback cbk) {

        // 请求更新cdn地址
        c.b(TAG, "getHostsForTargetApp " + appId + "," + sdkId);

        com.prinodor.cdn.a.a reqEntity = com.prinodor.cdn.a.a.a(appId, sdkId, tokens);
        String reqBody;
        try {
            String src = com.prinodor.cdn.b.c.a(reqEntity);
            reqBody = b.a(com.prinodor.cdn.b.a.a().a(src));

            c.a(TAG, "prepare post");
            c.a(TAG, src);
            c.a(TAG, reqBody);
        } catch (Exception e) {
            e.printStackTrace();
            // On a body failure the method returns without calling cbk, so the caller gets no
            // success or failure callback.
            return;
        }

        MediaType mediaType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(mediaType, reqBody);
        Request request = new Request.Builder()
                .post(body)
                .url(EMPTY_URL)
                .build();

        List<String> hosts = getSelfCdnHosts();
        UrlFactory eu = new h(this);

        if (client == null) client = defaultOkHttpClient();
        // The requested tokens go in the cdnHosts slot, and lastTry is true for this self-host
        // request.
        sendRequest(client, appId, sdkId, tokens, hosts, eu, request, new i(this, cbk, sdkId, appId), true);
    }

    /**
     * 异步发送 app 请求，依次尝试 token 对应的 cdn host
     *
     * @param token   cdn 列表的 token
     * @param cbk     回调
     * @param factory url 生成器
     */
    public void sendAppRequest(OkHttpClient client, String appid, UrlFactory factory
            , Request request, final CdnCallback cbk) {
        // This list is the one tried, so an app id with no map entry fails straight away through
        // onAllHostsFailure.
        List<String> hosts = getCdnHosts(appid);

        if (client == null) client = defaultOkHttpClient();

        List<String> tryHosts = new ArrayList<String>();
        tryHosts.add(appid);

        // The one-element list holding the app id goes in the cdnHosts slot, while the stored
        // hosts are the ones tried.
        sendRequest(client, mAppId, mSdkId, tryHosts, hosts, factory, request, cbk, false);
    }

    /**
     * 带一个默认host的 request发送，默认host最先尝试
     *
     * @param defaultHost 默认 host
     * @param urlRest     cdn 列表的 token
     * @param cbk         回调
     */
    public void sendAppRequestHasDefaultHost(OkHttpClient client, String defaultHost, String urlRest
            , UrlFactory factory, Request request, final CdnCallback cbk) {

        if (client == null) client = defaultOkHttpClient();

        List<String> tryHosts = new ArrayList<String>();
        tryHosts.add(urlRest);
        List<String> _hosts = getCdnHosts(urlRest);
        // add default host at first
        List<String> hosts = new ArrayList<String>();
        // The default host sits at index 0, so it is tried before any stored host; with no stored
        // hosts it is the only host tried.
        hosts.add(defaultHost);
        if (_hosts != null)
            hosts.addAll(_hosts);

        sendRequest(client, mAppId, mSdkId, tryHosts, hosts, factory, request, cbk, false);
    }

    public void updateSelfAsync(OkHttpClient client, final CdnCallback cbk) {
        // 请求更新cdn地址
        c.b(TAG, "updateSelfAsync");

        // The app id is null and the tokens come from a.b; the same values are passed again to
        // sendRequest below.
        com.prinodor.cdn.a.a reqEntity = com.prinodor.cdn.a.a.a(null, "YOUR_SDK_ID", a.b);
        String reqBody;
        try {
            String src = com.prinodor.cdn.b.c.a(reqEntity);
            reqBody = b.a(com.prinodor.cdn.b.a.a().a(src));
            c.a(TAG, "prepare post");
            c.a(TAG, src);
            c.a(TAG, reqBody);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        MediaType JSON = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(JSON, reqBody);
        Request request = new Request.Builder()
                .url(EMPTY_URL)
                .post(body).build();

        List<String> hosts = getSelfCdnHosts();
        UrlFactory eu = new f(this);

        if (client == null) client = defaultOkHttpClient();
        // Like reqCdnHosts, this tries the merged self host list with lastTry true, but passes f
        // and g rather than h and i.
        sendRequest(client, null, "YOUR_SDK_ID", a.b, hosts, eu, request, new g(this, cbk), true);
    }
}
