/*
 * Keeps an ordered list of Filter objects and serializes it as a bracketed, comma-separated list
 * of each filter's own arguments. Output.toArgs embeds this list in add_output requests.
 */
package com.cynoro.boji;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FilterChain {

    /*Filters are serialized into the argument list in the order they are held.*/

    private ArrayList filters;

    /**
     * The prefix starts empty and becomes a comma after the first element, e.g. filters rendering
     * A and B give [A,B], and an empty chain gives [].
     */
    public String toArguments() {
        Iterator it = filters.iterator();
        StringBuffer buffer = new StringBuffer();
        buffer.append('[');

        String prefix = "";
        while (it.hasNext()) {
            Filter filter = (Filter)it.next();
            buffer.append(prefix).append(filter.toArguments());
            prefix = ",";
        }
        buffer.append(']');
        return buffer.toString();
    }

    /**
     * Returns the internal list itself, so adding to it changes the filters this chain serializes.
     */
    public List getFilters() {
        return filters;
    }

    public String toString() {
        return new StringBuffer().append("Filter Chain: ").append(filters.toString()).toString();
    }

    public boolean equals(Object object) {
        FilterChain other = (FilterChain) object;
        return (other.getFilters().equals(filters));
    }

    public FilterChain() {
        filters = new ArrayList();
    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach the chain.
     */
    public FilterChain(List filters) {
        this.filters = new ArrayList(filters);
    }
}
