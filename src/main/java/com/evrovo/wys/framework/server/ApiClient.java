/*
 * Builds one shared OkHttp client and Retrofit service. Its interceptor first points each request
 * at the wys.server override, if one is set. It then answers a GET from a file cache while a
 * per-URL expiry stored in SQLite is still in the future. setCacheSeconds writes those expiries
 * and ResponseCache holds the bodies; this class only reads bodies, and put is reached through
 * getCache(). getInstance() creates the client lazily and init() replaces it.
 */
package com.evrovo.wys.framework.server;

import com.evrovo.wys.App;
import com.evrovo.wys.framework.db.SQLDataCacheInfo;
import com.evrovo.wys.framework.db.entity.DataCacheInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.Retrofit;

/**
 * 网络请求客户端：一个 Retrofit/OkHttp 客户端提供 {@link WysApiService}，并缓存 GET 请求的返回。
 * 设置了系统属性 wys.server（如 http://127.0.0.1:8765/）时，所有请求（包括完整地址的请求）都发往该服务器。
 */
public class ApiClient {
    private static final String BASE_URL = "http://api.example/";
    private static ApiClient instance;

    private final WysApiService apiService;
    private final OkHttpClient client;
    private final ResponseCache cache;
    /**
     * Expiry rows are keyed by full URL, and the date column holds an absolute time in
     * milliseconds.
     */
    private final SQLDataCacheInfo cacheInfo;

    private ApiClient() {
        cache = new ResponseCache(new File(App.getContext().getCacheDir(), "http"));
        cacheInfo = new SQLDataCacheInfo(App.getContext());
        client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // The override is applied before the cache lookup, so the cache is keyed
                        // by the URL actually requested.
                        Request request = serverRequest(chain.request());
                        Response cached = cachedResponse(request);
                        // A cached response skips the network entirely.
                        return cached != null ? cached : chain.proceed(request);
                    }
                })
                .build();
        // Retrofit asks the converter factories in order. JsonConverterFactory only claims
        // JSONObject, so every other type falls through to the factories after it.
        apiService = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(new JsonConverterFactory())
                // @Part 的字符串原样发送（不加引号），其余 @Part / @Body 参数用 Gson（返回仍由上面的工厂解析）
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(WysApiService.class);
    }

    /**
     * Replaces any existing instance; callers still holding the old client or service keep using
     * it.
     */
    public static synchronized void init() {
        instance = new ApiClient();
    }

    /**
     * Synchronized so two threads cannot both create an instance on first use.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            init();
        }
        return instance;
    }

    public WysApiService getApiService() {
        return apiService;
    }

    /**
     * 本客户端（外部接口如翻译也用它，以便 wys.server 同样生效）
     */
    public OkHttpClient getClient() {
        return client;
    }

    public ResponseCache getCache() {
        return cache;
    }

    /**
     * 记下服务器允许缓存的秒数（返回头 cacheSeconds），有效期内同一地址的 GET 请求直接使用缓存
     */
    public void setCacheSeconds(String url, String cacheSeconds) {
        // All earlier rows for the URL are deleted first, which keeps one expiry per URL. A
        // missing, non-numeric or zero value therefore just turns caching off.
        List<DataCacheInfo> infos = cacheInfo.find("key=?", new String[]{url});
        for (DataCacheInfo info : infos) {
            cacheInfo.delete(info.getId());
        }
        if (cacheSeconds != null && cacheSeconds.matches("\\d+") && Long.parseLong(cacheSeconds) > 0) {
            DataCacheInfo info = new DataCacheInfo();
            info.setKey(url);
            // The expiry is now plus the seconds in milliseconds: "60" at 1,000,000 ms gives
            // 1,060,000.
            info.setDate(String.valueOf(System.currentTimeMillis() + Long.parseLong(cacheSeconds) * 1000));
            cacheInfo.add(info);
        }
    }

    private Request serverRequest(Request request) {
        String server = System.getProperty("wys.server");
        if (server == null || server.isEmpty()) {
            return request;
        }
        HttpUrl target = HttpUrl.get(server);
        HttpUrl url = request.url().newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
        return request.newBuilder().url(url).build();
    }

    private Response cachedResponse(Request request) {
        if (!"GET".equals(request.method())) {
            return null;
        }
        // This matches a row from setCacheSeconds only when both use the same full URL string,
        // query included.
        String url = request.url().url().toString();
        List<DataCacheInfo> infos = cacheInfo.find("key=?", new String[]{url});
        if (infos.isEmpty()) {
            return null;
        }
        // Integer division truncates: 1,500 ms left gives 1 second, and 999 ms gives 0, which
        // counts as expired.
        long left = (Long.parseLong(infos.get(0).getDate()) - System.currentTimeMillis()) / 1000;
        String body = cache.get(url);
        // A live expiry without a body file, as after clear(), still goes to the network.
        if (left <= 0 || body == null) {
            return null;
        }
        // The built 200 response carries the remaining seconds in the cacheSeconds header.
        return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .header("cacheSeconds", String.valueOf(left))
                .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
    }

    /**
     * 把返回解析为 org.json.JSONObject
     */
    private static class JsonConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Returning null hands the type to the next factory.
            if (type != JSONObject.class) {
                return null;
            }
            return new Converter<ResponseBody, JSONObject>() {
                @Override
                public JSONObject convert(ResponseBody body) throws IOException {
                    try {
                        return new JSONObject(body.string());
                    } catch (org.json.JSONException e) {
                        // Wrapping the parse error in IOException lets Retrofit report it as a
                        // failed call.
                        throw new IOException(e);
                    }
                }
            };
        }
    }

    /**
     * 按请求地址保存返回内容的文件缓存
     */
    public static class ResponseCache {
        private final File dir;

        ResponseCache(File dir) {
            this.dir = dir;
        }

        private File file(String url) {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
                // BigInteger(1, digest) keeps the value positive and %032x pads leading zeros, so
                // each file name is 32 hex digits.
                return new File(dir, String.format("%032x", new BigInteger(1, digest)));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        public void put(String url, String body) throws IOException {
            // Creates the directory on first write; an existing file for the URL is overwritten.
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file(url))) {
                out.write(body.getBytes("UTF-8"));
            }
        }

        public String get(String url) {
            File file = file(url);
            if (!file.exists()) {
                return null;
            }
            try (FileInputStream in = new FileInputStream(file)) {
                // Reads the whole file; an early end or any IOException counts as a miss and
                // returns null.
                byte[] data = new byte[(int) file.length()];
                int read = 0;
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) {
                        return null;
                    }
                    read += n;
                }
                return new String(data, "UTF-8");
            } catch (IOException e) {
                return null;
            }
        }

        public void remove(String url) {
            file(url).delete();
        }

        public long getSize() {
            long size = 0;
            // Only files directly in the cache directory are counted.
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    size += file.length();
                }
            }
            return size;
        }

        /**
         * Expiry rows in SQLite are kept; lookups then find no body and go to the network.
         */
        public void clear() {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }
}
