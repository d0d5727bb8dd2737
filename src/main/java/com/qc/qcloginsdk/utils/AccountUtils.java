/*
 * Keeps a list of logged-in accounts (user name, password, login time) as a JSON array in a file
 * under the app's internal files directory, in the subfolder lrsdk, using the file name the caller
 * passes. Every read and write finds that path through the static mActivity, so setActivity or the
 * Activity overload of saveLoginAccount must run first. Until then reads give an empty list and
 * writes do nothing. Saving reads the whole list, drops any entry with the same user name, appends
 * the new one and rewrites the file, so the last element is the most recently saved account, which
 * getLastLoginAccount relies on.
 */
package com.qc.qcloginsdk.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.qc.qcsmallsdk.login.Account;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class AccountUtils {

    //缓存登录的账号json
    public static final String LOGIN_FILE = "lrlogin";
    public static final String SAVE_DIR = "lrsdk";

    /**
     * Used only to locate the files directory. Being static, it keeps pointing at the last
     * Activity passed in until it is replaced.
     */
    public static Activity mActivity;

    public static void saveLoginAccount(Activity activity, String userName, String pwd, String account_json) {
        mActivity = activity;
        // The login time is stored as text in the form yyyy-MM-dd HH:mm:ss and is read back
        // unchanged.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String time = format.format(new Date());
        Account account = new Account(userName, pwd, time);
        saveLoginAccount(account, account_json);
    }

    public static void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Replaces by user name. With a stored list [a, b, c] and a new login for b, the result is [a,
     * c, b], so a reused account moves to the end.
     */
    private static void saveLoginAccount(Account account, String account_json) {
        List<Account> accountList = getAllAccount(account_json);
        if (accountList == null) {
            saveAccount(account, account_json);
            return;
        }

        Account tempA = null;
        for (Account a : accountList) {
            // The match is an exact, case-sensitive user name. Only the first match is removed, so
            // earlier duplicates appended by saveAccount remain.
            if (account.getUserName().equals(a.getUserName())) {
                tempA = a;
                break;
            }
        }
        if (tempA != null) {
            accountList.remove(tempA);
        }
        accountList.add(account);
        JSONArray arr = new JSONArray();
        // fastjson serializes the Account objects here. getAllAccount reads them back by the keys
        // userName, password and loginTime, so the serialized property names must match those
        // keys.
        arr.addAll(accountList);
        writeFileContent(arr.toString(), account_json);

    }

    /**
     * 保存账号
     */
    public static void saveAccount(Object account, String account_json) {
        // Appends without checking for an existing user name, unlike saveLoginAccount. A missing
        // or empty file starts a new array.
        String old = getFileContent(account_json);
        JSONArray array;
        if (TextUtils.isEmpty(old)) {
            array = new JSONArray();
        } else {
            array = JSON.parseArray(old);
        }
        array.add(account);
        writeFileContent(array.toString(), account_json);
    }

    /**
     * Rewrites the whole file, because FileOutputStream opened without append truncates it first;
     * the bytes are then copied in 1 KB chunks. Encoding uses the platform default charset,
     * matching the decoding in getFileContent. Errors are only printed, so callers never learn
     * that a write failed.
     */
    private static void writeFileContent(String data, String account_json) {
        File file = createFile(account_json);
        if (file == null) {
            return;
        }
        ByteArrayInputStream input = null;
        BufferedOutputStream oos = null;
        try {
            input = new ByteArrayInputStream(data.getBytes());
            oos = new BufferedOutputStream(new FileOutputStream(file), 1024);
            byte[] b = new byte[1024];
            int len = 0;
            while ((len = input.read(b)) != -1) {
                oos.write(b, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取登录账号列表
     *
     * @param account_json:保存的json文件
     */
    public static List<Account> getAllAccount(String account_json) {
        // Never returns null. A missing activity, an empty file or the text [] each give an empty
        // list.
        List<Account> accountList = new ArrayList<>();
        String result = getFileContent(account_json);
        if (TextUtils.isEmpty(result) || result.equals("[]")) {
            return accountList;
        }
        try {
            org.json.JSONArray jsonArray = new org.json.JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so [{...}, 5] yields one account.
                if (object == null) {
                    continue;
                }
                Account account = new Account();
                account.setLoginTime(object.optString("loginTime"));
                account.setPassword(object.optString("password"));
                account.setUserName(object.optString("userName"));
                accountList.add(account);
            }
        } catch (Exception e) {
            // On a parse error, the accounts read before the failure are still returned.
            Log.e("tag", "解析报错：" + e.toString());
        }
        return accountList;
    }

    /**
     * 获取最后一次登录的账号
     *
     * @param account_json:保存的json文件
     */
    public static Account getLastLoginAccount(String account_json) {
        List<Account> list = getAllAccount(account_json);
        if (list.size() > 0) {
            // The newest login is last because saves append after removing the old entry.
            return list.get(list.size() - 1);
        } else {
            return null;
        }
    }

    /**
     * Returns null when the path can't be resolved or reading fails. Callers treat null the same
     * as empty content.
     */
    private static String getFileContent(String account_json) {
        File file = createFile(account_json);
        if (file == null) {
            return null;
        }
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(file));
            baos = new ByteArrayOutputStream(1024);
            byte[] b = new byte[1024];
            int len = 0;
            while ((len = bis.read(b)) != -1) {
                baos.write(b, 0, len);
            }
            return baos.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static File createFile(String account_json) {
        File sdDir = getSDCardDir(account_json);
        if (sdDir != null) {
            File appDir = new File(sdDir, SAVE_DIR);
            // Reads also pass through here, so even a lookup creates the folder and an empty file
            // when they are absent. The file object is returned even if creating the file failed.
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
            File file = new File(appDir, account_json);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return file;
        }
        return null;
    }

    /* 获取保存文件的目录（应用内部存储） */
    public static File getSDCardDir(String account_json) {
        if (mActivity != null) {
            // Resolves to the internal files directory of the stored Activity, not external
            // storage.
            return mActivity.getFilesDir();
        }
        return null;
    }

    /* 删除登录账号 */
    public static void deleteLoginAccount(String userName, String account_json) {
        List<Account> accountList = getAllAccount(account_json);
        if (accountList == null) return;
        Account tempA = null;
        for (Account a : accountList) {
            // A null user name matches nothing, but the list is still rewritten, just as it is
            // when no entry matches.
            if (userName != null && userName.equals(a.getUserName())) {
                tempA = a;
                break;
            }
        }
        if (tempA != null) {
            accountList.remove(tempA);
        }
        JSONArray arr = new JSONArray();
        arr.addAll(accountList);
        writeFileContent(arr.toString(), account_json);
    }
}
