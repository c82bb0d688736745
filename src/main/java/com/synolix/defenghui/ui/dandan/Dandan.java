/*
 * Offline analysis run from main. It joins a local JSON text file into one string, parses it with
 * Gson into a List2, and slides a three-record window over lot_list. When win_total between the
 * second and third records moves by two or more, it checks whether the first record's code lies on
 * the matching side (above 13 or below 14). Consecutive matches are counted and printed once the
 * count reaches four.
 */
package com.synolix.defenghui.ui.dandan;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

public class Dandan {

    public static void main(String[] args) {
        StringBuilder sb = new StringBuilder();
        try {
            File file = new File("D:\\AndroidProjects\\aogu\\app\\src\\main\\java\\com\\synolix\\xin\\ui\\dandan\\a28.txt");
            if (file.isFile() && file.exists()) {
                InputStreamReader isr = new InputStreamReader(new FileInputStream(file), "utf-8");
                BufferedReader br = new BufferedReader(isr);
                String lineTxt = null;

                while ((lineTxt = br.readLine()) != null) {
                    sb.append(lineTxt);
                }
                br.close();
            } else {
                System.out.println("文件不存在!");
            }
        } catch (Exception e) {
            System.out.println("文件读取错误!");
        }
        String json = sb.toString();
        List2 list2 = new Gson().fromJson(json, List2.class);
        List<Bean> list = list2.lot_list;

        int num = 0;
        // The bound size minus 2 keeps i+2 in range, with c, b, a being indexes i, i+1, i+2; fewer
        // than three records means no iterations.
        for (int i = 0; i < list.size() - 2; i++) {
            Bean c = list.get(i);
            Bean b = list.get(i + 1);
            Bean a = list.get(i + 2);
            // A gap under 2 either way neither bumps nor resets num, so a streak carries across.
            // With num=3, a gap of 1, then a match, the count reaches 4 and is printed.
            if (b.win_total - a.win_total >= 2) {
                if (c.code > 13) {// 要大
                    if (++num >= 4) {
                        System.out.println(num);
                    }
                } else {
                    num = 0;
                }
            } else if (a.win_total - b.win_total >= 2) {
                if (c.code < 14) {// 要小
                    if (++num >= 4) {
                        System.out.println(num);
                    }
                } else {
                    num = 0;
                }
            }
        }
    }

}
