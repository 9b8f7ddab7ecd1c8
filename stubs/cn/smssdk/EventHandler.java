/* Stand-in for SMSSDK's EventHandler (SMS verification service, not reachable here): receives the results. */
package cn.smssdk;

public abstract class EventHandler {

	public abstract void afterEvent(int event, int result, Object data);
}
