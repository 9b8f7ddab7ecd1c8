/* Stand-in for SMSSDK's OnSendMessageHandler (SMS verification service, not reachable here): the callers only pass null. */
package cn.smssdk;

public interface OnSendMessageHandler {
}
