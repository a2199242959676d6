// Stand-in for the share SDK's QQ platform: only its NAME is used.
package cn.sharesdk.tencent.qq;

public class QQ {
	public static final String NAME = "QQ";
}
