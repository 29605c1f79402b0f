/*
 * Wraps OkHttp for JSON posts, plain GETs, raw file posts and multipart image uploads, building a
 * new OkHttpClient for every request. The asynchronous methods enqueue the call and leave the
 * response to the caller's Callback, which OkHttp runs on its own thread, while
 * postWithCookieBySysnc executes in the calling thread and returns the body. The cookie variants
 * send Config.cookie, not Http's stored cookie, as the Cookie header. For uploads,
 * readPictureDegree, rotaingImageView and saveBitmap turn each EXIF-rotated image upright and save
 * it to a new file that is sent in place of the original.
 */
package com.DD.dongapp.Tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class OkHttpUtils {

    private static String TAG = "OkHttpUtils";

    /**
     * Sent as the content type of every JSON post, so the JSON string is encoded as UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final MediaType Pic = MediaType.parse("jpeg");

    /**
     * Content type of each uploaded image part.
     */
    private static final MediaType FILE_TPYE = MediaType.parse("application/octet-stream");

    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    private static StringBuffer buffer ;



    /**
     * A new client with OkHttp's default timeouts; the request carries no body and the callback
     * runs on an OkHttp thread.
     */
    public static void get(String url,  String jsonObject, Callback callback) {
        OkHttpClient nOkHttpClient = new OkHttpClient();
        Request.Builder builder = new Request.Builder().url(url);
        // OkHttp requires a null body for GET and throws if given one.
        builder.method("GET",null);
        Request request =  builder.build();
        Call mCall = nOkHttpClient.newCall(request);
        mCall.enqueue(callback);
    }



    /**
     * Logs url and json, then posts json with an 8 s connect and 30 s write timeout; the read
     * timeout stays at OkHttp's default.
     */
    public static void post(String url, String json, Callback callback) {
        Log.e(TAG, "" + url);
        Log.e(TAG, "" + json);
        OkHttpClient.Builder builder=new OkHttpClient.Builder();
        OkHttpClient nOkHttpClient=builder.connectTimeout(8, TimeUnit.SECONDS)
                .writeTimeout(30,TimeUnit.SECONDS)
                .build();
        LogUtils.e(json);
        RequestBody requestBody = RequestBody.create(JSON, json);
        Request request = new Request.Builder().url(url).post(requestBody).build();
        Call call = nOkHttpClient.newCall(request);
        call.enqueue(callback);
    }





    /**
     * Config.cookie must be set first, since OkHttp's header() throws on a null value.
     */
    public static void postWithCookie(String url, String json, Callback callback) {
        OkHttpClient.Builder builder=new OkHttpClient.Builder();
        OkHttpClient nOkHttpClient=builder.connectTimeout(8, TimeUnit.SECONDS)
                .writeTimeout(30,TimeUnit.SECONDS)
                .build();
        LogUtils.e(json);
        RequestBody requestBody = RequestBody.create(JSON, json);
        Request request = new Request .Builder().header("Cookie",Config.cookie).url(url).post(requestBody).build();
        Call call = nOkHttpClient.newCall(request);
        call.enqueue(callback);
    }



    /**
     * Same request as postWithCookie, but executed on the calling thread, which blocks until the
     * whole reply is read.
     */
    public static String postWithCookieBySysnc(String url, String json) {
        OkHttpClient.Builder builder=new OkHttpClient.Builder();
        OkHttpClient nOkHttpClient=builder.connectTimeout(8, TimeUnit.SECONDS)
                .writeTimeout(30,TimeUnit.SECONDS)
                .build();
        LogUtils.e(json);
        RequestBody requestBody = RequestBody.create(JSON, json);
        Request request = new Request .Builder().
                header("Cookie",Config.cookie).
                url(url).post(requestBody).build();
        Call call = nOkHttpClient.newCall(request);
        String body = null;
        try {
            Response response = call.execute();
            // string() reads the whole body and closes it; error statuses still return their body,
            // and only an IOException leaves null.
            body = response.body().string();
            LogUtils.e(body);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body;

    }


    /**
     * Paths containing "http:" are skipped as already-remote images. Rotated images are re-encoded
     * as JPEG into a new file that keeps a .PNG name. If every path is skipped, nothing is sent and
     * the callback's onFailure gets an IOException, with no call.
     */
    public static void upLoadPic(final String url, final List<String> path, final Callback callback) {
        // Decoding and rotating run on this new thread; it then only enqueues the call, so the
        // callback runs on an OkHttp thread.
        new Thread(new Runnable()
        {
            @Override
            public void run() {
                OkHttpClient.Builder builder=new OkHttpClient.Builder();
                OkHttpClient okHttpClient=builder.connectTimeout(8, TimeUnit.SECONDS)
                        .writeTimeout(15,TimeUnit.SECONDS)
                        .build();
                MultipartBody.Builder multipartBody=new MultipartBody.Builder();
                int parts = 0;
                for (int i = 0; i < path.size(); i++) {
                    // Only the literal "http:" is matched, so an "https:" path is handled as a
                    // local file.
                    if(path.get(i).contains("http:")){
                        continue;
                    }
                    int degree = readPictureDegree(path.get(i));
                    FileInputStream fis = null;

                    try {
                        fis=new FileInputStream(path.get(i));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    Bitmap bitmap=BitmapFactory.decodeStream(fis);
                    try {
                        if (fis != null) fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    String localPath;

                    // A rotated image gets a fresh file under DongApp/wall on external storage,
                    // named from System.currentTimeMillis() plus ".PNG".
                    if(degree!=0)
                    {
                        bitmap=rotaingImageView(degree,bitmap);
                        localPath=Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                                + "DongApp" + File.separator + "wall"+ File.separator;
                                File file=new File(localPath);
                        // mkdirs also creates any missing parent folders.
                        if(!file.exists())
                                file.mkdirs();
                        localPath=localPath+System.currentTimeMillis()+".PNG";
                        saveBitmap(bitmap,localPath);
                    }else {
                        // An upright image is sent from its original file, bytes unchanged.
                        localPath=path.get(i);
                    }

                    File file = new File(localPath);
                    // Every part uses the field name "image", so several images arrive as repeated
                    // fields of one name, each with its file's last path segment as file name.
                    multipartBody.addFormDataPart("image", file.getName(),
                            RequestBody.create(FILE_TPYE, file));
                    parts++;
                }
                if (parts == 0) {
                    callback.onFailure(null, new IOException("no local image to upload"));
                    return;
                }
                // FORM sets the content type to multipart/form-data.
                RequestBody body = multipartBody.setType(MultipartBody.FORM).build();
                Request request = new Request.Builder().url(url).post(body).build();
                Call call= okHttpClient.newCall(request);
                call.enqueue(callback);
            }
        }).start();

    }



    /**
     * When OkHttp writes the body, the file at path is read whole into memory and sent followed by
     * CRLF; a missing file makes writeTo throw, which fails the call.
     */
    public static void postStream(String url, final String path, final Callback callback) {
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = new RequestBody() {
            @Override
            public MediaType contentType()
            {
                return Pic;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
              File file = new File(path);
              BufferedSource source = Okio.buffer(Okio.source(file));
              byte [] s = source.readByteArray();
              sink.write(s);
              sink.write("\r\n".getBytes());
              sink.close();
              source.close();
            }
        };
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Content","jpg")
                .post(requestBody)
                .build();
        Call call = client.newCall(request);
        call.enqueue(callback);
    }



    /**
     * Maps the EXIF orientation to a clockwise angle: ROTATE_90 gives 90, ROTATE_180 gives 180 and
     * ROTATE_270 gives 270; normal, mirrored and transposed orientations, a missing tag or an
     * unreadable file give 0.
     */
    public static int readPictureDegree(String path)
    {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
            switch (orientation){
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Returns a new bitmap rotated by angle degrees with filtering; for 90 or 270 the sides swap,
     * so 4000x3000 becomes 3000x4000. The input bitmap is left as it is.
     */
    public static Bitmap rotaingImageView(int angle,Bitmap bitmap)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        LogUtils.e("angle2="+angle);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        LogUtils.e("--------------"+resizedBitmap.getByteCount());
        return resizedBitmap;
    }


    /**
     * name is the full output path.
     */
    public static void saveBitmap(Bitmap videoBitmap, String name) {
        File mBm = new File(name);
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(mBm);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // Always writes JPEG at quality 50, whatever the file extension. A file that can't be
        // created is left unwritten.
        try {
            videoBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // fOut is not null here, since a failed open returned early.
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
