/*
 * Keeps an ArrayList in step with a HashSet so that contains and containsAll use a hash lookup
 * instead of scanning the list. Each overridden mutator updates both structures. add still appends
 * duplicates to the list while the set holds one copy, so the removal paths drop an element from
 * the set only once no copy of it is left in the list.
 */
package com.obnovo.commons.collection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * An ArrayList supports Set methods
 * <p>lookups use a backing Set reference, note this is not a thread-safe solution</p>
 */
public final class ArrayListSet<E> extends ArrayList<E> implements Set<E> {
    private static final long serialVersionUID = 814950131430743147L;
    /**
     * Holds each distinct element of the list; every mutating path has to update it, or contains
     * gives wrong answers.
     */
    private Set<E> shadowSet = new HashSet<>();

    public ArrayListSet() {
    }

    /**
     * Copies the collection into the list, keeping duplicates, and adds its distinct elements to
     * the set.
     */
    public ArrayListSet(Collection<? extends E> collection) {
        super(collection);
        shadowSet.addAll(collection);
    }

    @Override
    public void add(int index, E element) {
        shadowSet.add(element);
        super.add(index, element);
    }

    @Override
    public boolean add(E element) {
        shadowSet.add(element);
        return super.add(element);
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        shadowSet.addAll(collection);
        return super.addAll(collection);
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> collection) {
        shadowSet.addAll(collection);
        return super.addAll(index, collection);
    }

    @Override
    public void clear() {
        shadowSet.clear();
        super.clear();
    }

    @Override
    public boolean contains(Object object) {
        return shadowSet.contains(object);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return shadowSet.containsAll(collection);
    }

    @Override
    public E remove(int index) {
        // The list may still hold another copy of the removed element. For example, removing index
        // 0 from [a, b, a] leaves [b, a], so a has to stay in the set.
        E element = super.remove(index);
        if (!super.contains(element)) {
            shadowSet.remove(element);
        }
        return element;
    }

    @Override
    public boolean remove(Object object) {
        boolean removed = super.remove(object);
        if (!super.contains(object)) {
            shadowSet.remove(object);
        }
        return removed;
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        // HashSet.removeAll and ArrayList.removeAll both drop every copy of the given elements, so
        // both sides lose the same values.
        shadowSet.removeAll(collection);
        return super.removeAll(collection);
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        shadowSet.retainAll(collection);
        return super.retainAll(collection);
    }

    @Override
    public E set(int index, E element) {
        // Replacing index 1 of [a, b, b] with c leaves [a, c, b], so b stays in the set. The old
        // element is dropped only when no copy of it remains, and the new one is added in every
        // case.
        E originalElement = super.set(index, element);
        if (!super.contains(originalElement)) {
            shadowSet.remove(originalElement);
        }
        shadowSet.add(element);
        return originalElement;
    }
}
