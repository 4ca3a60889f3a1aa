/*
 * A mutable frame record: service, group and type form the header, bodyLength holds the body size,
 * and body holds raw bytes after reading or a protobuf message for writing.
 */
package com.allalix.fudao.tcp;

public class Packet {
    public int service;
    public int group;
    public int type;
    public int bodyLength;
    public Object body;

    public Packet() {
    }

    public Packet(int service, int group, int type) {
        this.service = service;
        this.group = group;
        this.type = type;
    }

    @Override
    public String toString() {
        return "Packet{" +
                "service=" + service +
                ", group=" + group +
                ", type=" + type +
                ", bodyLen=" + bodyLength +
                ", body=" + body.getClass().getName() + "@" + Integer.toHexString(body.hashCode()) +
                '}';
    }
}
