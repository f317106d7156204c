package com.meldeto.huilem.utils.pickerview.dao;

import android.database.Cursor;

import com.meldeto.huilem.utils.pickerview.RegionInfo;

import java.util.ArrayList;

/**
 * A child's code is its parent's code followed by two digits, so each level is a code range.
 * Rows come in code order, which the picker's indexes rely on.
 */
public class RegionDAO {

    /**
     * Level 1 gives the provinces, 2 every city, 3 every county.
     */
    public static ArrayList<RegionInfo> getProvencesOrCity(int level) {
        int low = (int) Math.pow(100, level - 1);
        return query(low, low * 100 - 1);
    }

    /**
     * The cities of a province, or the counties of a city.
     */
    public static ArrayList<RegionInfo> getProvencesOrCityOnParent(int parentId) {
        return query(parentId * 100, parentId * 100 + 99);
    }

    private static ArrayList<RegionInfo> query(int low, int high) {
        ArrayList<RegionInfo> list = new ArrayList<RegionInfo>();
        Cursor cursor = DBManager.database.query("region", new String[]{"id", "name"}, "id between ? and ?",
                new String[]{String.valueOf(low), String.valueOf(high)}, null, null, "id");
        while (cursor.moveToNext()) {
            list.add(new RegionInfo(cursor.getInt(0), cursor.getString(1)));
        }
        cursor.close();
        return list;
    }
}
