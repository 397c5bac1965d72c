/*
 * Holds the latest string array reported for a statistic, published through a volatile reference
 * so that readers see one whole array. strArray() and merge() replace the array rather than append
 * to it, and appendTo() joins its elements with the splitter. getValues() and copy() hand out new
 * arrays. Every numeric recording method throws IllegalStateException, so this entry accepts only
 * string arrays.
 */
package com.taobao.eagleeye;

import java.util.Arrays;

/**
 * 字符串数组，当前关注指针安全
 *
 */
@SuppressWarnings("unused")
class StatEntry_strArray implements StatEntryFunc {
    private volatile String[] arrayRef = new String[0];

    @Override
    public void appendTo(final StringBuilder sb, final char splitter) {
        // Reading the volatile field once keeps the whole output from a single array, even if
        // strArray() swaps it meanwhile. An empty array appends nothing, and {"a","b"} with '|'
        // appends "a|b".
        String[] array = this.arrayRef;
        final int len = array.length;
        if (len <= 0) {
            return;
        }
        final String item0 = array[0];
        sb.append(item0);
        for (int i = 1; i < len; i++) {
            sb.append(splitter);
            sb.append(array[i]);
        }
    }

    @Override
    public Object[] getValues() {
        final String[] src = this.arrayRef;
        final Object[] dist = new Object[src.length];
        for (int i = 0; i < src.length; i++) {
            dist[i] = src[i];
        }
        return dist;
    }

    @Override
    public void merge(final StatEntryFunc other) {
        if (other instanceof StatEntry_strArray) {
            final StatEntry_strArray src = (StatEntry_strArray) other;
            // This takes over the other entry's array itself, so the last merged entry wins and
            // both entries then share one array.
            this.strArray(src.arrayRef);
        }
    }

    @Override
    public StatEntryFunc copy() {
        final StatEntry_strArray two = new StatEntry_strArray();
        final String[] src = this.arrayRef;
        // The result is a new array holding the same String elements, so a later replacement in
        // either entry leaves the other untouched.
        two.arrayRef = Arrays.copyOf(src, src.length);
        return two;
    }

    @Override
    public void count(long increment) {
        throw new IllegalStateException("已经调用 strArray() 的统计项不能再调用 count()");
    }

    @Override
    public void countAndSum(long countIncrement, long sumIncrement) {
        throw new IllegalStateException("已经调用 strArray() 的统计项不能再调用 countAndSum()");
    }

    @Override
    public void arrayAdd(long... arr) {
        throw new IllegalStateException("已经调用 strArray() 的统计项不能再调用 arrayAdd()");
    }

    @Override
    public void arraySet(long... arr) {
        throw new IllegalStateException("已经调用 strArray() 的统计项不能再调用 arraySet()");
    }

    @Override
    public void minMax(long value, String identityName) {
        throw new IllegalStateException("已经调用 strArray() 的统计项不能再调用 minMax()");
    }

    @Override
    public void batchAdd(long... values) {
        throw new IllegalStateException("已经调用 strArray() 的统计项不能再调用 batchAdd()");
    }

    @Override
    public void indexAdd(int bucketSize, int arrLength, long value) {
        throw new IllegalStateException("已经调用 strArray() 的统计项不能再调用 indexAdd()");
    }

    @Override
    public void strArray(final String... arr) {
        // A null argument keeps the current array. A non-null one is stored without copying, so
        // later edits by the caller show through.
        if (arr != null) {
            this.arrayRef = arr;
        }
    }

    @Override
    public int getStatType() {
        return 6;
    }
}
