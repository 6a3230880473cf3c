/*
 * A category with a public code and name; the adapters read the name through getName.
 */
package com.vallaria.tok.entity.channel;

/// 专区分类: 左侧分类标签, 也是分类列表中的小标题
public class SubjectType {
    public String code;
    public String name;

    public String getName() {
        return name;
    }
}
