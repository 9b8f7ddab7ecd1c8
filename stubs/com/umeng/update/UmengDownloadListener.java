/* Stand-in for Umeng's UmengDownloadListener (update service, not reachable here): the callers only pass null. */
package com.umeng.update;

public interface UmengDownloadListener {
}
