/*
 * Accumulates a count, a sum and a sum of squared increments, the three totals a standard
 * deviation can be derived from. Only count() and countAndSum() record data; every other recording
 * method throws IllegalStateException. merge() and copy() carry all three totals across, and
 * appendTo() and getValues() emit them in the same order: count, sum, squares.
 */
package com.taobao.eagleeye;

/**
 * 统计项：记录标准差的统计项
 */
@SuppressWarnings({"unused", "RedundantSuppression"})
class StatEntry_std implements StatEntryFunc {
    private LongAdder count = new LongAdder();
    private LongAdder sum = new LongAdder();
    private LongAdder power2 = new LongAdder();

    @Override
    public void appendTo(StringBuilder sb, char splitter) {
        // The output order must match getValues(); for example, count 3, sum 6 and squares 14 with
        // ',' give "3,6,14".
        sb.append(count.sum());
        sb.append(splitter);
        sb.append(sum.sum());
        sb.append(splitter);
        sb.append(power2.sum());
    }

    @Override
    public Object[] getValues() {
        return new Object[]{count.sum(), sum.sum(), power2.sum()};
    }

    @Override
    public void merge(final StatEntryFunc other) {
        // Entries of any other type, and null, are ignored silently rather than rejected.
        if (other instanceof StatEntry_std) {
            final StatEntry_std src = (StatEntry_std) other;
            this.count.add(src.count.sum());
            this.sum.add(src.sum.sum());
            this.power2.add(src.power2.sum());
        }
    }

    @Override
    public StatEntryFunc copy() {
        final StatEntry_std two = new StatEntry_std();
        two.count.add(this.count.sum());
        two.sum.add(this.sum.sum());
        two.power2.add(this.power2.sum());
        return two;
    }

    @Override
    public void count(long increment) {
        // Only the count moves here; the sum and the squares stay as they are.
        count.add(increment);
    }

    @Override
    public void countAndSum(long countIncrement, long sumIncrement) {
        count.add(countIncrement);
        sum.add(sumIncrement);
        // This squares the increment of this call, not each underlying value, so countAndSum(2, 6)
        // adds 36 rather than the squares of the two values.
        power2.add(sumIncrement * sumIncrement);
    }

    @Override
    public void arrayAdd(long... arr) {
        throw new IllegalStateException("已经调用 std() 的统计项不能再调用 arrayAdd()");
    }

    @Override
    public void arraySet(long... arr) {
        throw new IllegalStateException("已经调用 std() 的统计项不能再调用 arraySet()");
    }

    @Override
    public void minMax(long value, String identityName) {
        throw new IllegalStateException("已经调用 std() 的统计项不能再调用 minMax()");
    }

    @Override
    public void batchAdd(long... values) {
        throw new IllegalStateException("已经调用 std() 的统计项不能再调用 batchAdd()");
    }

    @Override
    public void indexAdd(int bucketSize, int arrLength, long value) {
        throw new IllegalStateException("已经调用 std() 的统计项不能再调用 indexAdd()");
    }

    @Override
    public void strArray(String... arr) {
        throw new IllegalStateException("已经调用 std() 的统计项不能再调用 strArray()");
    }

    @Override
    public int getStatType() {
        return 2;
    }

}
