// Stand-in for the Tianmu ad SDK: its short-named exception class the code throws.
package com.tianmu.c.q.a;

public class s extends Exception {
    public s(String message) {
        super(message);
    }
}
