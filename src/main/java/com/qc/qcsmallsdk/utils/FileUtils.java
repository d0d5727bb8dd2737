/*
 * Static helpers for files and paths: writing and reading text files, checking extensions and JSON
 * text, and building internal, app-specific external and external-root paths. They also clear a
 * directory and read a META-INF entry from the app's own APK. Every helper catches its own
 * exceptions and reports failure through its return value, false or empty string, or by doing
 * nothing, so callers never see an exception. DeviceInfoModel builds its storage path with
 * getSDCardPath.
 */
package com.qc.qcsmallsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileUtils {

    /**
     * 写入文件
     */
    public static boolean writerFile(File fileUrl, String strContain) {
        // Overwrites the file. The finally closes the writer even if the write fails, and any
        // exception, including one from opening, yields false.
        BufferedWriter writer;
        try {
            writer = new BufferedWriter(new FileWriter(fileUrl));
            try {
                writer.write(strContain);
                writer.flush();
            } finally {
                writer.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }


    }
    
    /**
     * 判断文件格式
     */
    public static boolean judgeFormat(String url, String format) {
        try {
            if (TextUtils.isEmpty(url)) return false;
            // Splits on literal dots and compares the text after the last dot, case-sensitively.
            // For example, "a.tar.gz" matches "gz" but not "tar.gz", and a url with no dot is
            // compared whole. A null format throws inside the try and yields false.
            String[] split = url.split("\\.");
            if (split.length > 0) {
                if (format.equals(split[split.length - 1])) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取内部文件存储路径
     */
    public static String getInsideFilePath(Context context) {
        try {
            // Returns empty string if getFilesDir throws.
            return context.getFilesDir().getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取外部文件存储路径
     *
     * @param type 自定义的文件夹名字
     */
    public static String getOutsideFilePath(Context context,String type) {
        try {
            // getExternalFilesDir can return null when shared storage is unavailable; the
            // resulting NullPointerException is caught and empty string returned.
            return context.getExternalFilesDir(type).getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取外部文件存储路径
     *
     * @param childPath 相对于外部存储根目录
     */
    public static String getSDCardPath(String childPath) {
        Log.d("FileUtils","getExternalStorageDirectory 来了");
        // Joins the external storage root and childPath with a slash, without checking the storage
        // state or whether the path exists.
        return Environment.getExternalStorageDirectory() + "/" + childPath;
    }

    /**
     * 删除指定文件夹下所有文件
     *
     * @param path 文件夹完整绝对路径
     */
    public static void deleteFiles(String path) {
        try {
            File file = new File(path);
            // listFiles returns null for a missing path or a non-directory; the length access then
            // throws and is caught, so nothing is deleted.
            File[] tempList = file.listFiles();

            if (tempList.length > 0) {
                for (int i = 0; i < tempList.length; i++) {
                    // Only direct children are deleted; deleting a non-empty subdirectory fails,
                    // and that failure is ignored.
                    tempList[i].delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据指定文件名，读取文件内容
     *
     * @param filePath 文件夹完整绝对路径
     * @param name     文件名
     */
    public static String getJsonFormFile(String filePath, String name) {
        try {
            StringBuffer buffer = new StringBuffer();
            File file = new File(filePath, name);
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                String readStr;
                while ((readStr = reader.readLine()) != null) {
                    buffer.append(readStr);
                }
            } finally {
                reader.close();
            }

            // An empty file or content that is neither a JSON object nor an array gives empty
            // string, the same as a read failure; lines are joined without separators.
            if (isJsonObject(buffer.toString()) || isJsonArray(buffer.toString())) {
                return buffer.toString();
            } else {
                return "";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 根据文件名，保存json内容
     *
     * @param path     文件夹路径
     * @param fileName 文件名
     * @param json     要保存文件的json
     * @return 保存是否成功
     */
    public static boolean saveJsonToFile(String path, String fileName, String json) {
        try {

            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }

            // Overwrites fileName inside path after creating the directory; true means both the
            // write and the close completed.
            FileWriter writer = new FileWriter(path + "/" + fileName);
            try {
                writer.flush();
                writer.write(json);
            } finally {
                writer.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 判断字符串是否为json对象类型
     */
    public static boolean isJsonObject(String str) {
        if (TextUtils.isEmpty(str)) return false;
        try {
            // Parses only to test validity; the object itself is discarded.
            JSONObject jsonObject = new JSONObject(str);
            return true;
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * 判断字符串是否为json数组类型
     */
    public static boolean isJsonArray(String str) {

        if (TextUtils.isEmpty(str)) return false;

        if (TextUtils.isEmpty(str)) return false;

        try {
            // Parses only to test validity; the array itself is discarded.
            JSONArray jsonArray = new JSONArray(str);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Scans the APK's entries for the first whose name starts with "META-INF/" plus metaInf, so a
     * prefix match counts: metaInf "ab" also matches META-INF/abc.
     */
    public static String getMetaInfFile(Context context, String metaInf) {
        String result = "";
        ZipFile zip = null;
        try {
            ApplicationInfo app = context.getApplicationInfo();
            String sourceDir = app.sourceDir;
            zip = new ZipFile(sourceDir);

            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                if (entryName.startsWith("META-INF/" + metaInf)) {
                    // Entries of size zero, or of unknown size reported as -1, are not read; lines
                    // that are read are joined with no separator.
                    if (entry.getSize() > 0) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(zip.getInputStream(entry)));
                        String readStr;
                        while ((readStr = reader.readLine()) != null) {
                            result = result + readStr;
                        }
                        reader.close();
                    }
                    // Stops at the first matching entry even when it was skipped for its size, so
                    // the result is then empty.
                    break;
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The zip is closed in finally. An IOException while reading returns whatever text was
            // appended before it.
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

}
