package com.vallaria.tok.entity;

/// 启动页 (Attachment.flashScreen)
public class Splash {
}
