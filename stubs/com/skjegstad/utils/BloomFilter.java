/*
 * Replacement for the Bloom filter library that DNSCache uses (no registry serves it), with the
 * members DNSCache calls.
 */
package com.skjegstad.utils;

import java.util.BitSet;

/**
 * A Bloom filter: contains() is never false for an added element, and true for others at about
 * the false-positive rate it was sized for.
 */
public class BloomFilter<E> {
    private final BitSet bits;
    private final int size;
    private final int hashes;

    public BloomFilter(double falsePositive, int expected) {
        double ln2 = Math.log(2);
        this.size = Math.max(1, (int) Math.ceil(-expected * Math.log(falsePositive) / (ln2 * ln2)));
        this.hashes = Math.max(1, (int) Math.round((double) size / expected * ln2));
        this.bits = new BitSet(size);
    }

    public synchronized void add(E element) {
        int h = element.hashCode();
        for (int i = 0; i < hashes; i++) {
            bits.set(index(h, i));
        }
    }

    public synchronized boolean contains(E element) {
        int h = element.hashCode();
        for (int i = 0; i < hashes; i++) {
            if (!bits.get(index(h, i))) {
                return false;
            }
        }
        return true;
    }

    private int index(int h, int i) {
        int h2 = Integer.rotateLeft(h * 0x9E3779B1, 16) | 1;
        return Math.floorMod(h + i * h2, size);
    }
}
