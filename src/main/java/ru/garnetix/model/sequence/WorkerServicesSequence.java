/*
 * Like WorkerSequence but without the services step: date, time, then summary; custom() also
 * reports false.
 */
package ru.garnetix.model.sequence;

import java.util.ArrayList;

public class WorkerServicesSequence extends StepSequence {
    @Override
    protected boolean custom() {
        return false;
    }

    @Override
    protected ArrayList<Step> initSteps() {
        return Step.list(Step.date(), Step.time(), Step.summary());
    }
}
