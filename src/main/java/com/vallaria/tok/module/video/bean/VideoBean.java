/*
 * Mutable record of one short video, filled by VideoDataCreate; liked starts as false, and
 * LikeView changes liked and likeCount in place.
 */
package com.vallaria.tok.module.video.bean;

/// 一条短视频
public class VideoBean {
    public Long videoId;
    public Long uid;
    public String nickName;
    public String headUrl;
    public String coverUrl;
    public String videoUrl;
    public String content;
    public String city;
    public int likeCount;
    public boolean liked;
}
