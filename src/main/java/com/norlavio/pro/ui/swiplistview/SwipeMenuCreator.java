/*
 * Callback that is handed a SwipeMenu to fill through create.
 */
package com.norlavio.pro.ui.swiplistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
