/* Stand-in for SwipeMenuListView's SwipeMenuCreator (list row menu library, served by no registry): fills a row's menu. */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
