/*
 * Blocking HTTP helpers. getURLimage downloads a URL through HttpURLConnection and decodes it into
 * a Bitmap. post sends a form with a tvcode, a fixed require value and an access token, using a
 * fresh OkHttpClient, and returns the reply body. Both block the calling thread, catch every
 * exception and return null instead.
 */
package com.galtevel.playersuc.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class getAgentInfo {
    /**
     * 推送接口请求参数:
     *
     *          require string 请求类型标识(默认seller_ad)
     *
     *          access_token string(128) 活动标识码
     *
     *          tvcode string(15) stb唯一标识码
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * On Android's main thread the connection throws NetworkOnMainThreadException, which the catch
     * turns into a null result, so call this from a background thread.
     */
    public static Bitmap getURLimage(String url) {
        Bitmap bmp = null;
        try {
            URL myurl = new URL(url);
            // 获得连接
            HttpURLConnection conn = (HttpURLConnection) myurl.openConnection();
            conn.setConnectTimeout(6000);//设置超时时间为6秒
            // The read timeout also caps each wait for data at 6 seconds, so a stalled download
            // falls into the catch and returns null.
            conn.setReadTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);//不缓存
            conn.connect();
            InputStream is = conn.getInputStream();//获得图片的数据流
            // decodeStream returns null when the bytes are not a decodable image, so a null result
            // can mean either a failed download or bad data.
            bmp = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * Blocks on a synchronous call. Returns null on any exception or an error reply.
     */
    public static String post(String url,String tvcode) {
        try {
            // A new client per call means no connection pool or cache is shared between calls.
            OkHttpClient mOkHttpClient = new OkHttpClient();

            RequestBody multipartBodyBuilder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("tvcode", "TV_CODE_PLACEHOLDER")
                    .addFormDataPart("require","seller_ad")
                    .addFormDataPart("access_token","ACCESS_TOKEN_PLACEHOLDER")
                    .build();

            // The request is built from this URL-encoded form body, which carries the caller's
            // tvcode along with the fixed require and access_token values.
            RequestBody formBody = new FormBody.Builder()
                    .add("tvcode", tvcode)
                    .add("require","seller_ad")
                    .add("access_token","ACCESS_TOKEN_PLACEHOLDER")
                    .build();

            // The later post() call replaces the empty body set by method(), so the request goes
            // out as a POST carrying formBody.
            Request request = new Request.Builder()
                    .url(url)
                    .method("POST", RequestBody.create(null, new byte[0]))
                    .post(formBody)
                    .build();

            Response response = mOkHttpClient.newCall(request).execute();
            // string() reads the whole body and closes it. A null body throws here and comes back
            // as null.
            String body = response.body().string();
            // isSuccessful accepts only codes 200 to 299, so a 404 or 500 reply yields null even
            // though its body was read.
            return response.isSuccessful() ? body : null;
        }catch (Exception e){
            return null;
        }
    }

}
