/*
 * Contract for pulling the next whole Packet from an input source.
 */
package com.allalix.fudao.tcp;

import java.io.IOException;

public interface Reader {
    Packet read() throws IOException;
}
