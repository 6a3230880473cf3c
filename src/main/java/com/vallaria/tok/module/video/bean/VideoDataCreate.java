/*
 * Parses the video list reply into two shared static lists: every video goes into datas, and those
 * whose city equals the reply's top-level "city" also go into locationDatas. Adapters are built on
 * these same list objects, so a reload clears and refills them in place. The same VideoBean object
 * then sits in both lists, so a like made on one page shows on the other.
 */
package com.vallaria.tok.module.video.bean;

import com.vallaria.tok.utils.JSONToolUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/// 视频列表数据: datas 推荐视频, locationDatas 与用户同城的视频; 两页的适配器直接使用这两个列表
public class VideoDataCreate {
    /**
     * Final and never replaced, so adapters holding these lists keep seeing the current contents.
     */
    public static final List<VideoBean> datas = new ArrayList<>();
    public static final List<VideoBean> locationDatas = new ArrayList<>();

    /// 服务器应答: {"code":0,"city":用户所在城市,"data":[{videoId,uid,nickName,headUrl,coverUrl,videoUrl,content,city,likeCount}]}
    public void ReloadVideoData(String data) {
        try {
            JSONObject object = new JSONObject(data);
            // A non-zero code leaves both lists as they were.
            if (object.getInt("code") != 0) {
                return;
            }
            String city = JSONToolUtil.GetString(object, "city", "");
            JSONArray list = object.getJSONArray("data");
            // Clearing happens only after the code and the data array have been read. An error
            // partway through the loop leaves the lists holding only the items parsed before it.
            datas.clear();
            locationDatas.clear();
            for (int i = 0; i < list.length(); i++) {
                JSONObject obj = list.getJSONObject(i);
                VideoBean video = new VideoBean();
                video.videoId = JSONToolUtil.GetLong(obj, "videoId", 0L);
                video.uid = JSONToolUtil.GetLong(obj, "uid", 0L);
                video.nickName = JSONToolUtil.GetString(obj, "nickName", "");
                video.headUrl = JSONToolUtil.GetString(obj, "headUrl", "");
                video.coverUrl = JSONToolUtil.GetString(obj, "coverUrl", "");
                video.videoUrl = JSONToolUtil.GetString(obj, "videoUrl", "");
                video.content = JSONToolUtil.GetString(obj, "content", "");
                video.city = JSONToolUtil.GetString(obj, "city", "");
                video.likeCount = JSONToolUtil.GetInt(obj, "likeCount", 0);
                datas.add(video);
                // An empty reply city matches nothing, so locationDatas stays empty. Example: with
                // city "X", only videos whose city is exactly "X" are added.
                if (!city.equals("") && city.equals(video.city)) {
                    locationDatas.add(video);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
