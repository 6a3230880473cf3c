/*
 * Carries the app's channel and version to the version check, and fills itself from the server's
 * latest-version reply through ValueOf. IsBigger compares two dotted version strings segment by
 * segment. ShowUpdate shows a dialog whose confirm button opens the download address of the
 * version it is given.
 */
package com.vallaria.tok.entity.sys;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.vallaria.tok.utils.JSONToolUtil;

import org.json.JSONObject;

/// 应用版本: 渠道, 版本名 (如 1.0.0003), 下载地址, 更新说明
public class AppVersion {
    private String channel = "";
    private String version = "";
    private String downUrl = "";
    private String content = "";

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Overwrites all four fields, passing "" as the default for each key.
     */
    public void ValueOf(JSONObject json) {
        channel = JSONToolUtil.GetString(json, "channel", "");
        version = JSONToolUtil.GetString(json, "version", "");
        downUrl = JSONToolUtil.GetString(json, "downUrl", "");
        content = JSONToolUtil.GetString(json, "content", "");
    }

    /// 按点分的各段数字比较, srvVer 比 curVer 新时为 true
    public boolean IsBigger(String curVer, String srvVer) {
        // Splits on literal dots. For example, "1.0.0003" becomes ["1", "0", "0003"].
        String[] cur = curVer.split("\\.");
        String[] srv = srvVer.split("\\.");
        for (int i = 0; i < Math.max(cur.length, srv.length); i++) {
            // A side with fewer segments counts its missing ones as 0. So "1.2" against "1.2.0"
            // never finds a difference and gives false.
            long c = i < cur.length ? parse(cur[i]) : 0;
            long s = i < srv.length ? parse(srv[i]) : 0;
            // The first segment that differs decides the result. For example, cur "1.0.0003" and
            // srv "1.0.10": 1=1, 0=0, then 3 vs 10 returns true.
            if (s != c) {
                return s > c;
            }
        }
        // Equal versions are not "bigger", so no update is offered.
        return false;
    }

    /**
     * Parses one segment after trimming, so "0003" becomes 3. A non-numeric or empty segment
     * counts as 0 and does not throw.
     */
    private static long parse(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /// 提示更新, 确定时用浏览器打开下载地址
    public void ShowUpdate(final Activity activity, final AppVersion appVer) {
        // The title and message come from appVer, not from this instance. The dialog needs a live
        // Activity for its context.
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + appVer.getVersion())
                .setMessage(appVer.content)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Hands downUrl to whatever app handles ACTION_VIEW for that URI. "以后再说"
                        // only dismisses the dialog.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appVer.downUrl)));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
