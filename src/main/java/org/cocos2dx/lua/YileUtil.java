/*
 * Static helpers for device facts (storage state, install id, OS name, app version, network type)
 * and for acting on the device: a shared loading dialog, toasts, opening an installer or browser,
 * and restarting. UI work is posted with runOnUiThread, so these methods can be called from the GL
 * thread. The loading dialog is one static field that show and hide share.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.UUID;

/**
 * 设备与应用相关的工具方法
 */
public class YileUtil {
    private static final String TAG = "YileUtil";
    /**
     * Created lazily by showActivityIndicator and set back to null by hideActivityIndicator, both
     * on the UI thread, so at most one dialog exists at a time.
     */
    private static ProgressDialog progressDialog = null;

    public static boolean existSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 本次安装的唯一标识，首次生成后保存
     */
    public static String getUUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        // Null means no id was stored yet for this install; the first call generates and stores
        // one, and later calls return the same string. Clearing the app's data loses the stored
        // value, so a new id follows.
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is on disk before it is returned.
            prefs.edit().putString("uuid", uuid).commit();
        }
        return uuid;
    }

    public static String getSystemName() {
        return "Android " + Build.VERSION.RELEASE;
    }

    private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static String getVersion(Context context) {
        try {
            return getPackageInfo(context).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getVersion failed", e);
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return getPackageInfo(context).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getVersionCode failed", e);
            return 0;
        }
    }

    /**
     * @return 0无网络，1WIFI，2移动网络
     */
    public static int getNetState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as 0.
        if (info == null || !info.isConnected()) return 0;
        // Any connected type other than Wi-Fi, for example TYPE_MOBILE, reports 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static void showActivityIndicator(final Activity activity, final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An open dialog is reused, so a second show only updates its text;
                // setCancelable(false) keeps Back from closing it before hide.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setCancelable(false);
                }
                progressDialog.setMessage(text);
                progressDialog.show();
            }
        });
    }

    public static void hideActivityIndicator(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A hide before any show, or a second hide, does nothing.
                if (progressDialog == null) return;
                progressDialog.dismiss();
                // Clearing the field makes the next show build a new dialog.
                progressDialog = null;
            }
        });
    }

    /**
     * @param delay 显示秒数，超过短提示的2秒时用长提示
     */
    public static void showToast(final Activity activity, final String text, final int delay) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only two durations exist: delay 3 gives LENGTH_LONG, while delay 2 or less gives
                // LENGTH_SHORT.
                Toast.makeText(activity, text, delay > 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void installApk(Context context, String path) {
        // A file:// uri without FileProvider needs the VM policy that forbids it lifted.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start it; the read grant lets the installer open
        // the file uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public static void openURL(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets this work from the application context as well as from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 重新打开启动界面，并结束当前进程
     */
    public static void restartApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // CLEAR_TASK drops the current task so that the launcher activity starts alone.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        // The process is killed right after the start request, so every static begins fresh in the
        // new process.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
