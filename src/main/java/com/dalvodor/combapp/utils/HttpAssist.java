/*
 * Posts one file as a multipart/form-data body under the field name file, sending
 * HttpConnect.sessions as the Cookie header. It returns the response body as UTF-8 text, or an
 * empty string after any exception.
 */
package com.dalvodor.combapp.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Multipart upload of one file with the session cookie of HttpConnect.
 */
public class HttpAssist {
	private static final String LINE_END = "\r\n";

	// 返回服务器的返回内容，失败时返回""
	public static String uploadFile(String requestUrl, File file) {
		// A random UUID serves as the multipart boundary, which is unlikely to occur inside the
		// file.
		String boundary = UUID.randomUUID().toString();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(requestUrl)
					.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "utf-8");
			// Sends the session cookie held by HttpConnect, so the upload runs in the logged-in
			// session.
			conn.setRequestProperty("Cookie", HttpConnect.sessions);
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			// Part layout: boundary line, headers, blank line, raw bytes and a line end, then the
			// closing boundary with two trailing dashes.
			dos.writeBytes("--" + boundary + LINE_END);
			dos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\""
					+ file.getName() + "\"" + LINE_END);
			dos.writeBytes("Content-Type: application/octet-stream" + LINE_END);
			dos.writeBytes(LINE_END);
			InputStream is = new FileInputStream(file);
			byte[] bytes = new byte[1024];
			int len;
			// Copies the file in 1 KB chunks; the same buffer is reused later to read the
			// response.
			while ((len = is.read(bytes)) != -1) {
				dos.write(bytes, 0, len);
			}
			is.close();
			dos.writeBytes(LINE_END);
			dos.writeBytes("--" + boundary + "--" + LINE_END);
			dos.flush();
			dos.close();

			// getInputStream completes the request and throws on an HTTP error status, which leads
			// to the catch and an empty result.
			InputStream input = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			while ((len = input.read(bytes)) != -1) {
				out.write(bytes, 0, len);
			}
			input.close();
			conn.disconnect();
			return out.toString("UTF-8");
		} catch (Exception e) {
			Log.e("--", "upload failed: " + e);
			return "";
		}
	}
}
