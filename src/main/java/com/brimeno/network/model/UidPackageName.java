/*
 * Wraps a single public, mutable package name string with no other behaviour.
 */
package com.brimeno.network.model;

public class UidPackageName {
    public String packageName;
}
