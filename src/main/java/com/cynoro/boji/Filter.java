/*
 * Each filter renders itself as one element of the list that FilterChain.toArguments builds.
 */
package com.cynoro.boji;

public interface Filter {

    public String toArguments();
}
