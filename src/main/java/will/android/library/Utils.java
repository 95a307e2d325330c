/*
 * Static helpers for Android apps: network and external storage checks, reading a stream into
 * bytes or UTF-8 text, UTF-8 URL encoding, drawable and background helpers, and Java serialization
 * to and from byte arrays. The stream readers pass IOException on to the caller, while the
 * serialization pair and the network check log failures and return null or false instead of
 * throwing.
 */
package will.android.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 工具帮助类
 */
public class Utils {

    /**
     * 判断输入的字符串是否为空或Null
     *
     * @param paramString
     * @return
     */
    public static final boolean isNullOrEmpty(String paramString) {
        // Only null or zero length counts; a string of spaces such as " " is not empty.
        return (paramString == null) || (paramString.length() == 0);
    }

    /**
     * 判断是否有网络连接（包括 wifi、手机移动网络、以太网等）
     *
     * @param context
     * @return
     */
    public static final boolean isInternetAvailable(Context context) {
        // Any exception, such as a missing connectivity service, is logged through Logs.E and
        // reported as no network.
        try {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = conn.getActiveNetworkInfo();
            // No active network gives null, so both that case and a disconnected network return
            // false.
            return ((net != null) && net.isConnected());
        } catch (Exception ex) {
            Logs.E(Utils.class.getName(), ex.getMessage(), ex.getCause());
        }
        return false;
    }

    /**
     * 从InputStream里面获取byte[]
     *
     * @param inputStream
     * @return
     * @throws java.io.IOException
     */
    public static byte[] getBytesFromInputStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        byte[] readBuffer = new byte[1024];
        int readCount;
        // read returns -1 only at end of stream; for example, a 2500-byte stream may arrive as
        // 1024, 1024 and 452 bytes. The stream is not closed here.
        while ((readCount = inputStream.read(readBuffer)) > -1) {
            byteBuffer.write(readBuffer, 0, readCount);
        }
        return byteBuffer.toByteArray();
    }

    /**
     * 获取InputStream字符串（编码为UTF8）
     *
     * @param responseStream
     * @return
     * @throws java.io.IOException
     */
    public static final String getUtf8StringFromInputStream(InputStream responseStream) throws IOException {
        byte[] data = getBytesFromInputStream(responseStream);
        // The whole stream is buffered before decoding, so a large response is held both as bytes
        // and as a String.
        return new String(data, "UTF8");
    }

    /**
     * 判断外部（扩展）存储是否可读写
     *
     * @return true外部存储可读写，否则为false
     */
    public static final boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; a read-only mount or a missing card returns false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * 获取Drawable资源
     *
     * @param context
     * @param resource
     * @return
     */
    public static final Drawable getDrawable(Context context, int resource) {
        // Context.getDrawable needs API level 21 or later.
        return context.getDrawable(resource);
    }

    /**
     * 设置View背景资源
     */
    public static final void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * 返回操作系统使用的换行符
     *
     * @return
     */
    public static final String lineSeparator() {
        return System.lineSeparator();
    }

    /**
     * An url encoded object, in UTF-8 encoding.
     *
     * @param value
     * @return url encoded string, or the input value if the encoding is unsupported
     */
    public static final String urlEncoded(String value) {
        try {
            // Spaces become + and reserved characters are percent-escaped, so "a b&c" becomes
            // "a+b%26c".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("Url Encode Error", e.getMessage(), e);
        }
        // Returned unchanged only if UTF-8 is unsupported, so callers cannot tell from the result
        // whether encoding happened.
        return value;
    }

    /**
     * 将对象序列化为byte[]
     *
     * @return
     */
    public static final <T extends Serializable> byte[] Serialize(T obj) {
        // Declared outside the try so the finally block can close whichever streams were created.
        ObjectOutputStream objectOutputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        byte[] data = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(obj);
            data = byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            // A failure leaves data null, so the method returns null, for example when the object
            // graph holds a non-serializable field.
            Log.e("SerializeHelper Error", e.getMessage(), e.getCause());
        } finally {
            // Close errors are logged rather than thrown, so they never replace the result.
            try {
                if (null != objectOutputStream) {
                    objectOutputStream.close();
                }
                if (null != byteArrayOutputStream) {
                    byteArrayOutputStream.close();
                }
            } catch (Exception e) {
                Log.e("SerializeHelper Error", e.getMessage(), e.getCause());
            }
        }
        return data;
    }

    /**
     * 从byte[]反序列化成对象
     *
     * @param data
     * @return
     */
    public static final <T extends Serializable> T Deserialize(byte[] data) {
        ObjectInputStream objectInputStream = null;
        Serializable serializable = null;
        try {
            objectInputStream = new ObjectInputStream(new ByteArrayInputStream(data));
            serializable = (Serializable) objectInputStream.readObject();
        } catch (Exception e) {
            // Malformed or null input is logged and yields null.
            Log.e("Serializable Error", e.getMessage(), e.getCause());
        } finally {
            try {
                if (null != objectInputStream) {
                    objectInputStream.close();
                }
            } catch (Exception e) {
                Log.e("Serializable Error", e.getMessage(), e.getCause());
            }
        }
        // Unchecked cast: a wrong type is not caught here but fails with ClassCastException where
        // the caller assigns the result.
        return (T) serializable;
    }

}
