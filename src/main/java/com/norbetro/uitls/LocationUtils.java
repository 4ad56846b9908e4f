/*
 * Turns region codes into names, and a location fix's province and city names into a city code. It
 * does this by parsing the bundled pca.xml asset into a list of Province objects, each holding
 * cities that hold areas. Each public method first checks with hasPcaAsset that the asset exists,
 * then opens and parses the whole file again with a SAX parser and XmlParserHandler, and walks the
 * tree with nested loops. No parsed result is kept between calls. A missing asset, a parse failure
 * or no match all end in an empty string.
 */
package com.norbetro.uitls;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.norbetro.bean.RespAddress;
import com.norbetro.bean.pca.Province;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class LocationUtils {

    /**
     * Lists the top level of the assets folder and reports whether pca.xml is among the entries. A
     * failed listing counts as absent, so callers fall through to their empty-string result.
     */
    private static boolean hasPcaAsset(Context context) {
        try {
            String[] names = context.getResources().getAssets().list("");
            return names != null && Arrays.asList(names).contains("pca.xml");
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Matches the fix's province name, then its city name, against the parsed names and returns
     * the first matching city's code. Only exact string equality counts, so a name spelled
     * differently from the asset, or a null name from the fix, gives no match and the method
     * returns an empty string.
     */
    public static String getCityCode(Context context, BDLocation bdLocation) {
        if (hasPcaAsset(context)) {
            try {
                InputStream inputStream = context.getResources().getAssets().open("pca.xml");
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser parser = factory.newSAXParser();
                XmlParserHandler myHandler = new XmlParserHandler();
                parser.parse(inputStream, myHandler);
                List<Province> provinceList = myHandler.getDataList();

                for (int i = 0; i < provinceList.size(); i++) {
                    // When a province matches but none of its cities do, the outer loop keeps
                    // going, so a later province with the same name is still searched.
                    if (provinceList.get(i).name.equals(bdLocation.getProvince())) {
                        for (int j = 0; j < provinceList.get(i).cities.size(); j++) {
                            if (provinceList.get(i).cities.get(j).name.equals(bdLocation.getCity())) {
                                String cityCode = provinceList.get(i).cities.get(j).code;
                                return cityCode;
                            }
                        }
                    }
                }

            } catch (Exception e) {

                // Parse and I/O errors, and null-pointer errors from null fields or arguments met
                // during the scan, are caught here and only printed; the method then returns an
                // empty string.
                e.printStackTrace();
            }
        } else {
            Log.e("文件不存在", "haha");
        }

        // The empty string stands for a missing asset, a failure and no match alike.
        return "";
    }

    /**
     * Looks up the province by address.provinceCode, then the city under it by address.cityCode,
     * and returns that city's name; areaCode plays no part.
     */
    public static String getCityName(Context context, RespAddress address) {
        if (hasPcaAsset(context)) {
            try {
                InputStream inputStream = context.getResources().getAssets().open("pca.xml");
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser parser = factory.newSAXParser();
                XmlParserHandler myHandler = new XmlParserHandler();
                parser.parse(inputStream, myHandler);
                List<Province> provinceList = myHandler.getDataList();

                for (int i = 0; i < provinceList.size(); i++) {
                    if (provinceList.get(i).code.equals(address.provinceCode)) {
                        for (int j = 0; j < provinceList.get(i).cities.size(); j++) {
                            if (provinceList.get(i).cities.get(j).code.equals(address.cityCode)) {
                                String city = provinceList.get(i).cities.get(j).name;
                                return city;
                            }
                        }
                    }
                }

            } catch (Exception e) {

                e.printStackTrace();
            }
        } else {
            Log.e("文件不存在", "haha");
        }

        return "";
    }

    /**
     * Descends one level further than getCityName. After the province and city codes match, it
     * returns the name of the area whose code equals address.areaCode. All three codes must match
     * in order, so a correct area code under a wrong city code yields an empty string.
     */
    public static String getAreaName(Context context, RespAddress address) {
        if (hasPcaAsset(context)) {
            try {
                InputStream inputStream = context.getResources().getAssets().open("pca.xml");
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser parser = factory.newSAXParser();
                XmlParserHandler myHandler = new XmlParserHandler();
                parser.parse(inputStream, myHandler);
                List<Province> provinceList = myHandler.getDataList();

                for (int i = 0; i < provinceList.size(); i++) {
                    if (provinceList.get(i).code.equals(address.provinceCode)) {
                        for (int j = 0; j < provinceList.get(i).cities.size(); j++) {
                            if (provinceList.get(i).cities.get(j).code.equals(address.cityCode)) {
                                for (int k = 0; k < provinceList.get(i).cities.get(j).areas.size(); k++) {
                                    if (provinceList.get(i).cities.get(j).areas.get(k).code.equals(address.areaCode)) {
                                        String area = provinceList.get(i).cities.get(j).areas.get(k).name;
                                        return area;
                                    }
                                }

                            }
                        }

                    }
                }

            } catch (Exception e) {

                e.printStackTrace();
            }
        } else {
            Log.e("文件不存在", "haha");
        }

        return "";
    }

    /**
     * Joins the province, city and area names with two spaces between each, returning only when
     * all three codes match. Example: codes that resolve to names P, Q and R give "P  Q  R". If
     * the area code matches nothing, the names already found are dropped and the result is an
     * empty string.
     */
    public static String getPCA(Context context, RespAddress address) {
        if (hasPcaAsset(context)) {
            try {
                InputStream inputStream = context.getResources().getAssets().open("pca.xml");
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser parser = factory.newSAXParser();
                XmlParserHandler myHandler = new XmlParserHandler();
                parser.parse(inputStream, myHandler);
                List<Province> provinceList = myHandler.getDataList();

                // Filled in step by step as the province and then the city match; they are read
                // only on the full-match return.
                String province = "";
                String city = "";
                String area = "";
                for (int i = 0; i < provinceList.size(); i++) {
                    if (provinceList.get(i).code.equals(address.provinceCode)) {
                        province = provinceList.get(i).name;
                        for (int j = 0; j < provinceList.get(i).cities.size(); j++) {
                            if (provinceList.get(i).cities.get(j).code.equals(address.cityCode)) {
                                city = provinceList.get(i).cities.get(j).name;
                                for (int k = 0; k < provinceList.get(i).cities.get(j).areas.size(); k++) {
                                    if (provinceList.get(i).cities.get(j).areas.get(k).code.equals(address.areaCode)) {
                                        area = provinceList.get(i).cities.get(j).areas.get(k).name;
                                        Log.e("areaCode", address.areaCode);
                                        Log.e("areas", "area");
                                        return province + "  " + city + "  " + area;
                                    }
                                }

                            }
                        }

                    }
                }

            } catch (Exception e) {

                e.printStackTrace();
            }
        } else {
            Log.e("文件不存在", "haha");
        }

        return "";
    }

    /**
     * 从文件中获取市和区（无省）
     *
     * @param context
     * @param respAddress
     * @return
     */
    public static String getCityAndDirct(Context context, RespAddress respAddress) {
        // Uses the same three-level match as getPCA. Example: city Q and area R give "Q  R", with
        // two spaces between them.
        if (hasPcaAsset(context)) {
            try {
                InputStream inputStream = context.getResources().getAssets().open("pca.xml");
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser parser = factory.newSAXParser();
                XmlParserHandler myHandler = new XmlParserHandler();
                parser.parse(inputStream, myHandler);
                List<Province> provinceList = myHandler.getDataList();
                for (int i = 0; i < provinceList.size(); i++) {
                    if (provinceList.get(i).code.equals(respAddress.provinceCode)) {
                        for (int j = 0; j < provinceList.get(i).cities.size(); j++) {
                            if (provinceList.get(i).cities.get(j).code.equals(respAddress.cityCode)) {
                                String city = provinceList.get(i).cities.get(j).name;
                                for (int k = 0; k < provinceList.get(i).cities.get(j).areas.size(); k++) {
                                    if (provinceList.get(i).cities.get(j).areas.get(k).code.equals(respAddress.areaCode)) {
                                        String dorm = provinceList.get(i).cities.get(j).areas.get(k).name;
                                        return city + "  " + dorm;
                                    }
                                }

                            }
                        }

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e("文件不存在", "haha");
        }
        return "";
    }
}
