/*
 * Declares a single no-argument hook that implementing classes supply.
 */
package com.norrefen.ui;

public interface IActivitySupport {

	/**
	 * 绑定底部widget
	 */
	public void bindingFooterWidget();
	
}
