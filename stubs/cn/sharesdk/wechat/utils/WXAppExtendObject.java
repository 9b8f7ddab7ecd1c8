/* Stand-in for ShareSDK's WXAppExtendObject (WeChat app message, the WeChat app is absent here): its extra info. */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {

	public String extInfo;
}
