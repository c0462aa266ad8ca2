/*
 * Static helpers for the capture code, sharing no state. One group is a float comparison and a
 * ratio function used together to classify frame aspects. The others are a whole-system CPU busy
 * percentage sampled twice from /proc/stat, and a conversion of packed RGB pixels to an NV21 byte
 * buffer.
 */
package com.qihoo.livecloud.hostin.sdk.livecloudrtc;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GPTools {

    /**
     * The ceiling of any positive difference is at least 1, so this is true only when a and b are
     * exactly equal. It is applied to values already floored by getRatio.
     */
    public static boolean equals(float a, float b) {
        int result = (int) Math.ceil(Math.abs(a - b));
        return result == 0;
    }

    /**
     * Sums every line of /proc/stat that starts with cpu, so the figure covers the whole system.
     * The result is the change in total minus idle over the change in total, as a rounded
     * percentage string. Totals 1000 and 1200 with idle 800 and 950 give 50/200, so "25". A zero
     * or unchanged total gives "-100".
     */
    public static String getProcessCpuRate() {
        double cpuRate = 0;
        long[] totalCpu = new long[2];
        long[] idleCpu = new long[2];
        BufferedReader brStat = null;
        // Matches only numbers preceded by a space, so the digit in a per-core label such as cpu0
        // is not counted.
        Pattern pattern = Pattern.compile(" [0-9]+");
        int cpuLineCount = 0;
        for (int i = 0; i < 2; i++) {
            totalCpu[i] = 0;
            idleCpu[i] = 0;
            try {
                brStat = new BufferedReader(new FileReader("/proc/stat"), 8 * 1024);
                String line;
                int cpuLines = 0;
                // the second pass reads as many cpu lines as the first one did
                while ((line = brStat.readLine()) != null && (i == 0 || cpuLines < cpuLineCount)) {
                    if (line.toLowerCase().startsWith("cpu")) {
                        cpuLines++;
                        Matcher m = pattern.matcher(line);
                        int subIdx = 0;
                        while (m.find()) {
                            try {
                                long current = Long.parseLong(m.group(0).trim());
                                totalCpu[i] += current;
                                // the fourth value is the idle time
                                if (subIdx == 3) {
                                    idleCpu[i] += current;
                                }
                                subIdx++;
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The first pass sleeps 10 ms after every line read, cpu or not, so the gap
                    // between the two samples grows with the length of the file.
                    if (i == 0) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        cpuLineCount = cpuLines;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (brStat != null) {
                    try {
                        brStat.close();
                        brStat = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (totalCpu[0] > 0 && totalCpu[1] > 0 && totalCpu[0] != totalCpu[1]) {
            cpuRate = (totalCpu[1] - idleCpu[1] - (totalCpu[0] - idleCpu[0])) * 1.0 / (totalCpu[1] - totalCpu[0]);
        } else {
            cpuRate = -1;
        }
        return String.format("%.0f", cpuRate * 100);
    }

    /**
     * Long side over short side, floored to one decimal: 1280x720 gives 1.7, 1280x960 gives 1.3,
     * 720x720 gives 1.0. A zero short side yields infinity, or NaN when both are zero.
     */
    public static float getRatio(int w, int h) {
        int min, max;
        max = Math.max(w, h);
        min = Math.min(w, h);

        float ratio = (float) max / min;
        double power = 10d;
        double result = Math.floor(ratio * power) / power;

        return (float) result;
    }

    /**
     * Converts row-major pixels to NV21 with integer BT.601 limited-range coefficients, ignoring
     * the top byte. Y fills the first width*height bytes, and V/U pairs follow. For even sizes,
     * output must hold width*height*3/2 bytes.
     */
    public static void transformARGB2NV21(byte[] output, int[] input, int width, int height) {
        final int frameSize = width * height;
        int yIndex = 0;
        int uvIndex = frameSize;
        int R, G, B, Y, U, V;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                R = (input[index] & 0xff0000) >> 16;
                G = (input[index] & 0xff00) >> 8;
                B = (input[index] & 0xff) >> 0;
                Y = ((66 * R + 129 * G + 25 * B + 128) >>> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                // NV21 has a plane of Y and interleaved planes of VU each
                // sampled by a factor of 2
                // meaning for every 4 Y pixels there are 1 V and 1 U. Note the
                // sampling is every other
                // pixel AND every other scanline.
                // ---Y---
                if (Y < 0) {
                    Y = 0;
                } else if (Y > 255) {
                    Y = 255;
                }
                output[yIndex++] = (byte) Y;

                // ---UV---
                if (j % 2 == 0 && index % 2 == 0) {
                    if (V < 0) {
                        V = 0;
                    } else if (V > 255) {
                        V = 255;
                    }
                    output[uvIndex++] = (byte) V;
                    if (U < 0) {
                        U = 0;
                    } else if (U > 255) {
                        U = 255;
                    }
                    output[uvIndex++] = (byte) U;
                }

                index++;
            }
        }
    }
}
