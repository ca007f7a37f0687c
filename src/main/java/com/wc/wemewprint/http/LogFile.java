/*
 * Keeps daily request and response log files in the app's private files folder and uploads today's
 * files on request. uploadLog(deviceId) first asks the server through a JSON POST whether logs are
 * wanted. Only a reply whose data is true leads to the second uploadLog, which gathers the files
 * whose names contain today's date and posts them as multipart parts named files. While that
 * upload runs, the static sIsUploading flag makes append drop new entries, and the files are
 * deleted only when the reply's responseCode is 200.
 */
package com.wc.wemewprint.http;

import android.util.Log;

import com.wc.wemewprint.GsonUtils;
import com.wc.wemewprint.PrintApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LogFile {
    // Under the app's own files: the logs hold request parameters and answers, tokens among them.
    private static final String DATA_DIRECTORY = "/beldetra/tea";
    private static final String LOG_DIR = "/log/";
    /**
     * Read by append: true from the start of a file upload until its callback runs.
     */
    private static boolean sIsUploading;

    public static String getLogDir() {
        String logDir = PrintApplication.getInstance().getFilesDir() + DATA_DIRECTORY + LOG_DIR;
        File directory = new File(logDir);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return logDir;
    }

    public static void uploadLog(final String deviceId) {
        String params = HttpHelper.getLogParams(deviceId);
        // Callbacks run on OkHttp's thread, since callMainThread is false; a failed check is
        // ignored and nothing is uploaded.
        HttpUtils.getInstance().toPOSTAsy(HttpHelper.DEVICE_CONFIRMPUSHLOG, params, deviceId, false, new HttpUtils.ResultCallback() {
            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onResponse(String result) {
                LogUpload logUpload = GsonUtils.fromJson(result, LogUpload.class);
                if (logUpload != null && logUpload.data) {
                    uploadLog(deviceId, logUpload);
                }
            }
        });
    }

    public static void uploadLog(final String deviceId, LogUpload logUpload) {
        File directory = new File(getLogDir());
        if (directory.isDirectory()) {
            File[] children = directory.listFiles();
            if (children == null) return;

            final List<File> fileList = new ArrayList<>();
            // Same yyyy_MM_dd pattern HttpUtils puts in its log file names, so only today's files
            // match.
            String date = new SimpleDateFormat("yyyy_MM_dd", Locale.CHINESE).format(System.currentTimeMillis());
            for (File file : children) {
                if (file != null && file.getName().contains(date)) {
                    fileList.add(file);
                }
            }

            // Returns before the flag is set, so logging is never paused when there is no file for
            // today.
            if (fileList.size() == 0) return;
            sIsUploading = true;
            Map<String, String> params = HttpHelper.getLogFileParams(deviceId, logUpload);
            HttpUtils.getInstance().toPostFile(HttpHelper.DEVICE_PUSHLOG, params, fileList, "files", deviceId,
                    false, new HttpUtils.ResultCallback() {
                @Override
                public void onError(Exception e) {
                    sIsUploading = false;
                }

                @Override
                public void onResponse(String result) {
                    sIsUploading = false;
                    LogFileUpload logFileUpload = GsonUtils.fromJson(result, LogFileUpload.class);
                    if (logFileUpload != null && logFileUpload.responseCode == 200) {
                        // Deletes only the files that were sent; a non-200 or unparsable reply
                        // keeps them for a later upload.
                        for (File file : fileList) {
                            String name = file.getName();
                            Log.d("MainActivity", file.delete() + " delete file " + name);
                        }
                    }
                }
            });
        }
    }

    /**
     * Opens the file in append mode for each entry, creating it if absent; during an upload the
     * entry is discarded, not queued.
     */
    public static void append(String fileName, String content) {
        if (sIsUploading) return;
        FileWriter writer = null;
        try {
            // 打开一个写文件器，构造函数中的第二个参数true表示以追加形式写文件
            writer = new FileWriter(fileName, true);
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reply to the log check; only data is read here.
     */
    public static class LogUpload {
        public String apiVersion;
        public String randomString;
        public String sign;
        public String signType;
        public String message;
        public int responseCode;
        public boolean data;
    }

    /**
     * Reply to the file upload; only responseCode is read here.
     */
    public static class LogFileUpload {
        public String apiVersion;
        public String randomString;
        public String sign;
        public String signType;
        public String message;
        public int responseCode;
        public Object data;
    }
}
