package ru.garnetix.model.sequence;

import java.util.ArrayList;
import java.util.Arrays;

/** Repeating a past entry with the same services and worker: date and time. */
public class RetrySequence extends StepSequence {
    @Override
    protected boolean custom() {
        return false;
    }

    @Override
    protected ArrayList<Step> initSteps() {
        return new ArrayList<>(Arrays.asList(Step.date(), Step.time(), Step.summary()));
    }
}
