/*
 * Formats a distance to at most two decimals without trailing zeros, for example 3.456 becomes
 * "3.46"; null yields "".
 */
package com.norbetro.uitls;

import java.text.DecimalFormat;

public class DistanceUtils {
    public static String getDistance(Double distance){
        String str="";
           if(distance==null){
               str="";
           }else{
               DecimalFormat df = new DecimalFormat("#.##");
               str = df.format(distance);
           }
        return str;
    }
}
