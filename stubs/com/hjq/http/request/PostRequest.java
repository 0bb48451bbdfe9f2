// Stand-in for EasyHttp's PostRequest: POSTs an IRequestApi's fields (plus the common params) to the configured server.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.gson.factory.GsonFactory;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyLog;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.BodyType;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class PostRequest {

    private final LifecycleOwner mLifecycle;
    private IRequestApi mApi;

    public PostRequest(LifecycleOwner lifecycle) {
        mLifecycle = lifecycle;
    }

    public PostRequest api(IRequestApi api) {
        mApi = api;
        return this;
    }

    /**
     * Sends the request on OkHttp's threads; the result goes through the handler there, then
     * onStart / onSucceed or onFail / onEnd are called on the main thread. Nothing is delivered
     * once the lifecycle is destroyed (the call is then cancelled).
     */
    @SuppressWarnings("unchecked")
    public void request(OnHttpListener<?> listener) {
        EasyConfig config = Dispatch.config();
        IRequestServer server = config.getServer();
        IRequestHandler handler = config.getHandler();
        String url = join(join(server.getHost(), server.getPath()), mApi.getApi());

        Map<String, Object> params = new LinkedHashMap<>(config.getParams());
        params.putAll(fields(mApi));
        Request.Builder builder = new Request.Builder().url(url).post(body(server.getType(), params));
        for (Map.Entry<String, String> header : config.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        EasyLog.print("POST " + url + " " + params);

        Call call = config.getClient().newCall(builder.build());
        Type type = resultType(listener);
        OnHttpListener<Object> target = (OnHttpListener<Object>) listener;
        Dispatch.onMain(() -> {
            if (!Dispatch.alive(mLifecycle)) {
                return;
            }
            target.onStart(call);
            LifecycleEventObserver observer = Dispatch.cancelOnDestroy(mLifecycle, call);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    finish(handler.requestFail(mLifecycle, mApi, e), null);
                }

                @Override
                public void onResponse(Call c, Response response) {
                    Object result;
                    try {
                        result = handler.requestSucceed(mLifecycle, mApi, response, type);
                    } catch (Exception e) {
                        response.close();
                        finish(handler.requestFail(mLifecycle, mApi, e), null);
                        return;
                    }
                    finish(null, result);
                }

                private void finish(Exception error, Object result) {
                    Dispatch.onMain(() -> {
                        mLifecycle.getLifecycle().removeObserver(observer);
                        if (!Dispatch.alive(mLifecycle)) {
                            return;
                        }
                        if (error == null) {
                            target.onSucceed(result);
                        } else {
                            target.onFail(error);
                        }
                        target.onEnd(call);
                    });
                }
            });
        });
    }

    /** Joins two URL parts with exactly one slash between them. */
    private static String join(String left, String right) {
        if (left == null || left.isEmpty()) {
            return right == null ? "" : right;
        }
        if (right == null || right.isEmpty()) {
            return left;
        }
        boolean leftSlash = left.endsWith("/");
        boolean rightSlash = right.startsWith("/");
        if (leftSlash && rightSlash) {
            return left + right.substring(1);
        }
        return leftSlash || rightSlash ? left + right : left + "/" + right;
    }

    /** The api's non-static, non-null fields by their written names, walking up the class hierarchy. */
    private static Map<String, Object> fields(IRequestApi api) {
        // Every non-static, non-null field becomes a parameter under its declared name, unlike
        // EasyHttp, which leaves out fields marked @HttpIgnore, sends @HttpRename fields under the
        // given name and sends @HttpHeader fields as headers.
        Map<String, Object> out = new LinkedHashMap<>();
        for (Class<?> c = api.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || out.containsKey(field.getName())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(api);
                    if (value != null) {
                        out.put(field.getName(), value);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return out;
    }

    private static RequestBody body(BodyType type, Map<String, Object> params) {
        boolean multipart = false;
        for (Object value : params.values()) {
            multipart |= value instanceof File
                    || value instanceof List && !((List<?>) value).isEmpty() && ((List<?>) value).get(0) instanceof File;
        }
        if (multipart) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof File) {
                    addFile(builder, entry.getKey(), (File) value);
                } else if (value instanceof List && !((List<?>) value).isEmpty() && ((List<?>) value).get(0) instanceof File) {
                    for (Object file : (List<?>) value) {
                        addFile(builder, entry.getKey(), (File) file);
                    }
                } else {
                    builder.addFormDataPart(entry.getKey(), text(value));
                }
            }
            return builder.build();
        }
        if (type == BodyType.JSON) {
            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    GsonFactory.getSingletonGson().toJson(params));
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            builder.add(entry.getKey(), text(entry.getValue()));
        }
        return builder.build();
    }

    private static void addFile(MultipartBody.Builder builder, String name, File file) {
        String mime = URLConnection.guessContentTypeFromName(file.getName());
        builder.addFormDataPart(name, file.getName(),
                RequestBody.create(MediaType.parse(mime != null ? mime : "application/octet-stream"), file));
    }

    /** Strings, numbers, booleans and chars as written; anything else as JSON. */
    private static String text(Object value) {
        if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean || value instanceof Character) {
            return String.valueOf(value);
        }
        return GsonFactory.getSingletonGson().toJson(value);
    }

    /** The T of the listener's OnHttpListener<T> or HttpCallback<T> (Object when not given). */
    private static Type resultType(Object listener) {
        for (Class<?> c = listener.getClass(); c != null; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                Type arg = argument(t, OnHttpListener.class);
                if (arg != null) {
                    return arg;
                }
            }
            Type arg = argument(c.getGenericSuperclass(), HttpCallback.class);
            if (arg != null) {
                return arg;
            }
        }
        return Object.class;
    }

    private static Type argument(Type type, Class<?> raw) {
        if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == raw) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            return arg instanceof Class || arg instanceof ParameterizedType ? arg : Object.class;
        }
        return null;
    }
}
