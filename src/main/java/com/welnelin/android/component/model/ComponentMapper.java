/*
 * Holds the map from package id to that package's PackageMapper, which ComponentManager fills and
 * then reads during page lookup.
 */
package com.welnelin.android.component.model;

import java.util.Map;

/**
 * 组件包id到对应包映射的映射表
 */
public class ComponentMapper {

    private Map<String, PackageMapper> packageMap;

    public Map<String, PackageMapper> getPackageMap() {
        return packageMap;
    }

    public void setPackageMap(Map<String, PackageMapper> packageMap) {
        this.packageMap = packageMap;
    }

    @Override
    public String toString() {
        return "{" + "packageMap=" + packageMap + '}';
    }
}
