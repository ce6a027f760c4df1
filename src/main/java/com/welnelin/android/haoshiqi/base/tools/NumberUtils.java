/*
 * Parses strings into boxed numbers and returns null instead of throwing when the text is not a
 * valid number. It also pads values below ten with a leading zero.
 */
package com.welnelin.android.haoshiqi.base.tools;

/**
 * 数字处理工具类
 */
public class NumberUtils
{

    public static Long parseLong(String longStr)
    {
        try
        {
            return Long.valueOf(longStr);
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    public static Integer parseInteger(String intStr)
    {
        try
        {
            return Integer.valueOf(intStr);
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    public static Double parseDouble(String doubleStr)
    {
        try
        {
            return Double.valueOf(doubleStr);
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    public static String intToTwoDigitsString(Integer pInteger)
    {
        // Values below 10 get a leading zero: 5 gives "05", while 12 gives "12".
        if (pInteger < 10)
        {
            return "0" + pInteger;
        }
        else
        {
            return pInteger.toString();
        }
    }
}
