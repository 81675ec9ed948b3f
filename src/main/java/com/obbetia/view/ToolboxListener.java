/*
 * Callbacks for returning focus to the toolbox buttons or closing the toolbox.
 */
package com.obbetia.view;

public interface ToolboxListener {
	//重新获取按钮焦点
	public void regainBtnFocus();
	//关闭toolbox
	public void dismissMenu();
}
