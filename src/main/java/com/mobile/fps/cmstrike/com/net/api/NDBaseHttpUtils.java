/*
 * Provides the shared request transport used by the API classes. isHttps opens a connection, and
 * for https it pins the connection to one CA certificate read from the app assets. get and post
 * run with or without timeouts depending on the DNS flag from CmswatConfig. When that flag is on,
 * a response that does not parse as a JSON object counts as a failure, and the request is retried
 * once with the host swapped for an IP taken from resources. The public get, post and postJson
 * swallow exceptions and return null on failure.
 */
package com.mobile.fps.cmstrike.com.net.api;

import android.content.Context;

import com.mobile.fps.cmstrike.com.BaseAPP;
import com.mobile.fps.cmstrike.com.net.CmswatApi;
import com.mobile.fps.cmstrike.com.utils.CmswatConfig;
import com.mobile.fps.cmstrike.com.utils.ResUtil;
import com.quaveren.cmswat.baseapi.utils.L;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

public class NDBaseHttpUtils implements NDHttpConfig {
    public static class Http {


        /**
         * The choice of IP follows the country type. For "EN" or "IR", a host starting with "api"
         * maps to IP_API and any other host maps to IP_ACCOUNT. Every other country type always
         * maps to IP_API. For example, "EN" with host "account.x" picks IP_ACCOUNT.
         */
        public static String getIpByCountry(Context act,String host){
            String appCountryType = ResUtil.getString(act, CmswatApi.APP_COUNTRY_TYPE);
            switch (appCountryType){
                case "EN":
                case "IR":{
                    return host.startsWith("api") ?
                            ResUtil.getString(act,"IP_API"):
                            ResUtil.getString(act,"IP_ACCOUNT");
                }


                default:
                return ResUtil.getString(act,"IP_API");
            }

        }

        public static String getIp(Context act,String url) throws Exception {
            URL httpServiceUrl = new URL(url);
            String host = httpServiceUrl.getHost();
            String ip = getIpByCountry(act,host);
            String ipurl = url.replaceFirst(host,ip);
            L.d(" url="+url+"---ipurl="+ipurl);
            return ipurl;
        }



        public static String get(Context act,String url){

                //超时为0时使用系统默认超时；开启dns时失败后改用IP重试
                String result = null;
                // The DNS flag decides both the timeout and whether a failed request is retried by
                // IP.
                boolean retry = CmswatConfig.dns(act);
                try {
                    // A timeout of 0 leaves the system default timeouts in place and also turns
                    // off the JSON check.
                    result = get(act,url,retry?HTTP_TIME_OUT:0);
                } catch (Exception e) {
                    if (retry){
                        try {
                            L.d("http_get-retry_"+e.getMessage());
                            // The retry uses the IP-based URL with the longer 15000 ms timeout; if
                            // it fails too, the result stays null.
                            result = get(act,getIp(act,url),HTTP_TIME_OUT2);
                        } catch (Exception e1) {
                        }
                    } else {
                        e.printStackTrace();
                    }
                }
                return result;

        }
        /**
         * With timeout > 0, any non-200 status gives "", which fails the JSON check below, so the
         * call throws instead of returning it.
         */
        public static String get(Context act,String url,int timeout) throws Exception {
                // isHttps returns null if the connection cannot be opened, so the next call
                // throws; get(act,url) catches that.
                HttpURLConnection con = isHttps(url);
                if(timeout>0) {
                    con.setConnectTimeout(timeout);
                    con.setReadTimeout(timeout);
                }
                String resultString = "";
                int respCode = con.getResponseCode();
                if (HttpsURLConnection.HTTP_OK == respCode) {
                    // 获取返回的数据
                    InputStream in = con.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len = -1;
                    while (-1 != (len = in.read(buffer))) {
                        out.write(buffer, 0, len);
                        out.flush();
                    }
                    // The body is decoded once after all chunks are read, so multi-byte characters
                    // split across reads stay intact.
                    resultString = out.toString("utf-8");
                    in.close();
                }
                con.disconnect();
                L.d("ur=>"+url+"/result=>"+resultString);

                // The body is parsed only to check it. With timeout > 0, a body that is not a JSON
                // object throws, and the caller takes that as a failed request and retries by IP.
                // With timeout 0, the body is returned as is.
                try {
                    new JSONObject(resultString);
                }catch (Exception e){
                    if (timeout > 0)//只判断HTTP_DNS请求
                        throw new Exception(" 返回的数据并非json，判断为请求失败");
                }
                return resultString;

        }




        /**
         * Works like the top-level post, but opens the connection through isHttps and adds the
         * optional timeout and the JSON check.
         */
        private static String post(Context act,String url, String param,int timeout) throws Exception {
                HttpURLConnection con = isHttps(url);
                con.setDoOutput(true);
                con.setDoInput(true);
                con.setUseCaches(false);
                con.setRequestMethod("POST");
                if(timeout>0){
                    con.setConnectTimeout(timeout);
                    con.setReadTimeout(timeout);
                }

                //转换为字节数组
                byte[] data = param.getBytes();
                //设置文件长度
                con.setRequestProperty("Content-length", "" + (data.length));
                con.setRequestProperty("Content-Type", "application/octet-stream");
                con.setRequestProperty("Connection", "Keep-Alive");
                con.setRequestProperty("Charset", "UTF-8");

                //得到输出流
                OutputStream outputStream = con.getOutputStream();

                //字符串转化字节数组写入
                outputStream.write(data);

                outputStream.close();

                // Null stays for any non-200 status, and a null body does not parse as JSON, so
                // under a timeout this also throws.
                String resultString = null;
                int respCode = con.getResponseCode();
                if (HttpsURLConnection.HTTP_OK == respCode) {
                    // 获取返回的数据 ，获取0k（200）才获取数据，不然返回的是错误流数据
                    StringBuffer sbf = new StringBuffer();
                    BufferedReader bfReader = new BufferedReader(new InputStreamReader(
                            con.getInputStream(), "UTF-8"));
                    String temp = null;
                    // Line endings are normalized to "\n", so "a\r\nb" becomes "a\nb\n".
                    while ((temp = bfReader.readLine()) != null) {
                        sbf.append(temp).append("\n");
                    }
                    bfReader.close();
                    resultString = sbf.toString();
                }

                // 请求参数可能含密码，不写入日志
                L.d("url=>"+url+"/result=>"+resultString);
                try {
                    new JSONObject(resultString);
                }catch (Exception e){
                    if (timeout > 0)//只判断HTTP_DNS请求
                        throw new Exception(" 返回的数据并非json，判断为请求失败");
                }

                return resultString;

        }


        public static String post(Context act,String url, String param) {
            String resultString = null;
                if (CmswatConfig.dns(act)){
                    try {
                        resultString = post(act,url,param,HTTP_TIME_OUT);
                    } catch ( Exception e) {
                        e.printStackTrace();
                        try {
                            L.d("http_post-retry_"+e.getMessage());
                            if (url.startsWith(HTTP)) {
                                resultString = post(act, getIp(act, url), param, HTTP_TIME_OUT);
                            }
                        } catch (Exception e1) {
                        }
                    }
                }else {
                    try {
                        // Without the DNS flag there are no timeouts, no JSON check and no retry,
                        // and any exception leaves null.
                        resultString = post(act,url,param,0);
                    }  catch ( Exception e) {
                    }
                }
            return resultString;
        }





        /**
         * Despite the name, this returns an opened connection. A URL starting with "https" in any
         * case gets an SSL socket factory built from the bundled certificate. Any exception is
         * logged and the method returns null.
         */
        public static HttpURLConnection isHttps(String url) {
            try {
                URL httpServiceUrl = new URL(url);
                if (url.toLowerCase().startsWith(HTTPS)) {
                    HttpsURLConnection htuCon = (HttpsURLConnection) httpServiceUrl.openConnection();
                    TrustManager[] tm  = createTrustManager();
                    // If createTrustManager returned null, SSLContext.init falls back to the
                    // installed default trust managers.
                    SSLContext sslContext = SSLContext.getInstance("SSL");
                    sslContext.init(null, tm, null);
                    htuCon.setSSLSocketFactory(sslContext.getSocketFactory());
                    return htuCon;
                }
                return (HttpURLConnection) httpServiceUrl.openConnection();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Builds trust managers whose only anchor is the one CA certificate in the app's assets.
         * It returns null after logging if the asset or the keystore setup fails.
         */
        private static TrustManager[] createTrustManager() {
            BufferedInputStream is = null;
            try {

                // 以X.509 certificate type获取一个证书的实例
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                // 创建一个输入流，其中放置了CA证书
                is = new BufferedInputStream(BaseAPP.application.getAssets().open("xxx.cer"));

                // 初始化证书
                Certificate ca = cf.generateCertificate(is);
                // 创建一个秘钥存储库，并且把证书添加好
                KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null, null) creates an empty keystore; without it, setCertificateEntry
                // throws KeyStoreException.
                keystore.load(null, null);
                keystore.setCertificateEntry("ca", ca);
                // 默认的算法创建TrustManager
                TrustManagerFactory tmf = TrustManagerFactory
                        .getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(keystore);
                return  tmf.getTrustManagers();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } finally {
                // The asset stream is closed in finally whether or not the certificate loaded.
                try {
                    if (is != null) {
                        is.close();
                    }

                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return null;
        }


        /**
         * Sends a JSON POST that always uses 12000 ms timeouts and has no DNS retry or JSON check.
         * Any exception, including a null connection from isHttps, results in null.
         */
        public static String postJson(Context act,String url, String param){
                String resultString = null;
                try {
                    HttpURLConnection con = isHttps(url);
                    con.setDoOutput(true);
                    con.setDoInput(true);
                    con.setUseCaches(false);
                    con.setRequestMethod("POST");
                    con.setConnectTimeout(HTTP_TIME_OUT);
                    con.setReadTimeout(HTTP_TIME_OUT);
                    // Redirects are not followed, so a 3xx status is not 200 and the method
                    // returns null.
                    con.setInstanceFollowRedirects(false);

                    //转换为字节数组
                    byte[] data = param.getBytes();
                    //设置文件长度
                    con.setRequestProperty("Content-length", "" + (data.length));
                    con.setRequestProperty("accept", "application/json");
                    con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    con.setRequestProperty("Connection", "Keep-Alive");
                    con.setRequestProperty("Charset", "UTF-8");

                    //得到输出流
                    OutputStream out = con.getOutputStream();


                    //字符串转化字节数组写入
                    out.write(data);
                    out.close();

                    int respCode = con.getResponseCode();
                    if (HttpsURLConnection.HTTP_OK == respCode) {
                        // 获取返回的数据 ，获取0k（200）才获取数据，不然返回的是错误流数据
                        StringBuffer sbf = new StringBuffer();
                        BufferedReader bfReader = new BufferedReader(new InputStreamReader(
                                con.getInputStream(), "UTF-8"));
                        String temp = null;
                        while ((temp = bfReader.readLine()) != null) {
                            sbf.append(temp).append("\n");
                        }
                        bfReader.close();
                        resultString = sbf.toString();
                    }

                    L.d("url=>" + url + "/result=>" + resultString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return resultString;
        }


    }

}
