/*
 * Writes text to log files under the app's files directory and, when the server agrees, uploads
 * the day's files and deletes them after a successful answer. uploadLog(id) first sends a confirm
 * request, and only a parsed answer with data true leads to uploadLog(id, logUpload). That method
 * gathers files whose names contain today's date and posts them. The static flag sIsUploading
 * links the upload callbacks to append: while it is set, append throws away what it is given, so
 * files being sent are not changed during the request.
 */
package com.beldetra.teacarp.utils;

import android.util.Log;

import com.beldetra.teacarp.BaseApplication;
import com.beldetra.teacarp.http.HttpHelper;
import com.beldetra.teacarp.http.HttpUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LogFile
{
    // Under the app's own files: the logs hold request parameters and answers, tokens among them.
    private static final String DATA_DIRECTORY = "/beldetra/teacarp";

    private static final String LOG_DIR = "/log/";

    /**
     * Set only around the file upload, not the confirm request, so appends still land while
     * confirmation runs.
     */
    private static boolean sIsUploading;

    public static String getLogDir()
    {
        // The returned path ends in a slash, so a file name can be added directly; if mkdirs
        // fails, uploadLog finds no directory and sends nothing.
        String path = BaseApplication.getInstance().getFilesDir() + DATA_DIRECTORY + LOG_DIR;
        File logDir = new File(path);

        if (!logDir.exists())
            logDir.mkdirs();
        return path;
    }

    public static void uploadLog(final String id)
    {
        // Errors from this confirm step are ignored, so nothing is uploaded and nothing is retried
        // here.
        HttpUtils.getInstance().toPOSTAsy(HttpHelper.DEVICE_CONFIRMPUSHLOG,
                HttpHelper.getLogParams(id), id, false, new HttpUtils.ResultCallback()
                {
                    @Override
                    public void onError(Exception e)
                    {

                    }

                    @Override
                    public void onResponse(String res)
                    {
                        LogUpload logUpload = GsonUtils.fromJson(res, LogUpload.class);
                        // A null parse result or data false ends the flow, and the files stay on
                        // disk for a later request.
                        if (logUpload != null && logUpload.data)
                        {
                            uploadLog(id, logUpload);
                        }
                    }
                });
    }

    public static void uploadLog(String id, LogUpload logUpload)
    {
        File file = new File(getLogDir());
        if (file.isDirectory())
        {
            File[] files = file.listFiles();
            if (files == null)
                return;

            // only today's log files are uploaded
            String today = new SimpleDateFormat("yyyy_MM_dd",
                    Locale.CHINESE).format(System.currentTimeMillis());

            final List<File> todayFiles = new ArrayList<>();
            for (File logFile : files)
            {
                if (logFile != null)
                {
                    // This is a substring test on the name, so any name holding the year_month_day
                    // string counts; files from earlier days are never sent or deleted by this
                    // method.
                    if (logFile.getName().contains(today))
                    {
                        todayFiles.add(logFile);
                    }
                }
            }

            // With no matching file the flag stays false and no request is made.
            if (todayFiles.size() != 0)
            {
                // Set before the request starts so appends made while it runs are dropped rather
                // than written into the files being sent.
                sIsUploading = true;
                // The matched list goes under the name "files", and the confirm answer is folded
                // into the parameters.
                HttpUtils.getInstance().toPostFile(HttpHelper.DEVICE_PUSHLOG,
                        HttpHelper.getLogFileParams(id, logUpload),
                        todayFiles, "files", id, false, new HttpUtils.ResultCallback()
                        {
                            @Override
                            public void onError(Exception e)
                            {
                                sIsUploading = false;
                            }

                            @Override
                            public void onResponse(String res)
                            {
                                sIsUploading = false;

                                LogFileUpload logFileUpload =
                                        GsonUtils.fromJson(res, LogFileUpload.class);
                                // Only code 200 deletes; any other answer leaves the files to be
                                // sent again next time.
                                if (logFileUpload != null && logFileUpload.responseCode == 200)
                                {
                                    for (File logFile : todayFiles)
                                    {
                                        String name = logFile.getName();
                                        // The delete result is only logged; a file that fails to
                                        // delete is uploaded again by the next request.
                                        Log.d("MainActivity", logFile.delete() + " delete file " + name);
                                    }
                                }
                            }
                        });
            }
        }
    }

    public static void append(String path, String data)
    {
        // Data passed in during an upload is lost, not queued.
        if (sIsUploading)
            return;

        FileWriter writer = null;
        try
        {
            // The true argument opens the file in append mode, creating it if absent.
            writer = new FileWriter(path, true);
            writer.write(data);
        }
        catch (IOException e)
        {
            // Errors are printed and swallowed, so callers get no signal of a failed write.
            e.printStackTrace();
        } finally
        {
            if (writer != null)
            {
                try
                {
                    writer.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Gson target for the confirm answer; only data is read here, and the whole object is passed
     * on to HttpHelper.getLogFileParams.
     */
    public static class LogUpload
    {
        public boolean data;
        public int responseCode;
        public String apiVersion;
        public String message;
        public String sign;
        public String signType;
        public String randomString;
    }

    /**
     * Gson target for the upload answer; only responseCode is checked.
     */
    public static class LogFileUpload
    {
        public Object data;
        public int responseCode;
        public String apiVersion;
        public String message;
        public String sign;
        public String signType;
        public String randomString;
    }
}
