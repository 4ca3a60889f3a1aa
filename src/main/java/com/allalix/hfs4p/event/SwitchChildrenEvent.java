/*
 * Empty serializable type with no fields or methods; any meaning comes from its class alone.
 */
package com.allalix.hfs4p.event;

import java.io.Serializable;

public class SwitchChildrenEvent implements Serializable {
}
