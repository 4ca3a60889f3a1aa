package com.allalix.hfs.event;

/** Posted on EventBus when an order changed (closed unpaid); "my orders" reloads on it. */
public class OrderEvent {
}
