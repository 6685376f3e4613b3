package ru.garnetix.model.sequence;

import java.util.ArrayList;
import java.util.Arrays;

/** One service chosen, no worker: pick the worker, then date and time. */
public class OneServiceSequence extends StepSequence {
    @Override
    protected boolean custom() {
        return false;
    }

    @Override
    protected ArrayList<Step> initSteps() {
        return new ArrayList<>(Arrays.asList(Step.workers(titles), Step.date(), Step.time(), Step.summary()));
    }
}
