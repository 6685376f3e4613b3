package ru.garnetix.model.sequence;

import java.util.ArrayList;
import java.util.Arrays;

public class EmptyWorkerSequence extends StepSequence {
    @Override
    protected boolean custom() {
        return false;
    }

    @Override
    protected ArrayList<Step> initSteps() {
        return new ArrayList<>(Arrays.asList(Step.workers(titles), Step.services(titles), Step.date(), Step.time(), Step.summary()));
    }
}
