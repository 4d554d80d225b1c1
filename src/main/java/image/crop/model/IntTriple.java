/*
 * Value type of three ints with field-by-field equality and a matching hash.
 */
package image.crop.model;

public class IntTriple {

    /**
     * 第一个值。
     */
    private int first;

    /**
     * 第二个值。
     */
    private int second;

    /**
     * 第三个值。
     */
    private int third;

    public IntTriple(int first, int second, int third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Comparing with getClass means an instance of a subclass is never equal to a plain
        // IntTriple.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        IntTriple intTriple = (IntTriple) o;

        if (first != intTriple.first) {
            return false;
        }

        if (second != intTriple.second) {
            return false;
        }

        return third == intTriple.third;
    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 31: for (1, 2, 3), result goes 1, then 31*1+2 = 33,
        // then 31*33+3 = 1026; large values wrap around silently in int arithmetic.
        int result = first;
        result = 31 * result + second;
        result = 31 * result + third;

        return result;
    }
}
