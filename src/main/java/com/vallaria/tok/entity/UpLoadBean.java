package com.vallaria.tok.entity;

/// 上传文件的应答: code 0 成功; fileUrl 完整地址, fileUri 服务端路径
public class UpLoadBean {

    private Integer code;
    private String fileUrl;
    private String fileUri;

    public Integer getCode() {
        return code;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileUri() {
        return fileUri;
    }
}
