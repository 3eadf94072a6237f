import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;

public abstract class Equations {

    /**
     * The result lies in [min, max), so max is returned only when min equals max.
     */
    public static int getRandomNumber(int min, int max) {
        return (int) ((Math.random() * (max - min))
                + min);
    }

    /**
     * @param w      Population size
     * @param w_a    Number of cells with CDR3 alpha k
     * @param w_b    Number of cells with CDR3 beta l
     * @param w_ab_d Number of cells with CDR3 alpha k AND CDR3 beta l
     */
    public static double pValue(Integer w, Integer w_a, Integer w_b, double w_ab_d) {

        // A fractional overlap is truncated toward zero.
        int w_ab = (int) w_ab_d;

        double pv = 0;
        Integer maxOverlap = ((w_a >= w_b) ? w_b : w_a);

        // Upper tail: the chance of an overlap at least as large as observed. It is 0 when w_ab
        // exceeds min(w_a, w_b).
        for (int i = w_ab; i <= maxOverlap; i++)
            pv += probPairedByChance(w, w_a, w_b, i);

        return pv;
    }

    /**
     * @param w    Population size
     * @param w_a  Number of cells with CDR3 alpha k
     * @param w_b  Number of cells with CDR3 beta l
     * @param w_ab Number of cells with CDR3 alpha k AND CDR3 beta l
     */
    private static double probPairedByChance(Integer w, Integer w_a, Integer w_b, Integer w_ab) {

        // Chance that random subsets of sizes w_a and w_b share exactly w_ab members. With w=4,
        // w_a=w_b=2 and w_ab=1 it is 4*3*2/(6*6)=0.667.
        BigInteger numer1 = choose(w, w_ab);
        BigInteger numer2 = choose((w - w_ab), (w_a - w_ab));
        BigInteger numer3 = choose((w - w_a), (w_b - w_ab));

            BigInteger numer = numer1.multiply(numer2.multiply(numer3));
        BigInteger denom = choose(w, w_a).multiply(choose(w, w_b));

        BigDecimal numer_d = new BigDecimal(numer);
        BigDecimal denom_d = new BigDecimal(denom);

        BigDecimal prob = numer_d.divide(denom_d, MathContext.DECIMAL64);

        return prob.doubleValue();
    }

    /**
     * Binomial coefficient N choose K, computed with BigInteger.
     */
    public static BigInteger choose(int N, int K) {

        BigInteger nCk = BigInteger.ONE;
        // Each step stays an exact integer: choose(5,2) goes 5, then 5*4/2=10. K <= 0 gives 1 and
        // K > N gives 0.
        for (int k = 0; k < K; k++)
            nCk = (nCk.multiply(BigInteger.valueOf(N - k))).divide(BigInteger.valueOf(k + 1));

        return nCk;
    }
}
