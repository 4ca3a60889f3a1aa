// Stand-in for the JUnion ad SDK: its short-named exception class the code throws.
package com.junion.b.r.a;

public class s extends Exception {
    public s(String message) {
        super(message);
    }
}
