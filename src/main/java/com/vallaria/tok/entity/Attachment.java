/*
 * Holds a single Splash value in a public, mutable field.
 */
package com.vallaria.tok.entity;

public class Attachment {
	// 启动页
	public Splash flashScreen;
}
