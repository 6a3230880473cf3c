/*
 * Mutable description of a background track, either a preset track or a local audio file. Only
 * name, path and singer have getters. singer defaults to empty, so MusicAdapter shows the bare
 * name.
 */
package com.vallaria.tok.module.liveRoomActivity.adapter;

/// 背景音乐: 预置曲目 (网址) 或本机音频文件 (路径)
public class PlayMusic {
    private String name;
    private String path;
    /**
     * Type 1 means path holds a URL; type 0 means it holds a local file path.
     */
    private int type = 1;   // 0-本机文件, 1-预置曲目
    private Integer duration = 0;
    private Long size = 0L;
    private String singer = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }
}
