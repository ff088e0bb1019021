package com.alvobex.three.Bean;

/**
 * The five fields of a "[Status,...]" message, as text.
 */
public class StatueBean {
    private String s1;
    private String s2;
    private String s3;
    private String s4;
    private String s5;

    public StatueBean(String s1, String s2, String s3, String s4, String s5) {
        this.s1 = s1;
        this.s2 = s2;
        this.s3 = s3;
        this.s4 = s4;
        this.s5 = s5;
    }
}
