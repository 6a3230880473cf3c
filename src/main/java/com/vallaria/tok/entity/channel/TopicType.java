/*
 * A topic's name and numeric code. The no-argument constructor leaves an empty name and code 0.
 */
package com.vallaria.tok.entity.channel;

/// 话题类型: 名称和编码; 首页列表里也作为话题栏的标记项
public class TopicType {
    public String Name = "";
    public int code = 0;

    public TopicType() {
    }

    public TopicType(String name, int code) {
        this.Name = name;
        this.code = code;
    }
}
