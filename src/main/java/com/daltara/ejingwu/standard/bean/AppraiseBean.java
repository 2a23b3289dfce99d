/*
 * Three int values with getters only; each stays 0 unless parsing fills it.
 */
package com.daltara.ejingwu.standard.bean;

public class AppraiseBean {
    private int feedbackResult;
    private int processingEfficiency;
    private int turningSpeed;

    public int getFeedbackResult() {
        return feedbackResult;
    }

    public int getProcessingEfficiency() {
        return processingEfficiency;
    }

    public int getTurningSpeed() {
        return turningSpeed;
    }
}
