/* Stand-in for Umeng's UmengUpdateListener (update service, not reachable here): receives the check's status. */
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
