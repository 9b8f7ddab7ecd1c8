/* Stand-in for Umeng's UpdateResponse (update service, not reachable here): no update, so it carries nothing. */
package com.umeng.update;

public class UpdateResponse {
}
