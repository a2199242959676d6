package com.dalvodor.combapp.utils;

/**
 * Text sent in query strings is written as \\uXXXX escapes; server text comes back the same way.
 */
public class UnicodeUtil {

	// 每个UTF-16字符都写成 \\u 加4位小写十六进制
	public static String stringToUnicode(String string) {
		if (string == null)
			return "";
		StringBuilder unicode = new StringBuilder();
		for (int i = 0; i < string.length(); i++) {
			String hex = Integer.toHexString(string.charAt(i));
			unicode.append("\\u");
			for (int j = hex.length(); j < 4; j++)
				unicode.append('0');
			unicode.append(hex);
		}
		return unicode.toString();
	}

	// \\u 后跟1到4位十六进制的转回字符，其余原样保留
	public static String unicodeToString(String unicode) {
		if (unicode == null)
			return "";
		StringBuilder string = new StringBuilder();
		int i = 0;
		while (i < unicode.length()) {
			if (unicode.startsWith("\\u", i)) {
				int end = i + 2;
				while (end < unicode.length() && end < i + 6
						&& Character.digit(unicode.charAt(end), 16) >= 0)
					end++;
				if (end > i + 2) {
					string.append((char) Integer.parseInt(unicode.substring(i + 2, end), 16));
					i = end;
					continue;
				}
			}
			string.append(unicode.charAt(i));
			i++;
		}
		return string.toString();
	}
}
