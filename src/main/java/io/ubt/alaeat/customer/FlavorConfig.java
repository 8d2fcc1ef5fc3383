/*
 * Holds the environment number that Constants copies into flavor.
 */
package io.ubt.alaeat.customer;

public final class FlavorConfig {
    public final static Integer flavor = 1;
}
