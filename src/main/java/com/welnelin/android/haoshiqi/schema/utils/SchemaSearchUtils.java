/*
 * Lists class names in the installed APK's dex that sit directly in a given package.
 * getAllSchemaClass simply delegates to getClassName.
 */
package com.welnelin.android.haoshiqi.schema.utils;

import com.welnelin.android.haoshiqi.DWDApplication;

import dalvik.system.DexFile;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class SchemaSearchUtils {

    public static List<String> getAllSchemaClass(String packageName) {
        return getClassName(packageName);
    }

    public static List<String> getClassName(String packageName) {
        List<String> classNameList = new ArrayList<>();
        try {
            DexFile df = new DexFile(DWDApplication.getInstance().getPackageCodePath());//通过DexFile查找当前的APK中可执行文件
            Enumeration<String> enumeration = df.entries();//获取df中的元素  这里包含了所有可执行的类名 该类名包含了包名+类名的方式
            while (enumeration.hasMoreElements()) {//遍历
                String className = enumeration.nextElement();
                // Keeps only direct members. For package "a.b", "a.b.C" has its last dot at index
                // 3, the package length, while "a.b.c.D" does not.
                if (className.contains(packageName)
                        && className.lastIndexOf(".") == packageName.length()) {//判断是否是同一级
                    classNameList.add(className);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return classNameList;
    }
}
