package com.norlavio.pro.ui.swiplistview;

/**
 * The menu shown when a list row is swiped; SwipeMenuCreator names it.
 */
public class SwipeMenu {

}
