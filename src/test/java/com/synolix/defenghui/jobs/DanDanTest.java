/*
 * Checks DanDanActivity's refresh screen and two analysers run through their main methods. analyse
 * writes JSON draws to the path the analyser reads and swaps System.out to capture what it prints.
 * It restores the stream and deletes the file in a finally block, even if the analyser throws. The
 * tests compare the printed lines with the outcomes expected for fixed draw lists.
 */
package com.synolix.defenghui.jobs;

import com.synolix.defenghui.ui.dandan.DanDanActivity;
import com.synolix.defenghui.ui.dandan.Dandan;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 13: DanDanActivity's refresh, and the two desktop analysers on a draws file at the path each names. */
public class DanDanTest extends JobTest {

    @Test
    public void refreshLoadsDrawsAndMarksEachPredictionRightOrWrong() {
        // The screen is launched directly, with no login.
        host.launch("com.synolix.defenghui.ui.dandan.DanDanActivity");
        assertTrue(host.top() instanceof DanDanActivity);
        host.tap("刷新");
        assertEquals("", text("tv_right#1")); // the coming draw has no result yet
        int rows = 0;
        // Rows from index 2 are compared: a row is marked v when the last digit of its result
        // appears in its numbers, otherwise x; a result of 27, for example, looks for 7.
        for (int i = 2; host.find("tv_right#" + i) != null; i++, rows++) {
            String last = String.valueOf(Integer.parseInt(text("tv_result#" + i)) % 10);
            assertEquals(text("tv_nums#" + i).contains(last) ? "v" : "x", text("tv_right#" + i));
        }
        // Refresh has to have loaded at least five finished draws.
        assertTrue(rows >= 5);
    }

    @Test
    public void danDanActivityAnalyserCountsItsLongestRuns() throws Exception {
        String printed = analyse("D:\\AndroidProjects\\aogu\\app\\src\\main\\assets\\a28.txt", "{\"data\":["
                + "{\"draw\":\"2,2,2,0,0,3,0,0,0,0\"},{\"draw\":\"0,0,1,0,3,0,1,2,1,3\"},{\"draw\":\"2,3,2,0,3,2,3,0,2,1\"},"
                + "{\"draw\":\"3,0,3,2,3,1,3,2,1,2\"},{\"draw\":\"3,3,1,3,3,2,2,1,3,3\"},{\"draw\":\"0,1,1,0,3,0,0,2,1,0\"},"
                + "{\"draw\":\"0,3,3,2,2,0,0,1,3,0\"},{\"draw\":\"2,2,0,3,0,1,1,0,1,1\"},{\"draw\":\"0,0,1,2,1,1,3,2,1,3\"}]}",
                () -> DanDanActivity.main(new String[0]));
        // The regex drops the summary lines starting with 最大, leaving the per-draw verdicts, six
        // for these nine draws.
        assertEquals("对,对,对,错,错,对", printed.replaceAll("最大[^\\n]*\\n", "").trim().replace("\n", ","));
        // The verdicts 对,对,对,错,错,对 give a longest right run of 3 and a longest wrong run of 2.
        assertTrue(printed.trim().endsWith("最大连对3最大连错2"));
    }

    @Test
    public void dandanAnalyserCountsRunsOfFourOrMore() throws Exception {
        StringBuilder draws = new StringBuilder();
        // Each pair is a draw's code and win_total, joined into comma-separated JSON objects under
        // lot_list.
        int[][] codeAndWinTotal = {{15, 50}, {16, 48}, {17, 46}, {18, 44}, {19, 42}, {20, 40}, {3, 38}, {4, 36}, {5, 34},
                {6, 36}, {7, 38}, {8, 40}, {9, 42}};
        for (int[] draw : codeAndWinTotal) {
            draws.append(draws.length() == 0 ? "" : ",").append("{\"code\":").append(draw[0]).append(",\"win_total\":").append(draw[1]).append("}");
        }
        String printed = analyse("D:\\AndroidProjects\\aogu\\app\\src\\main\\java\\com\\synolix\\xin\\ui\\dandan\\a28.txt",
                "{\"lot_list\":[" + draws + "]}", () -> Dandan.main(new String[0]));
        // Four run lengths are expected, one per printed line.
        assertEquals("4,5,6,4", printed.trim().replace("\n", ","));
    }

    /** Writes the draws file where the analyser looks (on Linux, a file of that name in the working directory), runs it, and returns what it prints. */
    private static String analyse(String path, String draws, Runnable analyser) throws Exception {
        File file = new File(path);
        Files.write(file.toPath(), draws.getBytes(StandardCharsets.UTF_8));
        // The original stream is kept so the finally block can put it back.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            // Autoflush and UTF-8 make sure every Chinese line printed is in the buffer and
            // decodes correctly.
            System.setOut(new PrintStream(printed, true, "UTF-8"));
            analyser.run();
        } finally {
            System.setOut(out);
            Files.delete(file.toPath());
        }
        // Carriage returns are stripped so Windows-style line endings compare equal to plain
        // newlines.
        return new String(printed.toByteArray(), StandardCharsets.UTF_8).replace("\r", "");
    }
}
