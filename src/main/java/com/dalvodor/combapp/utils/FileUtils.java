/*
 * Copies one file into another in a single FileChannel.transferTo call, and deletes a path or File
 * through instance methods. Failures in both are printed and not rethrown.
 */
package com.dalvodor.combapp.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {
	/**
	 * Wraps both paths in File objects and delegates to the File overload.
	 */
	public static void copyFile(String sourcePath, final String targetPath) {
		File fSource = new File(sourcePath);
		File fTarget = new File(targetPath);
		FileUtils.copyFile(fSource, fTarget);
	}

	public static void copyFile(final File source, final File target) {
		FileInputStream inStream = null;
		FileOutputStream outStream = null;
		FileChannel inChannel = null;
		FileChannel outChannel = null;
		try {
			inStream = new FileInputStream(source);
			outStream = new FileOutputStream(target);
			inChannel = inStream.getChannel();
			outChannel = outStream.getChannel();
			// FileOutputStream has already created or truncated the target, and the transfer runs
			// from position 0 for the whole source size.
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// The null checks skip any stream or channel that was never opened because an
				// earlier step threw.
				if (inStream != null)
					inStream.close();
				if (inChannel != null)
					inChannel.close();
				if (outStream != null)
					outStream.close();
				if (outChannel != null)
					outChannel.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void deleteFile(String path) {
		// 将路径转换成文件对象
		File file = new File(path);
		deleteFile(file);
	}

	/**
	 * File.delete returns false instead of throwing when the file is missing or is a non-empty
	 * directory, and that result is discarded here.
	 */
	public void deleteFile(File f) {
		try {
			// 删除文件或目录
			f.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
