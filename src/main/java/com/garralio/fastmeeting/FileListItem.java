/*
 * One shared-file list entry as public fields; the parent id links an entry to the folder that
 * holds it.
 */
package com.garralio.fastmeeting;

/** 共享文件列表项 */
public class FileListItem {
	public String strGuidFile;			// 文件ID
	public String strGuidParent;		// 父目录ID
	public String strFileName;			// 文件名
	public String strFileDispalyName;	// 显示名称
}
