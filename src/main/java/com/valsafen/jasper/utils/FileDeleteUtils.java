/*
 * Deletes a file, or a directory with everything under it, and prints each outcome to standard
 * output. deleteFile dispatches on the path type. deleteDirectory recurses depth-first and removes
 * the children before the directory itself.
 */
package com.valsafen.jasper.utils;

import java.io.File;

/**
 * 
 * @description ：删除各种文件工具 
 */
public final class FileDeleteUtils {
	/**
	 * 删除文件或目录
	 * 
	 * @param filePath
	 *            被删除文件或目录的路径
	 * @return 删除成功或文件不存在返回true，否则返回false
	 */
	public static boolean deleteFile(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			System.out.println("删除文件失败：" + filePath + "文件不存在");
			// A missing path counts as success, so callers can delete without checking first.
			return true;
		} else {
			if (file.isFile()) {
				return deleteSingleFile(filePath);
			} else {
				return deleteDirectory(filePath);
			}
		}
	}

	/**
	 * 删除单个文件
	 * 
	 * @param sPath
	 *            被删除文件的文件名
	 * @return 单个文件删除成功返回true，否则返回false
	 */
	private static boolean deleteSingleFile(String sPath) {
		File file = new File(sPath);
		// 路径为文件且存在则进行删除
		if (file.isFile() && file.delete()) {
			System.out.println("删除单个文件" + sPath + "成功！");
			return true;
		} else {
			System.out.println("删除单个文件" + sPath + "失败！");
			return false;
		}
	}

	/**
	 * 删除目录（文件夹）以及目录下的文件
	 * 
	 * @param sPath
	 *            被删除目录的文件路径
	 * @return 目录删除成功返回true，否则返回false
	 */
	private static boolean deleteDirectory(String sPath) {
		// 如果sPath不以文件分隔符结尾，自动添加文件分隔符
		if (!sPath.endsWith(File.separator)) {
			sPath = sPath + File.separator;
		}
		File file = new File(sPath);
		// 如果dir对应的文件不存在，或者不是一个目录，则退出
		if (!file.exists() || !file.isDirectory()) {
			System.out.println("删除目录失败" + sPath + "目录不存在！");
			return false;
		}
		// 删除文件夹下的所有文件(包括子目录)
		File[] files = file.listFiles();
		// Stays true for an empty directory, so the directory itself is still deleted.
		boolean flag = true;
		for (int i = 0; i < files.length; i++) {
			// 删除子文件
			if (files[i].isFile()) {
				flag = deleteSingleFile(files[i].getAbsolutePath());
				// Stopping here leaves the remaining siblings and this directory in place, so a
				// failure can mean a partial deletion.
				if (!flag)
					break;
			}
			// 删除子目录
			else {
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
		}
		if (!flag) {
			System.out.println("删除目录失败");
			return false;
		}
		// 删除当前目录
		if (file.delete()) {
			System.out.println("删除目录" + sPath + "成功！");
			return true;
		} else {
			System.out.println("删除目录" + sPath + "失败！");
			return false;
		}
	}
}
