/*
 * Contract for encoding one Packet onto an output destination.
 */
package com.allalix.fudao.tcp;

import java.io.IOException;

public interface Writer {
    void write(Packet packet) throws IOException;
}
