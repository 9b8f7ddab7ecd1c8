/* Stand-in for ShareSDK's WXMediaMessage (WeChat message, the WeChat app is absent here): the message's media object. */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

	public Object mediaObject;
}
