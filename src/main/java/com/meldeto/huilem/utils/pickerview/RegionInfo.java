package com.meldeto.huilem.utils.pickerview;

/**
 * 地区: the id is the division code (province 2 digits, city 4, county 6), the name is shown in
 * the picker.
 */
public class RegionInfo {
    private int id;
    private String name;

    public RegionInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getPickerViewText() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
