package ru.garnetix.model.sequence;

import java.util.ArrayList;

/** Repeating a past entry with the same services and worker: date and time. */
public class RetrySequence extends StepSequence {
    @Override
    protected boolean custom() {
        return false;
    }

    @Override
    protected ArrayList<Step> initSteps() {
        return Step.list(Step.date(), Step.time(), Step.summary());
    }
}
