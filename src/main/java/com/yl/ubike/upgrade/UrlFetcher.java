/*
 * Performs a blocking HTTP GET and returns the response body as one string, or null if anything
 * throws. It has to run off the main thread; CheckUpdateTask calls it from doInBackground.
 */
package com.yl.ubike.upgrade;

import android.util.Log;

import com.yl.ubike.base.MainApplication;
import com.yl.ubike.logging.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlFetcher
{
    public static String fetchUrl(String urlStr)
    {
        HttpURLConnection connection = null;
        InputStream in = null;
        BufferedReader reader = null;

        try
        {
            // 创建连接
            connection = (HttpURLConnection) new URL(urlStr).openConnection();
            connection.setRequestMethod("GET");

            // Every request carries a CHANNEL header whose value comes from com.umeng.a.a_2.b for
            // the application context.
            String channel = com.umeng.a.a_2.b(MainApplication.getAppContext());
            connection.setRequestProperty("CHANNEL",channel);

            // 读取输入流
            in = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(in));

            // 填充StringBuilder
            StringBuilder result = new StringBuilder();
            String line;
            // Lines are appended without their line breaks, so a multi-line body comes back joined
            // into one line. JSON parsing is unaffected because JSON text cannot hold raw newlines
            // inside strings.
            while ((line = reader.readLine()) != null)
            {
                result.append(line);
            }
            return result.toString();

        }
        catch (Exception e)
        {
            Log.e("UpdateChecker", "http post error");
            // Any failure, including an HTTP error status that makes getInputStream throw, returns
            // null. CheckUpdateTask's empty check treats null as no reply.
            return null;
        }
        finally
        {
            // Resources are released in reverse order of creation, and the connection is
            // disconnected last; close failures are only logged.
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                    Logger.error(Log.getStackTraceString(e));
                }
            }

            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    Logger.error(Log.getStackTraceString(e));
                }
            }

            if (connection != null)
            {
                connection.disconnect();
            }
        }
    }
}
