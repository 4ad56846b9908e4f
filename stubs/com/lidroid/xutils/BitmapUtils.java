// Stand-in for xUtils 2's BitmapUtils (com.lidroid.xutils): the app only declares a field of
// this type (AfterServiceActivity) and never calls it, so the class has no members.
package com.lidroid.xutils;

public class BitmapUtils {
}
