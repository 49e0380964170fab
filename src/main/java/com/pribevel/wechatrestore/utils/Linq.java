package com.pribevel.wechatrestore.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class Linq<T> implements Iterable<T> {
    public interface Predicate<T> {
        boolean test(T t);
    }

    private final Iterable<T> items;

    private Linq(Iterable<T> items) {
        this.items = items;
    }

    public static <T> Linq<T> of(T[] array) {
        return new Linq<>(Arrays.asList(array));
    }

    public static <T> Linq<T> of(Iterable<T> items) {
        return new Linq<>(items);
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }

    /**
     * The first match, or null.
     */
    public T first(Predicate<? super T> p) {
        for (T t : items) {
            if (p.test(t))
                return t;
        }
        return null;
    }

    public Linq<T> where(Predicate<? super T> p) {
        List<T> result = new ArrayList<>();
        for (T t : items) {
            if (p.test(t))
                result.add(t);
        }
        return new Linq<>(result);
    }

    /**
     * True for an empty sequence.
     */
    public boolean all(Predicate<? super T> p) {
        for (T t : items) {
            if (!p.test(t))
                return false;
        }
        return true;
    }

    public <R> Linq<R> flatMap(TextUtil.ObjectMapper<? super T, ? extends Iterable<? extends R>> selector) {
        List<R> result = new ArrayList<>();
        for (T t : items) {
            for (R r : selector.map(t))
                result.add(r);
        }
        return new Linq<>(result);
    }

    public String join(String separator) {
        return TextUtil.join(items, separator, String::valueOf);
    }

    public List<T> toList() {
        List<T> result = new ArrayList<>();
        for (T t : items)
            result.add(t);
        return result;
    }
}
