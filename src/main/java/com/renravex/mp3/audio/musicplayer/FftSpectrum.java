/*
 * Turns a captured FFT byte slice into a scaled magnitude spectrum. The constructor copies the
 * slice, and computeSpectrum turns each byte pair into a decibel value, then resamples those
 * values into the caller's array.
 */
package com.renravex.mp3.audio.musicplayer;

/**
 * <p>保存了FFT数据，分析FFT数据的类。</p>
 */
public class FftSpectrum {
    private byte[] bytes;
    private float[] magnitudes;

    /**
     * Copies n bytes starting at offset, so later writes to the caller's buffer do not change this
     * spectrum. A slice that runs past the end throws.
     */
    public FftSpectrum(byte[] bytes, int offset, int n) {
        if(offset + n > bytes.length) {
            throw new RuntimeException("Illegal offset and len");
        }
        this.bytes = new byte[n];
        System.arraycopy(bytes, offset, this.bytes, 0, n);
    }

    /**
     * <p>计算频谱。</p>
     * @param n     结果数组维度
     * @param mag   频谱结果，不小于n个元素的一维数组。
     */
    public void computeSpectrum(int n, float[] mag) {
        // Each (real, imaginary) byte pair gives one value, and the last pair is dropped: 256
        // bytes give k = 127. The array is reused while k stays the same.
        int k = bytes.length / 2 - 1;
        if (magnitudes == null || magnitudes.length != k) {
            magnitudes = new float[k];
        }
        for (int i = 0; i < k; i++) {
            float real = bytes[2 * i];
            float imaginary = bytes[2 * i + 1];
            magnitudes[i] = toDecibels(real * real + imaginary * imaginary);
        }

        // sample the magnitudes evenly down to n values and scale them
        for (int s = 0; s < n; s++) {
            // The index is s*k/n, truncated. With k = 127, n = 32 and s = 5 it reads
            // magnitudes[19]. A zero power stays 0 rather than negative infinity.
            mag[s] = magnitudes[(int) (s * 1.0f * k / n)]
                / 76.0f;
        }
    }

    private static float toDecibels(float amplitudeSquare) {
        return amplitudeSquare == 0 ? 0 : (float) (20.0 * Math.log10(amplitudeSquare));
    }
}
