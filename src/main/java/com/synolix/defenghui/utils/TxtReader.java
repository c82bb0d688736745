/*
 * Seeds the region table from a bundled text file. saveRegion counts the rows first, then parses
 * every line into a RegionEntity and saves the whole list in one call. A table that already holds
 * any rows is left as it is.
 */
package com.synolix.defenghui.utils;

import android.content.Context;

import com.synolix.defenghui.bean.entity.RegionEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills the region table from the asset region.txt, whose lines read "id,parentid,name" (parentid
 * 0 for a province; lines starting with # are comments).
 */
public class TxtReader {

    /**
     * Does nothing when the table already has rows.
     */
    public static void saveRegion(Context context) {
        try {
            if (DbUtilsEx.getInstance().selector(RegionEntity.class).count() > 0) {
                return;
            }
            List<RegionEntity> regions = new ArrayList<>();
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("region.txt"), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    // The limit of 3 keeps any commas in the name inside the third field:
                    // "1,0,a,b" gives the name "a,b".
                    String[] fields = line.split(",", 3);
                    RegionEntity region = new RegionEntity();
                    // A line with fewer than three fields, or a non-numeric id, throws an
                    // unchecked exception that leaves saveRegion. In that case nothing is saved,
                    // because saving happens only after the loop.
                    region.setId(Integer.parseInt(fields[0]));
                    region.setParentid(Integer.parseInt(fields[1]));
                    region.setName(fields[2]);
                    regions.add(region);
                }
            } finally {
                // Closed in finally, so the asset stream is released even when parsing throws.
                reader.close();
            }
            DbUtilsEx.getInstance().save(regions);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
