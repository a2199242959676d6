/*
 * Deletes the files directly inside a folder and clears Glide's memory and disk caches.
 */
package com.dalvodor.combapp.utils;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Clears the temporary image folder and Glide's caches.
 */
public class DataCleanManager {

	// 删除目录下的文件，目录不存在时不做处理
	public static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			// Only direct entries are deleted; a subfolder that still holds files stays.
			for (File item : directory.listFiles()) {
				item.delete();
			}
		}
	}

	// 在主线程调用：内存缓存在主线程清，磁盘缓存在子线程清
	public static void clearGlideImgCache(final Context context) {
		Glide.get(context).clearMemory();
		new Thread() {
			public void run() {
				// Glide's disk cache has to be cleared off the main thread, hence the new thread.
				Glide.get(context).clearDiskCache();
			}
		}.start();
	}
}
