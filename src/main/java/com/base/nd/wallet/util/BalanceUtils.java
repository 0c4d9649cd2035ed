package com.base.nd.wallet.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.web3j.utils.Convert;

public class BalanceUtils {
    /**
     * Number of wei in one ETH (10^18).
     */
    private static String weiInEth = "1000000000000000000";

    public static BigDecimal weiToEth(BigInteger wei)
    {
        return Convert.fromWei(new BigDecimal(wei), Convert.Unit.ETHER);
    }

    public static BigDecimal weiToEth(String wei)
    {
            return Convert.fromWei(new BigDecimal(wei), Convert.Unit.ETHER);
    }

    public static BigDecimal weiToGwei(String wei)
    {
        return Convert.fromWei(new BigDecimal(wei), Convert.Unit.GWEI);

    }

    /**
     * Converts wei to ETH, rounded to the given number of significant digits.
     * @param wei
     * @param precision
     * @return
     * @throws Exception
     */
    public static String weiToEth(BigInteger wei, int precision) throws Exception
    {
        BigDecimal ethValue = weiToEth(wei);
        // Rounds to `precision` significant digits. For example, 1.23456 ETH has precision 6 and
        // scale 5, so precision 3 gives scale 3-6+5=2, which yields 1.23.
        BigDecimal ret = ethValue.setScale(precision-ethValue.precision()+ethValue.scale(), RoundingMode.HALF_UP);
        return ret.toString();
    }

    public static String ethToUsd(String price,String wei)
    {
        // CEILING rounds any fraction of a cent up. For example, 0.0000012 × 2000 = 0.0024, which
        // becomes 0.01.
        return new BigDecimal(wei).multiply(new BigDecimal(price)).setScale(2, RoundingMode.CEILING).toString(); // ETH to USD
    }

    public static String EthToWei(String eth) throws Exception
    {
        BigDecimal ethValue = new BigDecimal(eth);
        // Digits below one wei are truncated by toBigInteger, not rounded.
        return ethValue.multiply(new BigDecimal(weiInEth)).toBigInteger().toString();
    }

    public static BigDecimal weiToGweiBI(BigInteger wei) {
        return Convert.fromWei(new BigDecimal(wei), Convert.Unit.GWEI);
    }
    public static String weiToGwei(BigInteger wei) {
        return Convert.fromWei(new BigDecimal(wei), Convert.Unit.GWEI).toPlainString();
    }

    public static BigInteger gweiToWei(BigDecimal gwei) {
        return Convert.toWei(gwei, Convert.Unit.GWEI).toBigInteger();
    }

    /**
     * Converts a base currency value ("1.00") to a subunit value ("100")
     * using the passed subunit exponent; a fractional remainder is truncated
     * @param value Base value
     * @param exponent Subunit exponent
     * @return Subunit value, as a BigInteger
     */
    public static BigInteger baseToSubunit(String value, int exponent) {
        BigDecimal inputAmount = new BigDecimal(value);
        BigDecimal scaled = inputAmount.multiply(BigDecimal.valueOf(10).pow(exponent));
        try {
            // An exact result is returned when possible; otherwise the fractional part is dropped.
            return scaled.toBigIntegerExact();
        } catch (ArithmeticException e) {
            return scaled.toBigInteger();
        }
    }

    /**
     * Converts a subunit value ("100") to a base currency value ("1.00")
     * using the passed subunit exponent
     * @param value Subunit value
     * @param exponent Subunit exponent
     * @return Base value, as a BigDecimal
     */
    public static BigDecimal subunitToBase(BigInteger value, int exponent) {
        BigDecimal inputAmount = new BigDecimal(value);
        // Dividing by a power of ten always terminates, so a divide without a MathContext does not
        // throw here.
        return inputAmount.divide(BigDecimal.valueOf(10).pow(exponent));
    }

    public static String getScaledValue(String value, long decimals) {
        BigDecimal decbalance = new BigDecimal(value);
        BigDecimal result = decbalance.divide(new BigDecimal(Math.pow(10, decimals)));
        // Keeps 3 significant digits with HALF_UP and prints without an exponent. For example,
        // "1234500000000000000" with 18 decimals gives 1.2345, which becomes "1.23".
        return result.setScale(3-result.precision()+result.scale(), RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    public static String getScaledValue(String value, long decimals,int precision) {
        if(value!=null){
            try {
                BigDecimal decbalance = new BigDecimal(value);
                BigDecimal result = decbalance.divide(new BigDecimal(Math.pow(10, decimals)));
                // Truncates (DOWN) to `precision` significant digits; a null value, a parse
                // failure, or a zero result all return "0".
                String ret = result.setScale(precision-result.precision()+result.scale(), RoundingMode.DOWN).stripTrailingZeros().toPlainString();
                double retDouble= Double.valueOf(ret);
                if(retDouble==0){
                    return "0";
                }else {
                    return ret;
                }
            }catch (Exception e){
                return "0";
            }
        }else {
            return "0";
        }

    }

    public static String getUsdPrice(String balance,String price) {
        if(balance!=null && price!=null){
            // The product is computed in double and formatted to five decimals.
            double result = Double.valueOf(balance)*Double.valueOf(price);
            DecimalFormat df = new DecimalFormat("0.00000");
            return df.format(result);
        }else {
            return "0";
        }
    }

}
