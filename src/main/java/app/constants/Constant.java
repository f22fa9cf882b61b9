package app.constants;

public class Constant {

    public static final Boolean trueFlag = true;

    public static final Integer codeA = 9991;
    public static final Integer codeB = 9992;
    public static final Integer codeC = 9993;
    public static final Integer codeD = 6661;
    public static final Integer codeE = 10000;
    public static final Integer codeF = 6;
    /**
     * Mutable and shared across the whole process; both start false and any code may change them.
     */
    public static boolean flagOne = false;
    public static boolean flagTwo = false;

    /* One native ad row after every LIST_AD_DELTA word rows */
    public static final int LIST_AD_DELTA = 10;

}
