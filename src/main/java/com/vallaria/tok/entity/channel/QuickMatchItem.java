package com.vallaria.tok.entity.channel;

/// 首页的快速匹配行 (四张图片)
public class QuickMatchItem {
}
