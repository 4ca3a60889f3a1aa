/*
 * Serializable event object that carries one text message.
 */
package com.allalix.hfs.credit.give.entity;

import java.io.Serializable;

public class GiveEvent implements Serializable{
    public String message;

    public GiveEvent(String message) {
        this.message = message;
    }
}
