package com.yo.tv.utils;

/**
 * A pair of values whose fields can be reassigned after construction, unlike the support
 * library's Pair.
 */
public class Pair<F, S> {

    public F first;
    public S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
