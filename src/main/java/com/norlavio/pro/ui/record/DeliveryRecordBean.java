package com.norlavio.pro.ui.record;

import com.norlavio.pro.ui.collection.PositionCollectionBean;

/**
 * One position the user sent a resume to (getDeliverList "list" items), with the same fields as a
 * saved position.
 */
public class DeliveryRecordBean extends PositionCollectionBean {
}
