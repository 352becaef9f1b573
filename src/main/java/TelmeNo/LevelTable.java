/*
 * Three parallel public tables give, for each index from 0 to 59, two counts and a row of type
 * codes. Nothing is computed at run time: every value is written out, and callers read the arrays
 * by index. The rows of penguinTypes are built from three private step values, and row 24 is the
 * only row without firstPenguinType. Row lengths often match penguinCounts, as at index 43 with
 * six, but not always: index 9 holds 2 while its row has four values. nonPenguinBodyCounts holds
 * its smallest value, 1, at indexes 0, 1 and 41.
 */
package TelmeNo;

/**
 * Lookup tables read by index. penguinCounts, nonPenguinBodyCounts and penguinTypes each hold 60 entries, so
 * one index selects an entry in all three.
 */
public final class LevelTable {

    /**
     * Values run from 1 to 6, and index 43 holds the only 6.
     */
    public static int[] penguinCounts={1,2,3,3,4,3,3,3,3,2,3,3,2,3,4,5,3,3,3,3,4,3,4,3,4,3,4,4,3,4,3,3,3,4,5,3,4,5,5,4,3,3,3,6,3,3,4,4,4,3,3,3,4,4,5,3,4,4,5,4};
    /**
     * Values run from 1 to 20, and index 5 holds the largest.
     */
    public static int [] nonPenguinBodyCounts={1,1,7,2,11,20,4,7,3,9,11,11,8,13,15,8,6,6,3,4,5,5,9,13,4,8,13,11,16,10,11,11,8,3,15,9,2,5,6,5,6,1,7,17,7,11,13,11,16,11,2,8,2,14,4,6,2,16,7,7};
    /**
     * The step values are copied into penguinTypes when the class loads, so assigning these fields
     * later leaves the table unchanged.
     */
    private static int firstPenguinType=5;
    /**
     * These three fields must stay declared above penguinTypes. Java rejects a static initializer
     * that reads, by simple name, a static field declared further down, so moving them below the
     * table would stop the class compiling. secondPenguinType fills every slot of row 24 and also
     * appears mixed with firstPenguinType in many other rows.
     */
    private static int secondPenguinType=20;
    /**
     * bombType appears only as the first value of a row, and at most once in any row. It is found
     * in rows 18, 19, 20, 36, 37, 42 and 50, and every other value in those rows is
     * firstPenguinType.
     */
    private static int bombType=22;
    /**
     * Rows hold 1 to 6 values taken only from 5, 20 and 22. For example, row 0 is {5} and row 4 is
     * {20,20,5,5}.
     */
    public static int[][] penguinTypes={
            {firstPenguinType},
            {firstPenguinType,secondPenguinType},
            {firstPenguinType,secondPenguinType,firstPenguinType},
            {firstPenguinType,secondPenguinType,firstPenguinType},
            {secondPenguinType,secondPenguinType,firstPenguinType,firstPenguinType},
            {firstPenguinType,firstPenguinType,firstPenguinType},
            {firstPenguinType,firstPenguinType,firstPenguinType},
            {firstPenguinType,firstPenguinType,firstPenguinType},
            {firstPenguinType,firstPenguinType,firstPenguinType},
            {firstPenguinType,firstPenguinType,firstPenguinType,firstPenguinType},
            {firstPenguinType,firstPenguinType,firstPenguinType},
            {secondPenguinType,firstPenguinType,firstPenguinType},
            {firstPenguinType,firstPenguinType},
            {firstPenguinType,firstPenguinType,firstPenguinType},
            {firstPenguinType,secondPenguinType,firstPenguinType,firstPenguinType},
            {firstPenguinType,firstPenguinType,firstPenguinType,firstPenguinType,firstPenguinType},
            {firstPenguinType,firstPenguinType,firstPenguinType},
            {firstPenguinType,firstPenguinType,firstPenguinType},
            {bombType,firstPenguinType,firstPenguinType},
            {bombType,firstPenguinType,firstPenguinType},
            {bombType,firstPenguinType,firstPenguinType,firstPenguinType},
            {firstPenguinType,firstPenguinType,firstPenguinType},
            {firstPenguinType,firstPenguinType,secondPenguinType,secondPenguinType},
            {firstPenguinType,firstPenguinType,firstPenguinType},
            {secondPenguinType,secondPenguinType,secondPenguinType,secondPenguinType},
            {firstPenguinType,secondPenguinType,firstPenguinType,firstPenguinType},
            {firstPenguinType,firstPenguinType,secondPenguinType,firstPenguinType,firstPenguinType},
            {firstPenguinType,secondPenguinType,secondPenguinType,firstPenguinType},
            {firstPenguinType,firstPenguinType,firstPenguinType},
            {firstPenguinType,firstPenguinType,firstPenguinType,firstPenguinType},
            {firstPenguinType,firstPenguinType,firstPenguinType},
            {firstPenguinType,firstPenguinType,firstPenguinType},
            {firstPenguinType,firstPenguinType,firstPenguinType},
            {firstPenguinType,firstPenguinType,firstPenguinType,firstPenguinType},
            {firstPenguinType,firstPenguinType,secondPenguinType,secondPenguinType,firstPenguinType},
            {firstPenguinType,firstPenguinType,firstPenguinType},
            {bombType,firstPenguinType,firstPenguinType,firstPenguinType},
            {bombType,firstPenguinType,firstPenguinType,firstPenguinType,firstPenguinType},
            {firstPenguinType,firstPenguinType,secondPenguinType,firstPenguinType,firstPenguinType},
            {firstPenguinType,firstPenguinType,firstPenguinType,firstPenguinType},
            {firstPenguinType,firstPenguinType,firstPenguinType},
            {firstPenguinType,firstPenguinType,secondPenguinType},
            {bombType,firstPenguinType,firstPenguinType},
            {secondPenguinType,secondPenguinType,secondPenguinType,firstPenguinType,firstPenguinType,firstPenguinType},
            {firstPenguinType,firstPenguinType,firstPenguinType},
            {secondPenguinType,firstPenguinType,firstPenguinType},
            {firstPenguinType,firstPenguinType,firstPenguinType,firstPenguinType},
            {firstPenguinType,secondPenguinType,secondPenguinType,firstPenguinType},
            {firstPenguinType,firstPenguinType,firstPenguinType,firstPenguinType},
            {firstPenguinType,firstPenguinType,firstPenguinType},
            {bombType,firstPenguinType,firstPenguinType},
            {firstPenguinType,firstPenguinType,firstPenguinType},
            {firstPenguinType,secondPenguinType,firstPenguinType,firstPenguinType},
            {firstPenguinType,firstPenguinType,firstPenguinType,firstPenguinType},
            {firstPenguinType,secondPenguinType,secondPenguinType,firstPenguinType,secondPenguinType},
            {firstPenguinType,firstPenguinType,firstPenguinType},
            {firstPenguinType,firstPenguinType,firstPenguinType,firstPenguinType},
            {firstPenguinType,firstPenguinType,firstPenguinType,firstPenguinType},
            {secondPenguinType,secondPenguinType,firstPenguinType,firstPenguinType,firstPenguinType},
            {firstPenguinType,firstPenguinType,firstPenguinType,firstPenguinType}
    };
}
