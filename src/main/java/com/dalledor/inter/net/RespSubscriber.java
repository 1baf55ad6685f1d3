/*
 * Turns a raw ResponseBody into a Resp<T>, where T is read from the concrete subclass's generic
 * superclass, then routes it by its code: 0 goes to onSuccess, 3004 logs out, and any other code
 * reaches onError(int, String). Gson, stream and network exceptions are mapped in
 * onError(Throwable) to a code and a message, and both paths end in an error toast unless
 * showToast returns false. Subclasses must declare a concrete type argument, usually as anonymous
 * classes, or construction throws.
 */
package com.dalledor.inter.net;

import cn.kt.baselib.net.RequestHelper;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.reflect.TypeToken;
import com.dalledor.inter.application.MApplicationAssistKt;
import com.dalledor.inter.application.MyApplication;
import com.dalledor.inter.models.Resp;
import com.dalledor.wl.net.HttpException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.ResponseBody;

/**
 * 基础响应订阅
 * @param <T> the type parameter
 */
public abstract class RespSubscriber<T> extends HttpSubscriber<ResponseBody> {


    private Gson mGson = new Gson();
    /**
     * Captured once in the constructor and reused for every parse.
     */
    private Type mType;




    /**
     * Instantiates a new response subscriber.
     *

     * @param helper the helper
     */
    public RespSubscriber(RequestHelper helper, Boolean isShowDiaLog) {
        super(helper,isShowDiaLog);
        // For example, new RespSubscriber<User>(h, true){...} stores User here.
        mType = getSuperclassTypeParameter(getClass());
    }

    @Override
    public void onError(Throwable t) {
        // The base handler prints the trace and signals finish before the error is classified.
        super.onError(t);
        t.printStackTrace();
        String msg = "请求出错！";
        int code = -1;
        // Unmatched throwables keep code -1 and the generic message. Only the two HttpException
        // kinds supply a real code.
        if (t instanceof JsonSyntaxException) {
            msg = "数据解析出错！";
        } else if (t instanceof JsonIOException) {
            msg = "数据解析出错！";
        } else if (t instanceof  ConnectException) {
            msg = "网络异常，请检查您的网络状态！";
        } else if (t instanceof  UnknownHostException) {
            msg = "网络异常，请检查您的网络状态！";
        }  else if (t instanceof  SocketTimeoutException) {
            msg = "网络异常，请检查您的网络状态！";
        } else if (t instanceof  IOException) {
            msg = "网络异常，请检查您的网络状态！";
        } else if (t instanceof HttpException) {
            code = ((HttpException)t).getCode();
            msg = "服务器异常，请稍后重试！";
        } else if (t instanceof retrofit2.adapter.rxjava2.HttpException) {
            code = ((retrofit2.adapter.rxjava2.HttpException)t).code();
            msg = "服务器异常，请稍后重试！";
        }
        // The shown text is prefixed with the code, for example "500: " plus the server message
        // for a retrofit 500, or "-1: " plus the network message for a timeout.
        onError(code,code+": "+msg);
    }

    @Override
    public void onNext(ResponseBody response) {
        super.onNext(response);
        if (response == null) {
            // A null body becomes code -1 through the HttpException branch of onError.
            onError(new HttpException(-1,"请求出错！"));
        } else {
            try {
                TypeToken<Resp> responseToken = new TypeToken<Resp>() {};
                // Builds Resp<mType>, for example Resp<List<Order>>, so Gson fills the payload
                // with that type.
                TypeToken<?> tt = TypeToken.getParameterized(responseToken.getType(), mType);
                InputStream inputStream = response.byteStream();
                String s = readStreamToString(inputStream);
                Type type = tt.getType();
                // An empty body makes fromJson return null. The getCode call then throws, and the
                // final catch reports it as code -1.
                Resp<T> t = mGson.fromJson(s, type);
                if (t.getCode() == 0) {
                    onSuccess(t, t.getMsg());
                } else if (t.getCode() == 3004) {
                    MApplicationAssistKt.logout(MyApplication.getInstance(),t.getMsg());
                }else {
                    // A missing or empty server message is replaced by a fixed fallback text.
                    if (t.getMsg()==null || t.getMsg().isEmpty()){
                        onError(t.getCode(),"上传失败");
                    } else {
                        onError(t.getCode(), t.getMsg());
                    }
                }
            } catch (final JsonSyntaxException e) {
                onError(e);
                e.printStackTrace();
            } catch (final JsonIOException e) {
                onError(e);
                e.printStackTrace();
            } catch (final ConnectException e){
                onError(e);
                e.printStackTrace();
            } catch (final SocketTimeoutException e) {
                onError(e);
                e.printStackTrace();
            }catch (final IOException e) {
                onError(e);
                e.printStackTrace();
            } catch (final Exception e) {
                onError(e);
                e.printStackTrace();
            }
        }
    }

    public abstract void onSuccess(Resp<T> t, String msg);

    /**
     * The default only toasts errMsg if the helper is still reachable. Subclasses can override it
     * to react to specific codes.
     */
    public void onError(int errCode, String errMsg){
        if (showToast()){
            if (reference!=null && reference.get()!=null) {
                reference.get().errorToast(errMsg);
            }
        }
    }

    /**
     * Override this to return false to suppress the toast in onError(int, String).
     */
    protected boolean showToast() {
        return true;
    }


    /**
     * Only the direct superclass is inspected. A subclass that declares no type argument itself,
     * such as one extending a named RespSubscriber<User> subclass, has a plain Class as its
     * superclass and is rejected.
     */
    private static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    /**
     * Reads the whole body into memory and closes the input in finally, even if reading fails.
     */
    public static  String readStreamToString(InputStream inputStream) throws IOException {
        // 将InputStream转换为String
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
        } finally {
            // 关闭流
            inputStream.close();
        }
        // Decodes the bytes with the platform default charset.
        String result = byteArrayOutputStream.toString();

        byteArrayOutputStream.close();

        return result;
    }
}
