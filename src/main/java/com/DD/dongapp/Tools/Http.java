/*
 * Sends HTTP requests with HttpURLConnection inside AsyncTasks and returns each response body as
 * one string. The Get and GetIpPort tasks save the server's Set-Cookie value in responseCookie
 * through keepCookie, and both POST tasks send it back as the Cookie header, so a POST carries a
 * session only after such a GET. The post, get and GETIpPort entry points hand the body to an
 * IHttpCallBack from onPostExecute, while get2 and GETIpPort block the caller on AsyncTask.get().
 * Every task catches its own exceptions and returns the text read so far, which is an empty string
 * when the request fails before a line arrives.
 */
package com.DD.dongapp.Tools;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutionException;

public class Http {

    /**
     * Set only by the GET tasks from the Set-Cookie header; a response without that header keeps
     * the last one, and it is null until a GET has stored one.
     */
    public static  String responseCookie;



    /**
     * Returns at once; Get runs on AsyncTask's default executor and uses surl as the URL and
     * action as text written to the request body.
     */
    public static void get(String surl,String action, IHttpCallBack iHttpCallBack)
    {

        Get get = new Get();
        get.iHttpCallBack=iHttpCallBack;
        get.execute(surl,action);

    }

    // 同步请求（POST），阻塞等待并返回结果
    public static String get2(String surl, String action) {

        // execute(...).get() blocks this thread until doInBackground returns; result stays null
        // only when get itself throws, because the task turns request errors into an empty string.
        PostAsyncTask task = new PostAsyncTask();
        String result = null;
        try {
            result = task.execute(surl, action).get();
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    //带Cookie的POST任务，结果由get2同步取回
    static class PostAsyncTask extends AsyncTask<String, String, String> {

        /**
         * Sends params[1] as a POST body to params[0] and returns the reply as one string with
         * line breaks removed, or an empty string if anything throws before a line is read.
         */
        @Override
        protected String doInBackground(String... params) {
            String readLines = null;
            BufferedReader reader = null;
            HttpURLConnection connections = null;
            DataOutputStream os = null;
            StringBuffer buffer2 = new StringBuffer();
            try {

                // Without a stored cookie the request goes out without one, and the server answers.
                    URL url = new URL(params[0]);
                    connections = (HttpURLConnection) url.openConnection();


                    if (responseCookie != null)
                        connections.setRequestProperty("Cookie", responseCookie);

                    // Reads time out after 3 s and connecting after 5 s; a timeout is caught below
                    // like any other error.
                    connections.setReadTimeout(3000);
                    connections.setConnectTimeout(5000);
                    connections.setDoOutput(true);// 设置通道是否向服务器传输数据，如果要向服务器发送数据，需将它设置为true
                    connections.setDoInput(true);// 设置是否从服务器读取数据

                    connections.setRequestMethod("POST");

                    // getOutputStream already opens the connection, so the later connect() call
                    // does nothing.
                    os = new DataOutputStream(connections.getOutputStream());
                    // writeBytes keeps only the low byte of each char, so text outside ISO-8859-1
                    // does not arrive as written.
                    os.writeBytes(params[1]);

                    connections.connect();

                    os.flush();
                    os.close();

                    // getInputStream throws for error statuses such as 404 or 500, so those
                    // replies give an empty result.
                    reader = new BufferedReader(new InputStreamReader(connections.getInputStream()));
                    // readLine drops line endings, so a two-line reply "a\nb" becomes "ab".
                    while ((readLines = reader.readLine()) != null) {
                        // Re-encodes with the platform charset and decodes as UTF-8; on Android,
                        // where the default is UTF-8, the text comes out unchanged.
                        String readLines2 = new String(readLines.getBytes(), "utf-8");

                        buffer2.append(readLines2);
                    }
                    reader.close();
                    connections.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }


            return (buffer2.toString());
        }
    }

    //异步POST方法
    public static void post(String surl,String action,IHttpCallBack iHttpCallBack)
    {
        POST post = new POST();
        post.iHttpCallBack=iHttpCallBack;
        try {
            post.execute(surl,action);
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Same request as PostAsyncTask, but run asynchronously by post, with the body also logged and
     * handed to the callback.
     */
    static class POST extends AsyncTask<String, String, String> {

        public IHttpCallBack iHttpCallBack;
        @Override
        protected String doInBackground(String... params) {
            String readLines = null;
            BufferedReader reader = null;
            HttpURLConnection connections = null;
            DataOutputStream os = null;
           StringBuffer buffer2 = new StringBuffer();
            try {

                // As in PostAsyncTask, the cookie is sent only when a GET has stored one.
                    URL url = new URL(params[0]);
                    connections = (HttpURLConnection) url.openConnection();


                    if (responseCookie != null)
                        connections.setRequestProperty("Cookie", responseCookie);

                    connections.setReadTimeout(3000);
                    connections.setConnectTimeout(5000);
                    connections.setDoOutput(true);// 设置通道是否向服务器传输数据，如果要向服务器发送数据，需将它设置为true
                    connections.setDoInput(true);// 设置是否从服务器读取数据

                    connections.setRequestMethod("POST");

                    os = new DataOutputStream(connections.getOutputStream());
                    os.writeBytes(params[1]);


                    connections.connect();

                    os.flush();
                    os.close();

                    reader = new BufferedReader(new InputStreamReader(connections.getInputStream()));
                    while ((readLines = reader.readLine()) != null) {
                        String readLines2 = new String(readLines.getBytes(), "utf-8");

                        buffer2.append(readLines2);
                    }
                    reader.close();
                    connections.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }

            LogUtils.e(buffer2.toString());
            return (buffer2.toString());
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the main thread with the body, which is an empty string when the request
            // failed.
            iHttpCallBack.result(s);
        }
    }



    //异步GET方法
    static class Get extends AsyncTask<String, String, String>{

        // 请求结果回调
        public IHttpCallBack iHttpCallBack;

        @Override
        protected void onPostExecute(String s) {

                iHttpCallBack.result(s);

            super.onPostExecute(s);
        }



        /**
         * Sends params[1] as a body with method GET, stores any Set-Cookie value, then reads the
         * reply as the POST tasks do.
         */
        @Override
        protected String doInBackground(String... params) {
            String readLines = null;
            BufferedReader reader = null;
            HttpURLConnection connections = null;
            DataOutputStream os = null;
            StringBuffer buffer = new StringBuffer();
            try {
                //使用HttpURLConnection
                URL url = new URL(params[0]);
                connections = (HttpURLConnection)url.openConnection();

                connections.setReadTimeout(3000);
                connections.setConnectTimeout(5000);
                connections.setDoInput(true);// 设置是否从服务器读取数据
                connections.setDoOutput(true);
                connections.setRequestMethod("GET");

                os = new DataOutputStream(connections.getOutputStream());
                os.writeBytes(params[1]);

                connections.connect();
                os.flush();
                os.close();

                // Because the header is read after the request, a Set-Cookie on any status, even
                // an error, replaces the stored cookie.
                keepCookie(connections);

                // As in the POST tasks, an error status throws here and leaves the buffer empty.
                reader = new BufferedReader(new InputStreamReader(connections.getInputStream()));
                while ((readLines = reader.readLine()) != null)
                {
                    String readLines2 = new String(readLines.getBytes(),"utf-8");

                    buffer.append(readLines2);
                }
                reader.close();
                connections.disconnect();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return buffer.toString();
        }
    }










    /**
     * get() waits only for doInBackground; the callback comes later from onPostExecute on the main
     * thread, so when this is called there it fires after the method returns.
     */
    public static void GETIpPort(final String surl, IHttpCallBack iHttpCallBack)throws ExecutionException, InterruptedException
    {


        GetIpPort get = new GetIpPort();
        get.iHttpCallBack=iHttpCallBack;
        get.execute(surl).get();


    }

    static class GetIpPort extends AsyncTask<String, String, String>{

        // 请求结果回调
        public IHttpCallBack iHttpCallBack;

        @Override
        protected void onPostExecute(String s) {

            iHttpCallBack.result(s);

            super.onPostExecute(s);
        }



        /**
         * Tries params[0], params[1] and params[2] in turn, moving on only when a URL answers with
         * a status other than 200, and returns the first 200 body; with A answering 503 and B 200,
         * B's body is returned and C is never contacted.
         */
        @Override
        protected String doInBackground(String... params) {
            String readLines = null;
            BufferedReader reader = null;
            HttpURLConnection connections = null;
            DataOutputStream os = null;
            StringBuffer buffer = new StringBuffer();
            // A connection error or timeout ends the search at that URL, since the exception
            // leaves the whole try and yields an empty string.
            try {
                //使用HttpURLConnection
                URL url = new URL(params[0]);
                connections = (HttpURLConnection)url.openConnection();

                connections.setReadTimeout(3000);
                connections.setConnectTimeout(5000);
                connections.setDoInput(true);// 设置是否从服务器读取数据
                connections.setDoOutput(true);
                connections.setRequestMethod("GET");

                connections.connect();
                // Only exactly 200 counts, so a 201 or 204 also moves on to the next URL.
                if (connections.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    // The cookie is kept only from the URL that answered 200.
                    keepCookie(connections);

                    reader = new BufferedReader(new InputStreamReader(connections.getInputStream()));
                    while ((readLines = reader.readLine()) != null) {
                        String readLines2 = new String(readLines.getBytes(), "utf-8");

                        buffer.append(readLines2);
                    }
                    reader.close();
                    connections.disconnect();
                }else{
                    // The failed connection is released before the fallback opens its own.
                    connections.disconnect();

                    URL url2 = new URL(params[1]);
                    connections = (HttpURLConnection)url2.openConnection();

                    connections.setReadTimeout(3000);
                    connections.setConnectTimeout(5000);
                    connections.setDoInput(true);// 设置是否从服务器读取数据
                    connections.setDoOutput(true);
                    connections.setRequestMethod("GET");

                    connections.connect();

                    if (connections.getResponseCode() == HttpURLConnection.HTTP_OK) {

                        keepCookie(connections);

                        reader = new BufferedReader(new InputStreamReader(connections.getInputStream()));
                        while ((readLines = reader.readLine()) != null) {
                            String readLines2 = new String(readLines.getBytes(), "utf-8");

                            buffer.append(readLines2);
                        }
                        reader.close();
                        connections.disconnect();
                    }else{

                        connections.disconnect();

                        // Third and last URL; if it too answers non-200, nothing is read and the
                        // result is empty.
                        URL url3 = new URL(params[2]);
                        connections = (HttpURLConnection)url3.openConnection();

                        connections.setReadTimeout(3000);
                        connections.setConnectTimeout(5000);
                        connections.setDoInput(true);// 设置是否从服务器读取数据
                        connections.setDoOutput(true);
                        connections.setRequestMethod("GET");

                        connections.connect();

                        if (connections.getResponseCode() == HttpURLConnection.HTTP_OK) {

                            keepCookie(connections);

                            reader = new BufferedReader(new InputStreamReader(connections.getInputStream()));
                            while ((readLines = reader.readLine()) != null)
                            {
                                String readLines2 = new String(readLines.getBytes(),"utf-8");

                                buffer.append(readLines2);
                            }
                            reader.close();
                            connections.disconnect();
                        }
                    }



                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return buffer.toString();
        }
    }





    /** Stores the response's Set-Cookie; a response without one keeps the stored cookie. */
    private static void keepCookie(HttpURLConnection connection) {
        String cookie = connection.getHeaderField("Set-Cookie");
        // The header value is stored whole, attributes such as Path included, and later sent
        // unchanged as the Cookie header.
        if (cookie != null) responseCookie = cookie;
    }
}
